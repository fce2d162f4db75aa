package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.article.ArticleScope;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.articletype.ArticleTypesHierarchyBuilder;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.commontexts.CommonText;
import com.drasalor.lago.lfc.commontexts.CommonTextsHierarchyAccessor;
import com.drasalor.lago.lfc.document.DocumentScope;
import com.drasalor.lago.lfc.element.ElementScope;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.elementtype.ElementTypesHierarchyBuilder;
import com.drasalor.lago.lfc.elementtype.IElementTypeDataProvider;
import com.drasalor.lago.lfc.generictag.GenericTagArticleSettings;
import com.drasalor.lago.lfc.listing.propertytype.IListingPropertyTypeDataProvider;
import com.drasalor.lago.lfc.listing.propertytype.ListingPropertyTypesAccessor;
import com.drasalor.lago.lfc.listing.propertytype.ListingPropertyTypesBuilder;
import com.drasalor.lago.lfc.price.PriceScope;
import com.drasalor.lago.lfc.property.PropertyScope;
import com.drasalor.lago.lfc.property.generic.GenericPropertyScope;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoriesHierarchyAccessor;
import com.drasalor.lago.lfc.propertycategory.PropertyCategory;
import com.drasalor.lago.lfc.propertytype.IPropertyTypeDataProvider;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyTypesBuilder;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.shops.ShopScope;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds all data of a catalog type.
 *
 */

class CatalogTypeData {

    /**
     * One read/write lock guards every lazily filled field and the five HashMaps. HashMap is not
     * thread-safe, so every access to these members must stay inside this lock.
     */
    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    private final Lock readLock = rwl.readLock();
    private final Lock writeLock = rwl.writeLock();

    private final CatalogType catalogType;
    private ArticleType[] rootArticleTypes;
    private KeyInfo articleKeyFields;
    private KeyInfo priceKeyFields;
    private PropertyTypeAccessor propertyTypes;
    private PropertyTypeAccessor articleTypePropertyTypesWithNoCategory;
    private GenericPropertyTypeAccessor genericPropertyTypes;
    private ArticleTypeHierarchyAccessor atyHierarchyAccessor;
    private ChannelAssignmentsAccessor channelAssignmentsAccessor;

    private ElementType[] rootElementTypes;
    private KeyInfo elementKeyFields;

    private PropertyCategory<FtyKeyObj>[] rootArticleTypePropertyCategories;
    private PropertyCategory<PtyKeyObj>[] rootElementTypePropertyCategories;
    private CommonText[] rootCommonTexts;

    private final Map<AtyKeyObj, ScopeInfo> articleTypeScopeInfos = new HashMap<>();
    private final Map<AtyKeyObj, ScopeInfo> priceScopeInfos = new HashMap<>();
    private final Map<EtyKeyObj, ScopeInfo> elementTypeScopeInfos = new HashMap<>();
    private final Map<KtyKeyObj, ScopeInfo> shopScopeInfos = new HashMap<>();
    private final Map<KtyKeyObj, ScopeInfo> documentScopeInfos = new HashMap<>();

    private GenericTagArticleSettings gtaArticleSettings;

    private ListingPropertyTypesAccessor listingPropertyTypesAccessor;

    /**
     * Nothing is loaded here. Every getter fills its part on first use.
     */
    CatalogTypeData(CatalogType catalogType) {
        this.catalogType = catalogType;
    }

    CatalogType getCatalogType() throws ComoException {
        return catalogType;
    }

    private KtyKeyObj getCatalogTypeKey() {
        return catalogType.getCatalogTypeDataKey();
    }

