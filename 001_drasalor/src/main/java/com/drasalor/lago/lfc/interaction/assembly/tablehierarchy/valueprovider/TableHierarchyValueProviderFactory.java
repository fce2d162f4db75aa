/*
 * Builds table-hierarchy value providers for articles, assets, documents, prices, products and Aez
 * entries. Every provider gets the same cursor factory, master accessor, kty key, locale and
 * placeholder data provider, all fixed when the factory is constructed. Callers add only the extra
 * per-kind argument: linked articles, an article type context or a catalog type.
 */
package com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Factory to create all value providers using the same cursor factory.
 */
public class TableHierarchyValueProviderFactory {

    /**
     * These five collaborators are final and go unchanged into each provider, so all providers
     * from one factory share the same database access, catalog key and locale.
     */
    private final CMCursorFactory cursorFactory;
    private final IMasterAccessor masterAccessor;
    private final KtyKeyObj ktyKey;
    private final Locale locale;
    private final IPlaceholderDataProvider placeholderDataProvider;

    public TableHierarchyValueProviderFactory(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
                                              KtyKeyObj ktyKey, Locale locale, IPlaceholderDataProvider placeholderDataProvider) {
        super();
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        this.ktyKey = ktyKey;
        this.locale = locale;
        this.placeholderDataProvider = placeholderDataProvider;
    }

    /**
     * Passes null as the linked-articles map; use the overload below when linked articles are
     * known.
     */
    public ArticleTableHierarchyValueProvider createArticleValueProvider() {
        return new ArticleTableHierarchyValueProvider(cursorFactory, masterAccessor,
            ktyKey, locale, placeholderDataProvider, null);
    }

    /**
     * The map reaches the provider exactly as given, with no copy or null check at this point.
     */
    public ArticleTableHierarchyValueProvider createArticleValueProvider(Map<ArtKeyObj, List<ArtData>> linkedArticles) {
        return new ArticleTableHierarchyValueProvider(cursorFactory, masterAccessor,
            ktyKey, locale, placeholderDataProvider, linkedArticles);
    }

    public AssetTableHierarchyValueProvider createAssetValueProvider() {
        return new AssetTableHierarchyValueProvider(cursorFactory, masterAccessor,
            ktyKey, locale, placeholderDataProvider);
    }

    public DocumentTableHierarchyValueProvider createDocumentValueProvider() {
        return new DocumentTableHierarchyValueProvider(cursorFactory, masterAccessor,
            ktyKey, locale, placeholderDataProvider);
    }

    /**
     * The price provider is tied to the given article type context in addition to the shared
     * collaborators.
     */
    public PriceTableHierarchyValueProvider createPriceValueProvider(AtyKeyObj articleTypeContext) {
        return new PriceTableHierarchyValueProvider(cursorFactory, masterAccessor,
            ktyKey, locale, placeholderDataProvider, articleTypeContext);
    }

    public ProductTableHierarchyValueProvider createProductValueProvider() {
        return new ProductTableHierarchyValueProvider(cursorFactory, masterAccessor,
            ktyKey, locale, placeholderDataProvider);
    }

    /**
     * The catalog type passed here goes to the provider as its last constructor argument.
     */
    public AezTableHierarchyValueProvider createAezValueProvider(CatalogType catalogType) {
        return new AezTableHierarchyValueProvider(cursorFactory, masterAccessor,
            ktyKey, locale, placeholderDataProvider, catalogType);
    }
}
