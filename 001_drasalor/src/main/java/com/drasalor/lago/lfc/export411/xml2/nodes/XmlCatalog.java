/*
 * Writes one catalog element of the export: it loads the catalog record, writes its attributes and
 * custom fields, then its variants grouped by variant type, then the optional article,
 * folio-version, document, product, shop and index sections. The parent catalog-type node creates
 * one instance per catalog key and calls write(), which runs doWriteContents. Before any nested
 * section is written, a placeholder scope is entered and the catalog is set in the context. When
 * the catalog has exactly one variant, its variant-type assignment is set in the context too. If
 * the catalog record cannot be loaded, the gap is logged and the export is aborted.
 */
package com.drasalor.lago.lfc.export411.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.lfc.export411.xml2.util.ChunkLoader;
import com.drasalor.lago.lfc.export411.xml2.util.XmlCustomFields;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.extenders.KkzDataExt;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlCatalog extends XmlNodeDirect {
    /**
     * Key of the catalog to export; the record itself is only loaded when contents are written,
     * not at construction.
     */
    private final KatKeyObj catalogKey;

    public XmlCatalog(XmlCatalogType parent, KatKeyObj catalogKey) {
        super(parent, Schema.Element.Catalog);
        this.catalogKey = catalogKey;
    }

    @Override
    protected void doWriteContents() throws IOException, ComoException {
        KatData catalog = getLoader().load(catalogKey);
        // A missing catalog writes no attributes and aborts the whole export rather than skipping
        // just this catalog.
        if (catalog == null) {
            logMissingData("Catalog", catalogKey.getKatkeyi(), 0);
            abortExport(null);
        } else {
            getLogger().log("Exporting data of catalog '" + catalog.getKatbezc() + "'.");
            getWriter().addId(Schema.Attribute.Id, Schema.Id.KAT, catalog.getKatkeyi());
            getWriter().addString(Schema.Attribute.Name, catalog.getKatbezc());
            // Locked is true only for the closed or archived lock states; every other value of the
            // field gives false.
            getWriter().addBool(Schema.Attribute.IsLocked, (catalog.getKatspes() == KatspesEnum.CAT_LOCK_CLOSED.value) || (catalog.getKatspes() == KatspesEnum.CAT_LOCK_ARCHIVED.value));
            // A season key of 0 means the catalog has no season, so no Season attribute is
            // written; a key that fails to load is logged as an error and the export continues
            // without the attribute.
            if (catalog.getKatsaikeyi() != 0) {
                SaiData season = getLoader().load(new SaiKeyObj(catalog.getKatsaikeyi()));
                if (season != null) {
                    getWriter().addString(Schema.Attribute.Season, season.getSaibezc());
                } else {
                    getLogger().error("Season not found, ID=" + catalog.getKatsaikeyi());
                }
            }
            getWriter().addId(Schema.Attribute.StdVariantId, Schema.Id.KAV, catalog.getKatkavkeyi());
            getWriter().addString(Schema.Attribute.ImportName, catalog.getKatinac());

            // Establish placeholder context for the catalog.
            Context context = getPlaceholders().getContext();
            // The scope entered here is left at the end of this method, so nested sections written
            // in between see this catalog in the placeholder context.
            Scope katScope = context.enterScope();
            context.setKat(catalog);

            // Only an unambiguous single variant puts its variant-type assignment into the
            // context; with zero or several variants none is set, and a failed load leaves it
            // unset as well.
            if (getCatalogVariants().size() == 1) {
                for (KavData kavData : getCatalogVariants().values()) {
                    KkzData kkzData = getLoader().load(KkzDataExt.fromKav(kavData));
                    if (kkzData != null) {
                        context.setKkz(kkzData);
                    }
                    // Ends the loop after the first entry; with a map size of 1 there is no other
                    // entry anyway.
                    break;
                }
            }

            List<PflData> katPflList = sort(catalog.getKatkeyi(), getFilter().getProjectProperties());

            // Catalog properties
            CatalogType catalogType = getFilter().getCatalogHierarchy().getCatalogType(getConfig().getCatalogType());
            XmlCustomFields catalogFields = newCustomFields(catalog,
                    23, 33,
                    catalogType.getCatalogFields().getFields(),
                    (KvtKeyObj) null);
            catalogFields.addGenericFields(katPflList);
            // The custom-fields block is written only when at least one field was added, so an
            // empty element is never emitted.
            if (catalogFields.numChildren() > 0) {
                catalogFields.write(getWriter());
            }

            getWriter().openElement(Schema.Element.Variants);

            // Export variants by variant type. Each variant may show up multiple times, even in the same catalog.
            // Variants are first grouped in a map (keys are KvtKeyObj) - this is needed because users may
            // assign more than one variant type to a variant (in the catalog).
            Map<KvtKeyObj, KavData> lookUp = new HashMap<KvtKeyObj, KavData>();
            for (KavData kavData : getCatalogVariants().values()) {
                lookUp.put(new KvtKeyObj(kavData.getKavkvtkeyi()), kavData);

                // When assignments are materialized, only each variant's own type key is used;
                // otherwise every assigned type from the mapper also becomes a key, so one variant
                // may be written under several types.
                if (!getConfig().isMaterializeVariantTypeAssignments()) {
                    KavKeyObj kavKey = kavData.createKeyObj();
                    for (KvtKeyObj kvtKey : getVarKeyMapper().getVariantTypeAssignments(kavKey)) {
                        lookUp.put(kvtKey, kavData);
                    }
                }
            }

            List<PflData> kavPflList = sort(catalog.getKatkeyi(), getFilter().getProjectVariantProperties());
            List<PflData> kkzPflList = sort(catalog.getKatkeyi(), getFilter().getProjectVariantTypeAssignmentProperties());

            // Keys pass through sort with column index 0 before writing, so variants are emitted
            // in that order rather than in hash-map order.
            for (KvtKeyObj kvtKey : sort(lookUp.keySet(), new int[]{0})) {
                KavData kavData = lookUp.get(kvtKey);
                getWriter().openElement(Schema.Element.Variant);
                int kavId = kavData.getKavkeyi();
                // With normalized IDs the variant ID is taken from the variant-type key. For
                // example, variant 10 written under types 3 and 4 gets IDs built from 3 and 4, so
                // repeated variants no longer share one ID.
                if (getVarKeyMapper().isNormalizeVariantIds()) {
                    kavId = kvtKey.getKvtkeyi();
                }
                getWriter().addString(Schema.Attribute.Id, getWriter().getId(Schema.Id.KAV, kavId, 0, false));
                getWriter().addId(Schema.Attribute.VariantTypeId, Schema.Id.KVT, kvtKey.getKvtkeyi());

                XmlCustomFields customFields = newCustomFields(kavData,
                        9, 19,
                        catalogType.getCatalogVariantFields().getFields(),
                        (KvtKeyObj) null);
                // For virtual variants, properties are matched on pflosckeyi against the
                // variant-type key and taken from the assignment property list; for all others
                // they are matched on pflobjkeyi against the variant key and taken from the
                // variant property list.
                if (isVirtualVariant(kvtKey)) {
                    for (PflData pflData : kkzPflList) {
                        if (pflData.getPflosckeyi() == kvtKey.getKvtkeyi()) {
                            customFields.addGenericField(pflData);
                        }
                    }
                } else {
                    for (PflData pflData : kavPflList) {
                        if (pflData.getPflobjkeyi() == kavData.getKavkeyi()) {
                            customFields.addGenericField(pflData);
                        }
                    }
                }
                if (customFields.numChildren() > 0) {
                    customFields.write(getWriter());
                }
                getWriter().closeElement(Schema.Element.Variant);
            }

            getWriter().closeElement(Schema.Element.Variants);

            // The optional sections are written in a fixed order: articles, folio versions,
            // documents, products, shops and index, each gated by its own config flag.
            if (getConfig().isArticles()) {
                XmlArticles articles = new XmlArticles(this);
                articles.write();
            }

            List<PavKeyObj> folioVersions = getFilter().getFolioVersions();
            // With an empty folio-version list the FolioVersions element is omitted entirely;
            // otherwise the keys are sorted and loaded in chunks.
            if (folioVersions.size() > 0) {
                folioVersions = sort(folioVersions, new int[]{0});
                ChunkLoader<PavKeyObj, PavData> loader = newChunkLoader(folioVersions, PavData.class);
                getWriter().openElement(Schema.Element.FolioVersions);
                while (loader.hasNext()) {
                    PavData folioVersion = loader.next();
                    // A key that yields no record is logged with its ID and skipped, so the
                    // remaining folio versions are still written.
                    if (folioVersion == null) {
                        logMissingData("Folio version", loader.getLastKey().getPavkeyi(), 0);
                    } else {
                        getWriter().openElement(Schema.Element.FolioVersion);
                        getWriter().addString(Schema.Attribute.Name, folioVersion.getPavbezc());
                        getWriter().closeElement(Schema.Element.FolioVersion);
                    }
                }
                getWriter().closeElement(Schema.Element.FolioVersions);
            }

            if (getConfig().isDocuments()) {
                XmlDocuments documents = new XmlDocuments(this);
                documents.write();
            }

            if (getConfig().isProducts()) {
                XmlProducts products = new XmlProducts(this);
                products.write();
            }

            if (getConfig().isShops()) {
                XmlShops shops = new XmlShops(this);
                shops.write();
            }

            if (getConfig().isIndex()) {
                XmlIndex index = new XmlIndex(this);
                index.write();
            }
            getPlaceholders().getContext().leaveScope(katScope);
        }
    }
}
