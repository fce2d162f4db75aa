/*
 * Serves a price-validity view over a fixed set of articles: the constructor loads the articles
 * once, and most reads and writes either go through a shared IPriceValidityDataProvider or open a
 * short-lived SQLAccess cursor from the cursor factory per call. reload and
 * createNewPriceValidities fill an in-memory map of price validities keyed by PrvKeyObj, and
 * getPriceValidities and delete read or prune that map. Writes (create, update, delete,
 * assignments) run their steps on one cursor, so their order inside each method matters. Rights
 * checks from the master accessor filter clusters, stores and variant types for the catalog type
 * key.
 */
package com.drasalor.lago.views.pim.pricevalidity.model;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache3.CatalogVariantTypeAccessor;
import com.drasalor.lago.lfc.price.validity.IPriceValidityDataProvider;
import com.drasalor.lago.lfc.price.validity.PriceValidityAssignments;
import com.drasalor.lago.lfc.price.validity.PriceValidityCreator;
import com.drasalor.lago.lfc.price.validity.PriceValidityDataProvider;
import com.drasalor.lago.lfc.price.validity.PriceValidityEraser;
import com.drasalor.lago.lfc.price.validity.PriceValidityPropertyCreator;
import com.drasalor.lago.lfc.price.validity.PriceValidityPropertyEraser;
import com.drasalor.lago.lfc.price.validity.PriceValidityPropertyLoader;
import com.drasalor.lago.lfc.price.validity.PriceValidityUpdater;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserFieldUtils;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PrvKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.PvfData;
import com.drasalor.lago.model.datasets.PvfKeyObj;
import com.drasalor.lago.model.datasets.PvzData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.lago.views.pim.pricevalidity.enums.PrvTableColumnEnum;
import com.drasalor.lago.views.pim.pricevalidity.model.data.PriceValidity;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class PriceValidityModel {

    /**
     * Built once in the constructor from the catalog type, catalog, master accessor and cursor
     * factory; it supplies articles, price validities, stores and cluster names.
     */
    private final IPriceValidityDataProvider dataProvider;

    /**
     * Working set of price validities. It starts empty and is filled only by reload or
     * createNewPriceValidities; delete removes entries, and create does not add any.
     */
    private final Map<PrvKeyObj, PriceValidity> priceValiditiesMap;

    /**
     * Per-key cache of loaded properties filled lazily by getProperties. No method here removes
     * entries, so cached lists persist for the model's lifetime.
     */
    private final Map<PrvKeyObj, List<PvfData>> properties;

    /**
     * Articles loaded once in the constructor; every article-derived key set below is computed
     * from this list, not reloaded.
     */
    private final List<ArtData> artDataSets;

    private final IMasterAccessor masterAccessor;

    private final CMCursorFactory cursorFactory;

    /**
     * Catalog type used for rights lookups, variant types and stores; katKey is only handed to the
     * data provider.
     */
    private final KtyKeyObj ktyKey;

    public PriceValidityModel(final IMasterAccessor masterAccessor, final CMCursorFactory cursorFactory, final KtyKeyObj ktyKey, final KatKeyObj katKey, final List<ArtKeyObj> articleKeys) throws ComoException {
        this.masterAccessor = masterAccessor;
        this.cursorFactory = cursorFactory;
        this.ktyKey = ktyKey;
        dataProvider = new PriceValidityDataProvider(ktyKey, katKey, masterAccessor, cursorFactory);
        artDataSets = dataProvider.getArticles(articleKeys);
        properties = new HashMap<>();
        priceValiditiesMap = new HashMap<>();
    }

    public List<ArtKeyObj> getArticleKeys() {
        // Keeps the order and any duplicates of the loaded articles.
        return artDataSets.stream().map(ArtData::createKeyObj).toList();
    }
    
    public List<PriceValidity> getPriceValidities() {
        // Returns a snapshot sorted ascending by prvkeyi, since the backing HashMap has no order.
        return priceValiditiesMap.values().stream().sorted(Comparator.comparingInt(priceValidity -> priceValidity.getKey().getPrvkeyi())).toList();
    }
    
    public int getBaseArticleKeysSize() {
        // distinct relies on ArtKeyObj equality, so two articles with equal keys count once.
        return (int) artDataSets.stream().map(ArtData::createKeyObj).distinct().count();
    }
    
    public Comparator<PriceValidity> getDefaultComparator(){
        return Comparator.comparing(PriceValidity::getKey, (prv1, prv2) -> prv1.getPrvkeyi() - prv2.getPrvkeyi());
    }
    
    public Comparator<PriceValidity> getComparator(PrvTableColumnEnum column){
        // Any non-null column yields the ascending prvkeyi ordering; null falls back to the
        // default comparator, which orders the same way.
        if (column != null)
        {
            return Comparator.comparingInt(pv -> pv.getKey().getPrvkeyi());
        }
        return getDefaultComparator();
    }

    

    public List<PvfData> getProperties(final List<PrvKeyObj> prvKeys) {
        if (prvKeys == null || prvKeys.isEmpty()) {
            return Collections.emptyList();
        }
        final List<PvfData> genProps = new ArrayList<>();
        // For each key, a cache hit is reused, while a miss loads just that key on its own cursor
        // and caches the result. With keys A (cached) and B (not cached), A is served from the map
        // and B triggers one query. A key listed twice contributes its properties twice.
        for (PrvKeyObj prvKey : prvKeys) {
            var dataSets = properties.get(prvKey);
            if (dataSets == null) {
                try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                    var prvPropertyDataLoader = new PriceValidityPropertyLoader(sqlAccess);
                    var result = prvPropertyDataLoader.getProperties(List.of(prvKey));
                    properties.put(prvKey, result);
                    genProps.addAll(properties.get(prvKey));
                }
                catch (ComoException ce) {
                    Logger.APPLICATION.error(ce);
                }
            }
            else {
                genProps.addAll(dataSets);
            }
        }
        return genProps;
    }

    public PrvData create(PriceValidity priceValidity) {
        if (priceValidity == null) {
            return null;
        }
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // The creator takes a list; only the first created row is returned. Null comes back
            // when nothing was created or the cursor or insert failed.
            var created = PriceValidityCreator.create(sqlAccess, List.of(priceValidity.getPrvData()));
            if (!created.isEmpty()) {
                return created.get(0);
            }
        }
        catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
        }
        return null;
    }

    public List<PrvData> update(List<PriceValidity> priceValidities) {
        if (priceValidities == null || priceValidities.isEmpty()) {
            return List.of();
        }
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            final List<PrvData> prvDataList = priceValidities.stream().map(PriceValidity::getPrvData).toList();
            // Rows are written first; properties are then replaced in two steps, erase and
            // re-insert, on the same cursor.
            PriceValidityUpdater.update(sqlAccess, prvDataList);

            final List<PrvKeyObj> prvKeys = prvDataList.stream().map(PrvData::createKeyObj).toList();
            // The property types to erase are taken from the first element only, so every element
            // is expected to share the same generic property types.
            PriceValidity priceValidityRef = priceValidities.get(0);
            final List<PtyData> ptyDataList = priceValidityRef.getGenericPricePropertyDataSets();
            final List<PtyKeyObj> ptyKeys = ptyDataList.stream().map(PtyData::createKeyObj).toList();

            var propertyEraser = new PriceValidityPropertyEraser(sqlAccess);
            // Erasing every listed property type for all updated keys before inserting means a
            // property whose value was emptied is deleted rather than kept.
            propertyEraser.erase(prvKeys, ptyKeys);

            final List<PvfData> propsToCreate = new ArrayList<>();
            for (PriceValidity priceValidity : priceValidities) {
                Map<PvfKeyObj, PvfData> genProps = priceValidity.getGenericProperties();
                for (PvfData pvfData : genProps.values()) {
                    // Only properties with a non-empty pvffldc are re-inserted. For example, a
                    // value changed from "10" to "" is erased above and not recreated.
                    if (pvfData.getPvffldc() != null && !pvfData.getPvffldc().isEmpty()) {
                        propsToCreate.add(pvfData);
                    }
                }
            }

            var propCreator = new PriceValidityPropertyCreator(sqlAccess);
            for (PvfData pvfData : propsToCreate) {
                propCreator.insert(pvfData);
            }
        }
        catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
        }
        // Every path returns an empty list, including success; failures are only logged, so
        // callers cannot tell them apart from the return value.
        return List.of();
    }

    public List<PrvKeyObj> delete(final List<PriceValidity> priceValidities) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // Keys are de-duplicated so each row is deleted once even if the same validity appears
            // twice.
            final List<PrvKeyObj> prvKeyList = priceValidities.stream().map(PriceValidity::getKey).distinct().toList();
            var prvEraser = new PriceValidityEraser(sqlAccess);
            prvEraser.delete(prvKeyList);

            // Requires a non-empty list, because the first element supplies the property types to
            // erase.
            var priceValidity = priceValidities.iterator().next();
            var propertyEraser = new PriceValidityPropertyEraser(sqlAccess);
            propertyEraser.erase(prvKeyList, priceValidity.getGenericPricePropertyDataSets().stream().map(PtyData::createKeyObj).toList());

            final Set<PrvKeyObj> prvKeys = priceValidities.stream().map(PriceValidity::getKey).collect(Collectors.toSet());
            // Assignments are removed after the rows and properties; a ComoException from any step
            // propagates to the caller.
            PriceValidityAssignments.deleteAssignments(sqlAccess, prvKeys);

            // Only the in-memory map is pruned here; the properties cache is left as is.
            prvKeyList.forEach(priceValiditiesMap::remove);
            return prvKeyList;
        }
    }

    public void reload() throws ComoException {
        // Evicting first makes the provider read fresh data instead of returning its cached
        // validities.
        dataProvider.evictCache();
        final List<ArtKeyObj> artKeys = getArticleKeys();
        final Set<Integer> baseArticleKeys = artKeys.stream().map(ArtKeyObj::getArtkeyi).collect(Collectors.toSet());
        // The map is cleared before loading, so if the load throws the model is left with no price
        // validities.
        priceValiditiesMap.clear();
        final List<PriceValidity> loadedPriceValidities = dataProvider.getModelPriceValidities(baseArticleKeys)
                .stream().sorted((prv1, prv2) -> prv1.getKey().getPrvkeyi() - prv2.getKey().getPrvkeyi()).toList();
        // Collectors.toMap throws IllegalStateException if two loaded validities share a key, and
        // the earlier sort has no effect on the HashMap order.
        priceValiditiesMap.putAll(loadedPriceValidities.stream()
                .collect(Collectors.toMap(PriceValidity::getKey, Function.identity())));
    }

    public List<PriceValidity> createNewPriceValidities() throws ComoException {
        final List<ArtKeyObj> artKeys = getArticleKeys();
        final Set<Integer> baseArtKeys = artKeys.stream().map(ArtKeyObj::getArtkeyi).collect(Collectors.toSet());
        final List<PriceValidity> newPriceValidities = dataProvider.createModelPriceValidities(baseArtKeys);
        // New entries overwrite any existing entry with the same key.
        newPriceValidities.forEach(priceValidity -> priceValiditiesMap.put(priceValidity.getKey(), priceValidity));
        return newPriceValidities;
    }

    /**
     * The parameter shadows the field, so the caller's catalog type is used; null yields an empty
     * list.
     */
    public List<PtyKeyObj> getGenericPricePropertyTypeKeys(final KtyKeyObj ktyKey) {
        if (ktyKey != null) {
            var masterDataAccessor = masterAccessor.getMasterDataAccessor();
            var genericFields = ConfigUserFieldUtils.getGenericPriceFields(masterDataAccessor, ktyKey);
            // Result is sorted ascending by ptykeyi.
            return Arrays.stream(genericFields)
                    .map(PtyData::createKeyObj)
                    .sorted(Comparator.comparingInt(PtyKeyObj::getPtykeyi)).toList();
        }
        return Collections.emptyList();
    }
    
    public Set<AtyKeyObj> getArticleTypeKeys(){
        // Collected into a set, so articles of the same type give one key.
        return artDataSets.stream()
                .map(artData -> new AtyKeyObj(artData.getArtatykeyi()))
                .collect(Collectors.toSet());
    }

    public List<AtyKeyObj> getArticleTypesByArticleKeys(List<ArtKeyObj> articleKeys) throws ComoException {
        // Unlike getArticleTypeKeys, this queries the provider for the given keys instead of using
        // the loaded articles; distinct keeps first-seen order.
        List<ArtData> artDataList = dataProvider.getArticles(articleKeys);
        return artDataList.stream().map(artData -> new AtyKeyObj(artData.getArtatykeyi()))
                .distinct()
                .toList();
    }

    public List<CltKeyObj> getClusterKeys() {
        final RightsChecker rightsChecker = masterAccessor.getRightsChecker();
        final CltKeyObj[] accessibleClusterKeys = rightsChecker.getAccessibleClusters(ktyKey);
        // A null array from the rights checker becomes an empty list.
        return accessibleClusterKeys != null ? List.of(accessibleClusterKeys) : List.of();
    }

    public List<KvtData> getAvailableProjectVariantTypeDataSets() {
        final IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
        try {
            final CatalogVariantTypeAccessor projectVariantTypesAccessor = masterDataAccessor.getCatalogVariantTypes();
            final List<KvtData> kvtDataList = projectVariantTypesAccessor.get(ktyKey);
            // Indexes the variant types by key so the rights-filtered keys can be mapped back to
            // their data; duplicate keys would make toMap throw.
            final Map<KvtKeyObj, KvtData> kvtDataMap = kvtDataList.stream().collect(Collectors.toMap(KvtData::createKeyObj, Function.identity()));
            final KvtKeyObj[] kvtKeyArray = kvtDataList.stream().map(KvtData::createKeyObj).toArray(KvtKeyObj[]::new);
            final RightsChecker rightsChecker = masterAccessor.getRightsChecker();
            final KvtKeyObj[] accessibleKvtKeys = rightsChecker.getAccessibleKvts(kvtKeyArray);
            // Order follows the array returned by the rights checker, not the original list.
            return Arrays.stream(accessibleKvtKeys).map(kvtDataMap::get).toList();
        }
        catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            // Logged and rethrown unchecked, unlike the write methods that swallow failures.
            throw new ComoRuntimeException(ce);
        }
    }

    public List<StoData> getAvailableStoreDataSets() {
        final List<CltKeyObj> clusterKeys = getClusterKeys();
        try {
            return dataProvider.getStores(ktyKey, clusterKeys);
        }
        catch (ComoException ce) {
            // Wrapped unchecked without logging.
            throw new ComoRuntimeException(ce);
        }
    }

    public Map<Integer, String> getClusterNames() {
        final Map<CltKeyObj, String> clusterNames = dataProvider.getClusterNames();
        // Re-keys names by the integer cltkeyi; two cluster keys with the same integer would make
        // toMap throw.
        return clusterNames.entrySet().stream()
                .collect(Collectors.toMap(entry -> entry.getKey().getCltkeyi(), Map.Entry::getValue));
    }

    public List<PvzData> assignToVariantTypes(Set<KvtKeyObj> variantTypes, PrvKeyObj prvKey, Date timestamp) {
        // Empty or missing input skips the database and returns an empty list, the same result as
        // a failure.
        if (variantTypes == null || variantTypes.isEmpty() || prvKey == null) {
            return List.of();
        }

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            final String userName = masterAccessor.getUserName();
            // The set is copied to a list because the assignment call takes a list; the current
            // user name and timestamp are recorded with each assignment.
            return PriceValidityAssignments.assignToVariantTypes(sqlAccess, prvKey, new ArrayList<>(variantTypes), userName, timestamp);
        }
        catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
        }
        return List.of();
    }

    public List<PvzData> assignToStores(Set<StoKeyObj> storeKeys, PrvKeyObj prvKey, Date timestamp) {
        // Same guard as assignToVariantTypes: empty or null input returns an empty list without
        // touching the database.
        if (storeKeys == null || storeKeys.isEmpty() || prvKey == null) {
            return List.of();
        }

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            final String userName = masterAccessor.getUserName();
            return PriceValidityAssignments.assignToStores(sqlAccess, prvKey, new ArrayList<>(storeKeys), userName, timestamp);
        }
        catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
        }
        return List.of();
    }

    public boolean deleteAssignments(final Set<PrvKeyObj> prvKeys) {
        if (prvKeys == null || prvKeys.isEmpty()) {
            // Nothing to delete counts as success; false is returned only when the cursor or
            // delete throws.
            return true;
        }
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            PriceValidityAssignments.deleteAssignments(sqlAccess, prvKeys);
            return true;
        }
        catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
        }
        return false;
    }

    public List<PriceValidity> getPriceValidities(final Set<PrvKeyObj> prvKeys) {
        if (prvKeys == null || prvKeys.isEmpty()) {
            return Collections.emptyList();
        }
        // Keys not present in the map are dropped silently, and the result is sorted by prvkeyi.
        return prvKeys.stream().map(priceValiditiesMap::get).filter(Objects::nonNull).sorted(Comparator.comparingInt(priceValidity -> priceValidity.getKey().getPrvkeyi())).toList();
    }

    public void syncronizePrices(final List<PriceValidity> priceValidities) throws ComoException {
        if (priceValidities == null || priceValidities.isEmpty()) {
            return;
        }
        // Keyed by PrvKeyObj, so a validity listed twice makes toMap throw IllegalStateException;
        // exceptions from the provider propagate.
        Map<PrvKeyObj, PrvData> map = priceValidities.stream()
                .collect(Collectors.toMap(PriceValidity::getKey, PriceValidity::getPrvData));
        final List<PrvData> toSync = map.values().stream().filter(Objects::nonNull).toList();
        dataProvider.synchronizePrices(toSync);
    }
}