    ArticleTypeHierarchyAccessor getArticleTypes(MasterDataCacheDbAccessor masterDataAccessor, MasterDataLookUp dataProvider)
            throws ComoException {
        // Fetched before the read lock is taken. getChannelAssignments takes and releases the same
        // lock on its own.
        ChannelAssignmentsAccessor acessor = getChannelAssignments(masterDataAccessor, dataProvider);
        readLock.lock();
        try {
            // If the hierarchy element does not exist, then we create it.
            if (rootArticleTypes == null) {
                // Currently we have to unlock as the upgrade operation (convert read to write lock) is not allowed.
                readLock.unlock();
                // ReentrantReadWriteLock cannot turn a held read lock into a write lock. Calling
                // writeLock.lock() while this thread still held the read lock would block it
                // forever, so the read lock is released first.
                writeLock.lock(); // Aquire the writeLock in order to create the hierarchy.

                ArticleTypesHierarchyBuilder builder = new ArticleTypesHierarchyBuilder(new ArticleTypeDataProvider(
                        dataProvider), acessor);
                rootArticleTypes = builder.loadArticleTypesRoot(getCatalogTypeKey());

                // A null root becomes an empty array. The null check above then treats the
                // hierarchy as loaded, so it is not rebuilt on every call, and the accessor always
                // gets a non-null array.
                if (rootArticleTypes == null) {
                    rootArticleTypes = new ArticleType[0];
                }

                // The accessor is created once and cached with the roots. Element types,
                // categories and common texts instead wrap their cached roots in a new accessor on
                // each call.
                atyHierarchyAccessor = new ArticleTypeHierarchyAccessor(rootArticleTypes);
            }
            return atyHierarchyAccessor;
        }
        finally {
            // Releases the lock this call still holds. On the load path the read lock was already
            // given up before the write lock was taken, so the write lock is released. On the fast
            // path the read lock is released, even when a caller (the scope info getters) holds the
            // write lock, which stays held for it. The getters that a scope info getter calls end
            // with the same check; the others test for the write lock, which comes to the same there.
            if (rwl.getReadHoldCount() == 0)
                writeLock.unlock();
            else
                readLock.unlock();
        }
    }

    ElementTypeHierarchyAccessor getElementTypes(MasterDataLookUp dataProvider) throws ComoException {
        readLock.lock();
        try {
            if (rootElementTypes == null) {
                // Currently we have to unlock as the upgrade operation (convert read to write lock) is not allowed.
                readLock.unlock();
                writeLock.lock(); // Aquire the writeLock in order to create the hierarchy.

                ElementTypesHierarchyBuilder builder = new ElementTypesHierarchyBuilder(getCatalogTypeKey());

                IElementTypeDataProvider data = new ElementTypeDataProvider(dataProvider);
                // The element type builder gets the catalog type key in its constructor, while the
                // article type builder gets it at load time.
                rootElementTypes = builder.loadElementTypesRoot(data);

                if (rootElementTypes == null) {
                    rootElementTypes = new ElementType[0];
                }
            }
            // The cached roots are wrapped in a new accessor on every call.
            return new ElementTypeHierarchyAccessor(rootElementTypes);
        }
        finally {
            if (rwl.getReadHoldCount() == 0)
                writeLock.unlock();
            else
                readLock.unlock();
        }
    }

    ChannelAssignmentsAccessor getChannelAssignments(MasterDataCacheDbAccessor masterDataAccessor, MasterDataLookUp lookUp)
            throws ComoException {
        readLock.lock();
        try {
            if (channelAssignmentsAccessor == null) {
                // Currently we have to unlock as the upgrade operation (convert read to write lock)
                // is not allowed.
                readLock.unlock();
                writeLock.lock(); // Aquire the write lock in order to create the channel assignments.
                ChannelAssignmentsBuilder builder = new ChannelAssignmentsBuilder();
                // The builder result is stored as returned. If it is null, the field stays null
                // and the next call loads again.
                channelAssignmentsAccessor = builder.load(masterDataAccessor, getCatalogType(), lookUp);
            }
            return channelAssignmentsAccessor;
        }
        finally {
            if (rwl.getReadHoldCount() == 0)
                writeLock.unlock();
            else
                readLock.unlock();
        }
    }

    PropertyTypeAccessor getPropertyTypes(MasterDataLookUp dataProvider) throws ComoException {
        readLock.lock();
        try {
            if (propertyTypes == null) {
                // Currently we have to unlock as the upgrade operation (convert read to write lock)
                // is not allowed.
                readLock.unlock();
                writeLock.lock(); // Aquire the write lock in order to create the property types.

                PropertyTypesBuilder builder = new PropertyTypesBuilder(getCatalogTypeKey());
                IPropertyTypeDataProvider data = new PropertyTypeDataProvider(dataProvider);
                PropertyType[] types = builder.loadPropertyTypes(data);

                // Once the first load has succeeded the accessor is never null, so the property
                // types are built only once per catalog type.
                propertyTypes = new PropertyTypeAccessor(types);
            }
            return propertyTypes;
        }
        finally {
            if (rwl.isWriteLockedByCurrentThread())
                writeLock.unlock();
            else
                readLock.unlock();
        }
    }

