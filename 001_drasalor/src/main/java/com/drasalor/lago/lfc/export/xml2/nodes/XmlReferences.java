/*
 * Writes the References elements of one product or article to a list of writers. Existing links
 * are merged with deleted links that have no equivalent existing link, and those deleted links are
 * reduced to one per set of compared fields. The merged links are grouped by category name, each
 * link is kept only if it is visible in the configured catalog variants and qualifies for delta
 * export, and only non-empty groups are written. Each resulting node is written to every writer in
 * the list.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.data.DeletedLookUp;
import com.drasalor.lago.lfc.export.xml2.common.data.References;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlExportWorker;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlExportWriter;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemory;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.extenders.KkzDataExt;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stateless worker; every call reads links, lookups and configuration through the shared export
 * context.
 */
public class XmlReferences extends XmlExportWorker {

    public XmlReferences(XmlExportCommon common) {
        super(common);
    }

    /**
     * Product variant: deleted links are taken for the product key with the PRODUCTS link type,
     * and existing links come first in the merged list.
     */
    public void writeReferences(ProKeyObj elementKey, List<XmlExportWriter> xmlWriters)
            throws ComoException, IOException {
        List<LnkData> existing = getCommon().get(References.class).getReferences(elementKey);
        List<LnkData> deleted = getCommon().get(DeletedLookUp.class).getReferences(elementKey.getProkeyi(),
                LinkTypeEnum.PRODUCTS);
        List<LnkData> deleted_notRecreated = filter_deletedNotRecreated(existing, deleted);
        
        List<LnkData> links = Lists.concat(existing,deleted_notRecreated);
        
        // note Schema.Id.Pro means 'this product points to something'
        write(newReferences(Schema.Id.PRO, links), xmlWriters);
    }

    /**
     * For any deleted link this method searches for an existing link
     * with the same properties. If such an equivalent link can be found,
     * the deleted link is ignored. Duplicates among the remaining deleted
     * links are removed.
     */
    private static List<LnkData> filter_deletedNotRecreated(List<LnkData> existing, List<LnkData> deleted) {
        List<LnkData> deleted_notRecreated = new ArrayList<LnkData>();
        for(LnkData d:deleted) {
           if (!contained(d,existing)) {
               deleted_notRecreated.add(d);
           }
        }
        
        deleted_notRecreated = filterDuplicates(deleted_notRecreated);
         
        return deleted_notRecreated;
    }
    
    /**
     * Keeps only the first of several links that agree in the compared fields
     */
    private static List<LnkData> filterDuplicates(List<LnkData> deleted_notRecreated) {
        List<LnkData> no_duplicates = new ArrayList<LnkData>();
        Set<LnkData> log = new HashSet<LnkData>();
        for(LnkData d:deleted_notRecreated) {
            // The copy carries only the seven fields that contained compares, with all others left
            // at their defaults, so links differing only elsewhere, such as number or change date,
            // give matching copies for the set lookup.
            LnkData shaved = new LnkData();

            shaved.setLnkkavkeyi(d.getLnkkavkeyi());
            shaved.setLnklcakeyi(d.getLnklcakeyi());
            shaved.setLnkmaskeyi(d.getLnkmaskeyi());
            shaved.setLnkmtys(d.getLnkmtys());
            shaved.setLnksobkeyi(d.getLnksobkeyi());
            shaved.setLnkdobkeyi(d.getLnkdobkeyi());
            shaved.setLnktyps(d.getLnktyps());
            if(!log.contains(shaved)) {
                no_duplicates.add(d);
                log.add(shaved);
            }
        }
        return no_duplicates;
    }

