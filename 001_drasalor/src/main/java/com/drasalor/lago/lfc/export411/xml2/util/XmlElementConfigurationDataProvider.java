/*
 * Supplies the element configuration component with the data it asks for: article and catalog
 * types, elements, their assigned articles and groups, configuration rows, prices, properties and
 * property types. Type hierarchies, prices and properties come from the worker's filter. Elements
 * and articles go through the worker's caching loader. Assignments, groups, configuration and
 * property types come from cache helpers obtained per worker via their get methods. Prices and
 * properties are fetched by article key and then narrowed to the requested variant through the
 * worker.
 */
package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.element.configuration.IElementConfigurationDataProvider;
import com.drasalor.lago.lfc.export411.xml2.cache.ArticleAssignments;
import com.drasalor.lago.lfc.export411.xml2.cache.ElementConfig;
import com.drasalor.lago.lfc.export411.xml2.cache.GroupElements;
import com.drasalor.lago.lfc.export411.xml2.cache.PropertyTypes;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.AbstractExportFilter;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** loads data required for element configuration using cache facility */
public class XmlElementConfigurationDataProvider implements IElementConfigurationDataProvider
{
    private final XmlExportWorker worker;

    private int lastPriceArtKey;
    private int lastPropertyArtKey;

    private List<PrsData> prices;
    private List<AflData> properties;

    public XmlElementConfigurationDataProvider(XmlExportWorker worker)
    {
        this.worker = worker;
    }

    private AbstractExportFilter getFilter()
    {
        return worker.getFilter();
    }

    @Override
    public ArticleType getArticleType(AtyKeyObj atyKey) throws ComoException
    {
        return getFilter().getArticleHierarchy().getArticleType(atyKey);
    }

    @Override
    public ArtData[] getAssignedArticles(ProKeyObj proKey) throws ComoException
    {
        // Each assignment key is turned into an article key made of its article key and variant
        // key. The articles are then loaded through the caching loader, whose result order follows
        // cache hits before loaded sets rather than assignment order.
        ArticleAssignments assignments = ArticleAssignments.get(worker);
        List<AezKeyObj> aezKeys = assignments.getAssignedArticles(new ProKeyObj[] { proKey } );
        List<ArtKeyObj> artKeys = new ArrayList<>(aezKeys.size());
        for (AezKeyObj aezKey: aezKeys)
            artKeys.add(new ArtKeyObj(aezKey.getAezartkeyi(), aezKey.getAezkavkeyi()));
        List<ArtData> list = worker.getLoader().loadAll(artKeys, ArtData.class);
        return list.toArray(new ArtData[list.size()]);
    }

    @Override
    public CatalogType getCatalogType(KtyKeyObj ktyKey) throws ComoException
    {
        return getFilter().getCatalogHierarchy().getCatalogType(ktyKey);
    }

    @Override
    public ProData getElement(ProKeyObj proKey) throws ComoException
    {
        // Goes through the caching loader, so an element that is not found comes back as null and
        // is remembered as missing.
        return worker.getLoader().load(proKey);
    }

    @Override
    public ProKeyObj[] getElementAssignments(ProKeyObj proKey) throws ComoException
    {
        // Returns the element keys the group helper lists for this element, copied into an array.
        GroupElements groups = GroupElements.get(worker);
        List<ProKeyObj> list = groups.getGroup(proKey);
        return list.toArray(new ProKeyObj[list.size()]);
    }

    @Override
    public IcfData[] getElementConfiguration(ProKeyObj proKey) throws ComoException
    {
        ElementConfig eleConfig = ElementConfig.get(worker);
        List<IcfData> list = eleConfig.getConfiguration(proKey);
        return list.toArray(new IcfData[list.size()]);
    }

    @Override
    public PrsData[] getPrices(ArtKeyObj artKey) throws ComoException
    {
        if (prices == null || lastPriceArtKey != artKey.getArtkeyi())
            prices = getFilter().getPrices(artKey);
        // Rows are fetched for the article key alone and then narrowed by the worker to the
        // requested variant key, so the array holds only rows kept for that variant.
        List<PrsData> list = worker.filterByVariant(prices, 1, artKey.getArtkavkeyi());
        return list.toArray(new PrsData[list.size()]);
    }

    @Override
    public AflData[] getProperties(ArtKeyObj artKey, List<ArtKeyObj> preloadHint) throws ComoException
    {
        // The preload hint, when given, is reduced to the plain article key numbers before it is
        // passed on. A null hint is passed through as null.
        if (properties == null || lastPropertyArtKey != artKey.getArtkeyi())
            properties = getFilter().getArticleProperties(
                    artKey.getArtkeyi(),
                    preloadHint != null ? preloadHint.stream().map(art -> art.getArtkeyi()).collect(Collectors.toList()) : null
            );
        // As with prices, the rows are narrowed to the variant key of the requested article before
        // being returned.
        List<AflData> list = worker.filterByVariant(properties, 1, artKey.getArtkavkeyi());
        return list.toArray(new AflData[list.size()]);
    }

    @Override
    public PropertyType getPropertyType(FtyKeyObj ftyKey) throws ComoException
    {
        // Property types are resolved through the per-worker PropertyTypes helper rather than the
        // filter.
        PropertyTypes propertyTypes = PropertyTypes.get(worker);
        return propertyTypes.getPropertyType(ftyKey);
    }
}