    ListingPropertyTypesAccessor getListingPropertyTypes(MasterDataLookUp dataProvider) throws ComoException {
        readLock.lock();
        try {
            if (listingPropertyTypesAccessor == null) {
                // Currently we have to unlock as the upgrade operation (convert read to write lock)
                // is not allowed.
                readLock.unlock();
                writeLock.lock(); // Aquire the write lock in order to create the listing property types.

                ListingPropertyTypesBuilder builder = new ListingPropertyTypesBuilder(getCatalogTypeKey());
                IListingPropertyTypeDataProvider data = new ListingPropertyTypeDataProvider(dataProvider);
                // Wrapped in an accessor straight away, so this field is non-null after the first
                // successful load, even when the builder finds no types.
                listingPropertyTypesAccessor = new ListingPropertyTypesAccessor(builder.loadPropertyTypes(data));
            }
            return listingPropertyTypesAccessor;
        }
        finally {
            if (rwl.isWriteLockedByCurrentThread())
                writeLock.unlock();
            else
                readLock.unlock();
        }

    }

    PropertyTypeAccessor getPropertyTypesForWithNoCategory(MasterDataCacheDbAccessor dataProvider, MasterDataLookUp lookUp)
            throws ComoException {

        readLock.lock();
        try {
            // Builds the list of property types that no article type property category assigns.
            // The category check runs while this thread holds the write lock.
            if (articleTypePropertyTypesWithNoCategory == null) {

                PropertyCategoriesHierarchyAccessor categAccessor = null;
                List<PropertyType> retTypes = null;
                PropertyType[] types = null;
                PropertyCategory[] categories = null;
                Boolean exists = false;

                // Currently we have to unlock as the upgrade operation (convert read to write lock)
                // is not allowed.
                readLock.unlock();
                writeLock.lock(); // Aquire the write lock in order to create the property types without category.

                PropertyTypesBuilder builder = new PropertyTypesBuilder(getCatalogTypeKey());
                IPropertyTypeDataProvider data = new PropertyTypeDataProvider(lookUp);
                // Loads the property types again through a new builder instead of reusing the
                // propertyTypes field. The result is cached separately in
                // articleTypePropertyTypesWithNoCategory.
                types = builder.loadPropertyTypes(data);
                categAccessor = getArticleTypePropertyCategories(dataProvider);
                if (categAccessor != null) {
                    categories = categAccessor.getAllEntries();
                }

                // Keeps each loaded type whose key appears in no category's assignments. Example:
                // types A, B and C, where one category assigns B, give A and C. When no category
                // accessor is returned, every loaded type is kept. An empty category array also
                // keeps every type.
                if (categories != null) {
                    retTypes = new ArrayList<PropertyType>();
                    for (PropertyType type : types) {
                        exists = false;
                        // Stops at the first category that assigns the type, because one match is
                        // enough to drop it.
                        for (int j = 0; (exists == false) && j < categories.length; j++) {
                            if (categories[j].getAssignments().contains(type.getPropertyTypeDataKey())) {
                                exists = true;
                            }
                        }

                        if (exists == false) {
                            retTypes.add(type);
                        }
                    }
                    types = retTypes.toArray(new PropertyType[retTypes.size()]);
                }

                articleTypePropertyTypesWithNoCategory = new PropertyTypeAccessor(types);
            }
            return articleTypePropertyTypesWithNoCategory;
        }
        finally {
            if (rwl.isWriteLockedByCurrentThread())
                writeLock.unlock();
            else
                readLock.unlock();
        }
    }

    PropertyCategoriesHierarchyAccessor<FtyKeyObj> getArticleTypePropertyCategories(MasterDataCacheDbAccessor dataProvider)
            throws ComoException {
        readLock.lock();
        try {
            if (rootArticleTypePropertyCategories == null) {
                // Currently we have to unlock as the upgrade operation (convert read to write lock)
                // is not allowed.
                readLock.unlock();
                writeLock.lock(); // Aquire the write lock in order to create the property categories.
                // A null result becomes an empty array below, so the categories are loaded only
                // once.
                rootArticleTypePropertyCategories = dataProvider.loadArticleTypePropertyCategoriesRoot(getCatalogTypeKey());

                if (rootArticleTypePropertyCategories == null) {
                    rootArticleTypePropertyCategories = new PropertyCategory[0];
                }
            }
            // Each call returns a new accessor over the same cached root array.
            return new PropertyCategoriesHierarchyAccessor<FtyKeyObj>(rootArticleTypePropertyCategories);
        }
        finally {
            if (rwl.getReadHoldCount() == 0)
                writeLock.unlock();
            else
                readLock.unlock();
        }
    }