    /**
     * Searches for links with the same properties
     */
    private static boolean contained(LnkData d, List<LnkData> existing) {
        // Linear scan, so the filtering costs about deleted times existing comparisons.
        for(LnkData e : existing) {
            if (e.getLnkdobkeyi() == d.getLnkdobkeyi() &&
                    e.getLnkkavkeyi() == d.getLnkkavkeyi() &&
                    e.getLnklcakeyi() == d.getLnklcakeyi() &&
                    e.getLnkmaskeyi() == d.getLnkmaskeyi() &&
                    e.getLnkmtys() == d.getLnkmtys() &&
                    e.getLnksobkeyi() == d.getLnksobkeyi() &&
                    e.getLnktyps() == d.getLnktyps()
                    ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Article variant of the product method: deleted links are taken for the article key with the
     * ARTICLES link type.
     */
    public void writeReferences(ArtKeyObj articleKey, List<XmlExportWriter> xmlWriters)
            throws ComoException, IOException {
        List<LnkData> existing = getCommon().get(References.class).getReferences(articleKey);
        
        List<LnkData> deleted = getCommon().get(DeletedLookUp.class).getReferences(articleKey.getArtkeyi(),
                LinkTypeEnum.ARTICLES);
        List<LnkData> deleted_notRecreated = filter_deletedNotRecreated(existing, deleted);
        
        List<LnkData> links = Lists.concat(existing,deleted_notRecreated);
        
        // note that Schema.Id.ART means 'this article points to something'
        write(newReferences(Schema.Id.ART, links), xmlWriters);
    }

    /**
     * Links are grouped by category name first; a category without a name is logged and its links
     * go into the default category, so several unnamed categories share one group.
     */
    private List<XmlNodeMemory> newReferences(Schema.Id prefix, List<LnkData> links)
            throws ComoException {

        // group by category name
        ListMap<String, LnkData> groups = new ListMap<String, LnkData>();
        for (LnkData link : links) {
            int lcaKey = link.getLnklcakeyi();
            String name = getCommon().get(References.class).getCategoryName(lcaKey);
            if (StringTools.isEmpty(name)) {
                logMissingData("Reference category", lcaKey, 0);
                name = References.getDefaultCategoryName();
            }
            groups.add(name, link);
        }

        List<XmlNodeMemory> list = new ArrayList<XmlNodeMemory>();
        for (String name : groups.keySet()) {

            XmlNodeMemory xReferences = newXmlNodeMemory(Schema.Element.References);
            xReferences.addString(Schema.Attribute.ReferencesCategory, name);

            
            for (LnkData link : groups.get(name)) {
                
                // Visibility is checked per link after grouping, so a group whose links are all
                // hidden produces no element.
                if(!visibleInExportVariants(link)) {
                    continue;
                }

                XmlNodeMemory xReference = newXmlNodeMemory(Schema.Element.Reference);
                xReference.addId(Schema.Attribute.Id, prefix, link.getLnkdobkeyi());
                xReference.addLong(Schema.Attribute.Number, link.getLnknums());

                // Modified and deleted info are added before the delta check, since that check
                // decides whether the reference is kept.
                addModifiedInfo(xReference, link.getLnkdlad());
                addDeletedInfo(xReference, link);

                if (xReference.isQualifiedForDeltaExport()) {
                    xReferences.addChild(xReference);
                }
            }

            if (xReferences.numChildren() > 0) {
                list.add(xReferences);
            }
        }
        return list;
    }

    // rules:
    // - links of project variants are always exported
    // - article and product links are exported if source and target exist in at least one catalog variant
    // - links of other types are always exported
    private boolean visibleInExportVariants(LnkData link) throws ComoException {

        // Das sind typischerweise die Projekte
        if (link.getLnkmtys() == LinkMasterTypeEnum.PROJECT_VARIANT.value) {
            return true;
        }

        // Catalog variants come from the export configuration; with none configured, article and
        // product links are never exported.
        List<KavKeyObj> kavKeys = KkzDataExt.getKavKeyList(getCommon().getConfig().getCatalogVariants());

        // links from article to article
        if (link.getLnktyps() == LinkTypeEnum.ARTICLES.value) {

            // The link is kept in the first variant where both the source and the target exist;
            // e.g. source present in variants 1 and 2 but target only in 2 means variant 2 accepts
            // it.
            for (KavKeyObj kav : kavKeys) {
                ArtKeyObj sourceVariant = new ArtKeyObj(link.getLnksobkeyi(), kav.getKavkeyi());
                ArtData sourceVariantData = (ArtData) getCommon().getLoader().load(sourceVariant);
                if (sourceVariantData == null) {
                    continue;
                }
                ArtKeyObj targetVariant = new ArtKeyObj(link.getLnkdobkeyi(), kav.getKavkeyi());
                ArtData targetVariantData = (ArtData) getCommon().getLoader().load(targetVariant);
                if (targetVariantData == null) {
                    continue;
                }
                return true; // as soon as source and target exist in one variant we export it
            }
        }

        // links from products to products or product groups
        else if (link.getLnktyps() == LinkTypeEnum.PRODUCTS.value) {
            for (KavKeyObj kav : kavKeys) {
                ProKeyObj sourceVariant = new ProKeyObj(link.getLnksobkeyi(), kav.getKavkeyi());
                ProData sourceVariantData = (ProData) getCommon().getLoader().load(sourceVariant);
                if (sourceVariantData == null) {
                    continue;
                }
                ProKeyObj targetVariant = new ProKeyObj(link.getLnkdobkeyi(), kav.getKavkeyi());
                ProData targetVariantData = (ProData) getCommon().getLoader().load(targetVariant);
                if (targetVariantData == null) {
                    continue;
                }
                return true; // as soon as source and target exist in one variant we export it
            }
        }

        // other link types are always exported
        else {
            return true;
        }

        // Reached only for article or product links with no variant holding both ends.
        return false;
    }

    /**
     * Outer loop over nodes, inner over writers, so every writer receives the nodes in the same
     * order.
     */
    private void write(List<XmlNodeMemory> list, List<XmlExportWriter> xmlWriters) throws IOException {
        for (XmlNodeMemory node : list) {
            for(XmlExportWriter xmlWriter : xmlWriters) {
                node.write(xmlWriter);
            }
        }
    }

    /**
     * Writes each node only to the shared export writer instead of a given writer list.
     */
    private void write(List<XmlNodeMemory> list) throws IOException {
        for (XmlNodeMemory node : list) {
            node.write(getCommon().getWriter());
        }
    }
}
