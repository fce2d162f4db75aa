/*
 * Answers element configuration lookups from the export's shared state. Article and catalog types
 * come from the filter's hierarchies, elements and articles are loaded through the loader, and
 * group membership, article assignments and property types come from data objects fetched from the
 * common context. Prices and properties are the only per-article state; each is read for a whole
 * article through the filter and then narrowed to the requested variant before being returned as
 * an array.
 */
package com.drasalor.lago.lfc.export.xml2.nodes.util;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.element.configuration.IElementConfigurationDataProvider;
import com.drasalor.lago.lfc.export.filter.AbstractExportFilter;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.data.ArticleAssignments;
import com.drasalor.lago.lfc.export.xml2.common.data.GroupElements;
import com.drasalor.lago.lfc.export.xml2.common.data.PropertyTypes;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Configuration Data provider for the element configuration, backed by the filter and loader of the XML export.
 * Prices and properties of an article are held in fields and reloaded when the article key differs.
 */
public abstract class XmlElementConfigurationDataProvider extends XmlExportWorker implements IElementConfigurationDataProvider {

    /**
     * Prices read from the filter for one article across all of its variants; lastPriceArtKey is
     * compared with the requested article key to decide whether to read them again.
     */
    private List<PrsData> prices;
    private int lastPriceArtKey;
    private List<AflData> properties;
    private int lastPropertyArtKey;

    public XmlElementConfigurationDataProvider(XmlExportCommon common) {
        super(common);
    }

    private AbstractExportFilter getFilter() {
        return getCommon().getFilter();
    }

    @Override
    public ArticleType getArticleType(AtyKeyObj atyKey) throws ComoException {
        return getFilter().getArticleHierarchy().getArticleType(atyKey);
    }

    @Override
    public ArtData[] getAssignedArticles(ProKeyObj proKey) throws ComoException {
        ArticleAssignments assignments = getCommon().get(ArticleAssignments.class);
        // Assignments are looked up for this single element, and each assignment key becomes an
        // article key with the assignment's article key and variant, so one article assigned in
        // two variants yields two article keys.
        List<AezKeyObj> aezKeys = assignments.getAssignedArticles(new ProKeyObj[]{proKey});
        List<ArtKeyObj> artKeys = new ArrayList<>(aezKeys.size());
        for (AezKeyObj aezKey : aezKeys) {
            artKeys.add(new ArtKeyObj(aezKey.getAezartkeyi(), aezKey.getAezkavkeyi()));
        }
        List<ArtData> list = getCommon().getLoader().loadAll(artKeys, ArtData.class);
        return list.toArray(new ArtData[list.size()]);
    }

    @Override
    public CatalogType getCatalogType(KtyKeyObj ktyKey) throws ComoException {
        return getFilter().getCatalogHierarchy().getCatalogType(ktyKey);
    }

    @Override
    public ProData getElement(ProKeyObj proKey) throws ComoException {
        return (ProData) getCommon().getLoader().load(proKey);
    }

    @Override
    public ProKeyObj[] getElementAssignments(ProKeyObj proKey) throws ComoException {
        GroupElements groups = getCommon().get(GroupElements.class);
        // Returns the list GroupElements holds for this element key, copied into an array.
        List<ProKeyObj> list = groups.getGroup(proKey);
        return list.toArray(new ProKeyObj[list.size()]);
    }

    @Override
    public PrsData[] getPrices(ArtKeyObj artKey) throws ComoException {
        if (prices == null || lastPriceArtKey != artKey.getArtkeyi()) {
            // The filter is asked for prices by article key only, with no further restriction, so
            // the list covers every variant of that article and the variant filter below picks the
            // requested one.
            prices = getFilter().getPrices(artKey.getArtkeyi(), Optional.empty());
        }
        // field index 1 holds the variant key
        List<PrsData> list = filterByVariant(prices, 1, artKey.getArtkavkeyi());
        return list.toArray(new PrsData[list.size()]);
    }

    @Override
    public AflData[] getProperties(ArtKeyObj artKey, List<ArtKeyObj> preloadHint) throws ComoException {
        if (properties == null || lastPropertyArtKey != artKey.getArtkeyi()) {
            // Reading properties needs the article type, so the article is loaded first to get its
            // type key; the preload hint is reduced to a set of article keys, or passed as null
            // when absent.
            ArtData artData = (ArtData)getCommon().getLoader().load(artKey);
            ArticleType articleType = getCommon().getFilter().getArticleHierarchy().getArticleType(new AtyKeyObj(artData.getArtatykeyi()));

            properties = getFilter().getArticleProperties(
                artKey.getArtkeyi(), preloadHint != null ? preloadHint.stream().map(a -> a.getArtkeyi()).collect(Collectors.toSet()) : null, null, articleType, false);
        }
        // field index 1 holds the variant key
        List<AflData> list = filterByVariant(properties, 1, artKey.getArtkavkeyi());
        return list.toArray(new AflData[list.size()]);
    }

    @Override
    public PropertyType getPropertyType(FtyKeyObj ftyKey) throws ComoException {
        PropertyTypes propertyTypes = getCommon().get(PropertyTypes.class);
        return propertyTypes.getPropertyType(ftyKey);
    }
}