    PropertyCategoriesHierarchyAccessor<PtyKeyObj> getElementTypePropertyCategories(MasterDataCacheDbAccessor dataProvider)
            throws ComoException {
        readLock.lock();
        try {
            if (rootElementTypePropertyCategories == null) {
                // Currently we have to unlock as the upgrade operation (convert read to write lock)
                // is not allowed.
                readLock.unlock();
                writeLock.lock(); // Aquire the write lock in order to create the property categories.
                rootElementTypePropertyCategories = dataProvider.loadElementTypePropertyCategoriesRoot(getCatalogTypeKey());

                if (rootElementTypePropertyCategories == null) {
                    rootElementTypePropertyCategories = new PropertyCategory[0];
                }
            }
            return new PropertyCategoriesHierarchyAccessor<PtyKeyObj>(rootElementTypePropertyCategories);
        }
        finally {
            if (rwl.isWriteLockedByCurrentThread())
                writeLock.unlock();
            else
                readLock.unlock();
        }
    }

    KeyInfo getArticleKeyInfo(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        readLock.lock();
        try {
            // If the KeyInfo does not exist, then we create it.
            if (articleKeyFields == null) {
                // Currently we have to unlock as the upgrade operation (convert read to write lock)
                // is not allowed.
                readLock.unlock();
                writeLock.lock(); // Aquire the write lock in order to create the key info.
                // A null KeyInfo is not replaced, so the next call loads it again.
                articleKeyFields = dataProvider.getArticleKeyInfo(getCatalogTypeKey());
            }
            return articleKeyFields;
        }
        finally {
            if (rwl.isWriteLockedByCurrentThread())
                writeLock.unlock();
            else
                readLock.unlock();
        }
    }

    KeyInfo getPriceKeyInfo(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        readLock.lock();
        try {
            // If the KeyInfo does not exist, then we create it.
            if (priceKeyFields == null) {
                // Currently we have to unlock as the upgrade operation (convert read to write lock)
                // is not allowed.
                readLock.unlock();
                writeLock.lock(); // Aquire the write lock in order to create the key info.
                priceKeyFields = dataProvider.getPriceKeyInfo(getCatalogTypeKey());
            }
            return priceKeyFields;
        }
        finally {
            if (rwl.isWriteLockedByCurrentThread())
                writeLock.unlock();
            else
                readLock.unlock();
        }
    }

    KeyInfo getElementKeyInfo(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        readLock.lock();
        try {
            // If the KeyInfo does not exist, then we create it.
            if (elementKeyFields == null) {
                // Currently we have to unlock as the upgrade operation (convert read to write lock)
                // is not allowed.
                readLock.unlock();
                writeLock.lock(); // Aquire the write lock in order to create the key info.
                elementKeyFields = dataProvider.getElementKeyInfo(getCatalogTypeKey());
            }
            return elementKeyFields;
        }
        finally {
            if (rwl.isWriteLockedByCurrentThread())
                writeLock.unlock();
            else
                readLock.unlock();
        }
    }

    CommonTextsHierarchyAccessor getCommonTexts(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        readLock.lock();
        try {
            // If the hierarchy element does not exist, then we create it.
            if (rootCommonTexts == null) {
                // Currently we have to unlock as the upgrade operation (convert read to write lock)
                // is not allowed.
                readLock.unlock();
                writeLock.lock(); // Aquire the write lock in order to create the common texts.
                // A null result becomes an empty array, so the common texts are loaded only once.
                rootCommonTexts = dataProvider.loadCommonTextsRoot(getCatalogTypeKey());
                if (rootCommonTexts == null) {
                    rootCommonTexts = new CommonText[0];
                }
            }
            return new CommonTextsHierarchyAccessor(rootCommonTexts);
        }
        finally {
            if (rwl.isWriteLockedByCurrentThread())
                writeLock.unlock();
            else
                readLock.unlock();
        }
    }

    ScopeInfo getArticleScopeInfo(MasterDataCacheDbAccessor masterDataAccessor, MasterDataLookUp dataProvider,
            AtyKeyObj atyKey)
                    throws ComoException {
        readLock.lock();
        try {
            // Scope infos are cached per article type key. A key not yet in the map is computed
            // once under the write lock and stored. A null result is stored as null and is
            // computed again on the next call.
            ScopeInfo info = articleTypeScopeInfos.get(atyKey);
            if (info == null) {
                // Currently we have to unlock as the upgrade operation (convert read to write lock)
                // is not allowed.
                readLock.unlock();
                writeLock.lock(); // Aquire the write lock in order to create the scope info.
                // Called while this thread holds the write lock, so the article type hierarchy is
                // loaded first if needed.
                ArticleTypeHierarchyAccessor atyAccessor = getArticleTypes(masterDataAccessor, dataProvider);
                ArticleType type = atyAccessor.getArticleType(atyKey);
                info = ArticleScope.getScopeInfo(type);
                articleTypeScopeInfos.put(atyKey, info);
            }
            return info;
        }
        finally {
            if (rwl.isWriteLockedByCurrentThread())
                writeLock.unlock();
            else
                readLock.unlock();
        }
    }

    ScopeInfo getElementScopeInfo(MasterDataLookUp dataProvider, EtyKeyObj etyKey) throws ComoException {
        readLock.lock();
        try {
            ScopeInfo info = elementTypeScopeInfos.get(etyKey);
            if (info == null) {
                // Currently we have to unlock as the upgrade operation (convert read to write lock)
                // is not allowed.
                readLock.unlock();
                writeLock.lock(); // Aquire the write lock in order to create the scope info.
                ElementTypeHierarchyAccessor etyAccessor = getElementTypes(dataProvider);
                ElementType type = etyAccessor.getElementType(etyKey);
                info = ElementScope.getScopeInfo(type);
                elementTypeScopeInfos.put(etyKey, info);
            }
            return info;
        }
        finally {
            if (rwl.isWriteLockedByCurrentThread())
                writeLock.unlock();
            else
                readLock.unlock();
        }
    }

    ScopeInfo getShopScopeInfo(MasterDataCacheDbAccessor dataProvider, KtyKeyObj ktyKey) throws ComoException {
        readLock.lock();
        try {
            ScopeInfo info = shopScopeInfos.get(ktyKey);
            if (info == null) {
                // Currently we have to unlock as the upgrade operation (convert read to write lock)
                // is not allowed.
                readLock.unlock();
                writeLock.lock(); // Aquire the write lock in order to create the scope info.
                // The shop scope is built only from catalogType. ktyKey serves only as the map
                // key, so every key maps to scope info built from the same catalog type.
                info = ShopScope.getScopeInfo(catalogType);
                shopScopeInfos.put(ktyKey, info);
            }
            return info;
        }
        finally {
            if (rwl.isWriteLockedByCurrentThread())
                writeLock.unlock();
            else
                readLock.unlock();
        }
    }

    ScopeInfo getDocumentScopeInfo(MasterDataCacheDbAccessor dataProvider, KtyKeyObj ktyKey) throws ComoException {
        readLock.lock();
        try {
            ScopeInfo info = documentScopeInfos.get(ktyKey);
            if (info == null) {
                // Currently we have to unlock as the upgrade operation (convert read to write lock)
                // is not allowed.
                readLock.unlock();
                writeLock.lock(); // Aquire the write lock in order to create the scope info.
                // As with shop scopes, the result depends only on catalogType and ktyKey is just
                // the cache key.
                info = DocumentScope.getScopeInfo(catalogType);
                documentScopeInfos.put(ktyKey, info);
            }
            return info;
        }
        finally {
            if (rwl.isWriteLockedByCurrentThread())
                writeLock.unlock();
            else
                readLock.unlock();
        }
    }

    ScopeInfo getPriceScopeInfo(MasterDataCacheDbAccessor masterDataAccessor, MasterDataLookUp dataProvider, AtyKeyObj atyKey)
            throws ComoException {
        readLock.lock();
        try {
            ScopeInfo info = priceScopeInfos.get(atyKey);
            if (info == null) {
                // Currently we have to unlock as the upgrade operation (convert read to write lock)
                // is not allowed.
                readLock.unlock();
                writeLock.lock(); // Aquire the write lock in order to create the scope info.
                ArticleTypeHierarchyAccessor atyAccessor = getArticleTypes(masterDataAccessor, dataProvider);
                ArticleType type = atyAccessor.getArticleType(atyKey);
                // Price scopes are cached separately from article scopes, although both are
                // derived from the same article type.
                info = PriceScope.getScopeInfo(type);
                priceScopeInfos.put(atyKey, info);
            }
            return info;
        }
        finally {
            if (rwl.isWriteLockedByCurrentThread())
                writeLock.unlock();
            else
                readLock.unlock();
        }
    }

    /**
     * Takes no lock itself, because getPropertyTypes does the locking. The result is not cached
     * and a new ScopeInfo is built on every call.
     */
    ScopeInfo getPropertyScopeInfo(MasterDataLookUp lookUp, FtyKeyObj ftyKey) throws ComoException {
        ScopeInfo info = null;

        PropertyTypeAccessor propertyAccessor = getPropertyTypes(lookUp);
        PropertyType type = propertyAccessor.getPropertyType(ftyKey);

        // When the property type is unknown, a default ScopeInfo is still returned, so callers get
        // a non-null result here.
        if (type != null) {
            info = PropertyScope.getScopeInfo(type);
        }
        else {
            // Even if the property type cannot be found we set
            // the default scope for the property.
            info = new ScopeInfo(0);
            info.addField(2,
                    PropertyScope.getDefaultScope(2));
            info.addField(3,
                    PropertyScope.getDefaultScope(3));
        }

        return info;
    }

    GenericTagArticleSettings getGtaArticleSettings(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        readLock.lock();
        try {
            if (gtaArticleSettings == null) {
                // Currently we have to unlock as the upgrade operation (convert read to write lock)
                // is not allowed.
                readLock.unlock();
                writeLock.lock(); // Aquire the write lock in order to create the settings.
                // The settings are stored as returned. A null result leaves the field null, and
                // the next call loads again.
                gtaArticleSettings = dataProvider.getGtaArticleSettings(getCatalogTypeKey());
            }
            return gtaArticleSettings;
        }
        finally {
            if (rwl.isWriteLockedByCurrentThread())
                writeLock.unlock();
            else
                readLock.unlock();
        }
    }

    GenericPropertyTypeAccessor getGenericPropertyTypes(MasterDataLookUp dataProvider) throws ComoException {
        readLock.lock();
        try {
            if (genericPropertyTypes == null) {
                // Currently we have to unlock as the upgrade operation (convert read to write lock)
                // is not allowed.
                readLock.unlock();
                writeLock.lock(); // Aquire the write lock in order to create the generic property types.
                List<GenericPropertyType> typesList = new ArrayList<GenericPropertyType>();
                // Catalog types are looked up by getKtykeyi(). With no entry, an empty accessor is
                // built and cached, so the lookup is not repeated.
                MasterDataLookUp.ProjectType master = dataProvider.ktyLookUp.get(getCatalogTypeKey().getKtykeyi());
                if (master != null) {
                    // The order of the types follows the iteration order of ptyLookUp.values().
                    for (MasterDataLookUp.Type<PtyData> type : master.ptyLookUp.values()) {
                        typesList.add(new GenericPropertyType(type.data, type.properties));
                    }
                }
                genericPropertyTypes = new GenericPropertyTypeAccessor(typesList);
            }
            return genericPropertyTypes;
        }
        finally {
            if (rwl.isWriteLockedByCurrentThread())
                writeLock.unlock();
            else
                readLock.unlock();
        }
    }

    /**
     * Unlike getPropertyScopeInfo, this returns null when the generic property type is unknown.
     */
    ScopeInfo getGenericPropertyScopeInfo(MasterDataLookUp dataProvider, PtyKeyObj ptyKey) throws ComoException {
        ScopeInfo info = null;

        GenericPropertyTypeAccessor propertyAccessor = getGenericPropertyTypes(dataProvider);
        GenericPropertyType type = propertyAccessor.getPropertyType(ptyKey);

        if (type != null) {
            info = GenericPropertyScope.getScopeInfo(type);
        }
        return info;
    }
}
