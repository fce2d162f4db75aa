/*
 * Builds price-validity models for base article keys and also serves article, store and
 * cluster-name lookups, cache eviction and price synchronization. getModelPriceValidities works in
 * batches of up to 1000 keys: for each batch it loads PRV rows, then their PVZ and PVF rows, then
 * ART rows restricted by the KTY key and the catalog's KAV rows, PTY rows per article type and the
 * STO and KVT rows named by PVZ rows, and assemblePriceValidities joins these in memory.
 * createModelPriceValidities instead builds models around a fresh PrvData carrying only the base
 * article key and user name. Both read through one CachingDataSetLoader whose Cache lives as long
 * as the instance, is cleared at the start of getModelPriceValidities and is cleared again only by
 * evictCache.
 */
package com.drasalor.lago.lfc.price.validity;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.dao.BaseDataSetLoader;
import com.drasalor.lago.lfc.dao.CachingDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PrvKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.PvfData;
import com.drasalor.lago.model.datasets.PvzData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.lago.views.pim.pricevalidity.model.data.PriceValidity;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PriceValidityDataProvider implements IPriceValidityDataProvider {

    private final IMasterAccessor masterAccessor;
    /**
     * Every cached load in this class goes through this loader, so its results depend on what the
     * shared cache holds since it was last cleared.
     */
    private final CachingDataSetLoader cachingDatasetLoader;
    private final CMCursorFactory cursorFactory;
    private final Cache cache;
    /**
     * Fixed per instance; used as the KTY condition on ART and store queries and, with the KAT
     * key, to pick the catalog's KAV rows.
     */
    private final KtyKeyObj ktyKey;
    private final KatKeyObj katKey;

    /**
     * All four arguments are checked with SafeGuard before being stored; the cache and the loader
     * are created here, so each instance has its own cache.
     */
    public PriceValidityDataProvider(KtyKeyObj ktyKey,
                                     KatKeyObj katKey,
                                     IMasterAccessor masterAccessor,
                                     CMCursorFactory cursorFactory) {
        SafeGuard.notNull(ktyKey);
        this.ktyKey = ktyKey;
        SafeGuard.notNull(katKey);
        this.katKey = katKey;
        SafeGuard.notNull(masterAccessor);
        this.masterAccessor = masterAccessor;
        SafeGuard.notNull(cursorFactory);
        this.cursorFactory = cursorFactory;
        cache = new Cache();
        cachingDatasetLoader = new CachingDataSetLoader(new BaseDataSetLoader(cursorFactory), cache);
    }

    @Override
    public List<ArtData> getArticles(List<ArtKeyObj> artKeys) throws ComoException {
        return cachingDatasetLoader.load(artKeys);
    }

    @Override
    public List<PriceValidity> getModelPriceValidities(Set<Integer> baseArtKeys) throws ComoException {

        SafeGuard.notNull(ktyKey);
        SafeGuard.notNull(katKey);
        // An empty key set is rejected by SafeGuard before any query runs.
        SafeGuard.notEmptyCollection(baseArtKeys);

        // Start with an empty cache; it is filled during this lookup and kept until evictCache() is called.
        cache.clear();

        final IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
        final Locale locale = masterAccessor.getLocale();
        final List<PriceValidity> result = new ArrayList<>();
        // Keys are queried 1000 at a time, e.g. 2500 keys give batches of 1000, 1000 and 500; each
        // batch runs its own queries and appends to the same result list.
        for (List<Integer> artKeyBatch : getPartitions(baseArtKeys)) {
            List<PrvData> prvDataList = loadPrvDataBatch(artKeyBatch);
            // A batch whose base articles have no PRV rows is skipped without further queries, so
            // those base keys produce no PriceValidity.
            if (prvDataList.isEmpty()) {
                continue;
            }
            Set<Integer> prvKeyInts = extractPrvKeyInts(prvDataList);
            AssignmentsBundle assignments = loadPvzAndPvf(prvKeyInts);
            Map<PrvKeyObj, List<PvzData>> pvzByPrv = groupPvzByPrv(assignments.pvzDataList());
            Map<PrvKeyObj, List<PvfData>> pvfByPrv = groupPvfByPrv(assignments.pvfDataList());
            ArtKavBundle artKav = loadFilteredArtAndKav(artKeyBatch);
            Map<Integer, List<ArtData>> artByBaseArtKey = groupArtByBaseArtKey(artKav.filteredArtData());
            Map<AtyKeyObj, List<PtyData>> ptyByAty = loadGenericPricePropertiesByArticleType(masterDataAccessor, artKav.filteredArtData());
            AssignmentLookupMaps lookupMaps = loadAssignmentLookupMaps(assignments.pvzDataList());
            // Maps are built per batch, so a PRV row is joined only with data loaded for its own
            // batch.
            assemblePriceValidities(new AssemblyContext(result, prvDataList, locale, artByBaseArtKey, artKav.kavByKey(), pvzByPrv, pvfByPrv, ptyByAty, lookupMaps.stoByKey(), lookupMaps.kvtByKey()));
        }
        return result;
    }

    /**
     * Each base key becomes one PRV condition row with only the article key set; the whole list is
     * bound into a single select on one cursor, which the try block closes.
     */
    private List<PrvData> loadPrvDataBatch(List<Integer> artKeyBatch) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            List<PrvData> condPrv = artKeyBatch.stream()
                    .map(ak -> new PrvData.Builder().setPrvartkeyi(ak).build())
                    .toList();
            return DataSetUtils.select(PrvData.class).bind(condPrv).execute(sqlAccess);
        }
    }

    private Set<Integer> extractPrvKeyInts(List<PrvData> prvDataList) {
        return prvDataList.stream().map(PrvData::getPrvkeyi).collect(Collectors.toSet());
    }

    // Skips the queries when there are no price validity keys.
    private AssignmentsBundle loadPvzAndPvf(Set<Integer> prvKeyInts) throws ComoException {
        if (prvKeyInts == null || prvKeyInts.isEmpty()) {
            return new AssignmentsBundle(List.of(), List.of());
        }
        // Both selects share this cursor, and it is closed once both lists are read.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            List<PvzData> pvzDataList = DataSetUtils.select(PvzData.class)
                    .bind(prvKeyInts.stream().map(pk -> new PvzData.Builder()
                            .setPvzprvkeyi(pk)
                            .build())
                            .toList())
                    .execute(sqlAccess);
            List<PvfData> pvfDataList = DataSetUtils.select(PvfData.class)
                    .bind(prvKeyInts.stream().map(pk -> new PvfData.Builder()
                            .setPvfprvkeyi(pk)
                            .build())
                            .toList())
                    .execute(sqlAccess);
            return new AssignmentsBundle(pvzDataList, pvfDataList);
        }
    }

    private Map<PrvKeyObj, List<PvzData>> groupPvzByPrv(List<PvzData> pvzDataList) {
        // The grouping key is built from the PVZ row's PRV key column so that assembly can look it
        // up with prvData.createKeyObj().
        return pvzDataList.stream().collect(Collectors.groupingBy(pvz -> new PrvKeyObj(pvz.getPvzprvkeyi())));
    }

    private Map<PrvKeyObj, List<PvfData>> groupPvfByPrv(List<PvfData> pvfDataList) {
        return pvfDataList.stream().collect(Collectors.groupingBy(pvf -> new PrvKeyObj(pvf.getPvfprvkeyi())));
    }

    // Loads the catalog's KAV data sets and the articles of the batch restricted by the KAV condition.
    private ArtKavBundle loadFilteredArtAndKav(List<Integer> artKeyBatch) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            KavData condKav = new KavData.Builder().setKavkatkeyi(katKey.getKatkeyi()).build();
            // The KAV rows come through the cache and are the same for every batch, as the
            // condition depends only on the KAT key.
            List<KavData> kavList = cachingDatasetLoader.loadConditional(condKav, new int[]{1});
            // toMap has no merge function here, so two KAV rows with equal keys would throw
            // IllegalStateException.
            Map<KavKeyObj, KavData> kavByKey = kavList.stream().collect(Collectors.toMap(KavData::createKeyObj, Function.identity()));
            List<AbstractDataSet> cond = new ArrayList<>();
            cond.addAll(artKeyBatch.stream()
                    .map(ak -> new ArtData.Builder()
                            .setArtkeyi(ak)
                            .setArtktykeyi(ktyKey.getKtykeyi())
                            .build())
                    .toList());
            cond.add(condKav);
            List<ArtData> filteredArtData = DataSetUtils.select(ArtData.class).bind(cond).execute(sqlAccess);
            return new ArtKavBundle(filteredArtData, kavByKey);
        }
    }

    private Map<Integer, List<ArtData>> groupArtByBaseArtKey(List<ArtData> filteredArtData) {
        // Conditions set the ART key to the base key, so grouping by getArtkeyi gathers all ART
        // rows of one base article, which can be several, e.g. one per KAV.
        return filteredArtData.stream().collect(Collectors.groupingBy(ArtData::getArtkeyi));
    }

    private Map<AtyKeyObj, List<PtyData>> loadGenericPricePropertiesByArticleType(IMasterDataAccessor masterDataAccessor, List<ArtData> filteredArtData) throws ComoException {
        // The grouping serves only to get each distinct article type once.
        Map<AtyKeyObj, List<ArtData>> byAty = filteredArtData.stream().collect(Collectors.groupingBy(ad -> new AtyKeyObj(ad.getArtatykeyi())));
        Map<AtyKeyObj, List<PtyData>> ptyByAty = new HashMap<>();
        for (AtyKeyObj atyKey : byAty.keySet()) {
            // One master-data lookup and one sorted cached PTY load per distinct article type in
            // the batch.
            ArticleType articleType = masterDataAccessor.getArticleType(atyKey);
            PtyKeyObj[] genPtyKeys = articleType.getGenericPricePropertyTypeKeys().toArray(PtyKeyObj[]::new);
            ptyByAty.put(atyKey, List.of(cachingDatasetLoader.loadSorted(genPtyKeys, PtyData.class)));
        }
        return ptyByAty;
    }

    // Loads the STO and KVT data sets referenced by the PVZ rows and maps them by key.
    private AssignmentLookupMaps loadAssignmentLookupMaps(List<PvzData> pvzDataList) throws ComoException {
        // A PVZ row whose STO or KVT key is 0 contributes no key, so no lookup is made for it.
        Set<StoKeyObj> stoKeys = pvzDataList.stream()
                .filter(pvz -> pvz.getPvzstokeyi() != 0)
                .map(pvz -> new StoKeyObj(pvz.getPvzstokeyi()))
                .collect(Collectors.toSet());
        Set<KvtKeyObj> kvtKeys = pvzDataList.stream()
                .filter(pvz -> pvz.getPvzkvtkeyi() != 0)
                .map(pvz -> new KvtKeyObj(pvz.getPvzkvtkeyi()))
                .collect(Collectors.toSet());
        // An empty key set skips the load; if the loader returns the same key twice the first data
        // set is kept.
        Map<StoKeyObj, StoData> stoByKey = stoKeys.isEmpty() ? Map.of() : cachingDatasetLoader.load(stoKeys.stream().toList())
                .stream()
                .map(StoData.class::cast)
                .collect(Collectors.toMap(StoData::createKeyObj, Function.identity(), (a, b) -> a));
        Map<KvtKeyObj, KvtData> kvtByKey = kvtKeys.isEmpty() ? Map.of() : cachingDatasetLoader.load(kvtKeys.stream().toList())
                .stream()
                .map(KvtData.class::cast)
                .collect(Collectors.toMap(KvtData::createKeyObj, Function.identity(), (a, b) -> a));
        return new AssignmentLookupMaps(stoByKey, kvtByKey);
    }

    /**
     * Produces exactly one PriceValidity per PRV row, appended to the shared result list in PRV
     * order.
     */
    private void assemblePriceValidities(AssemblyContext ctx) {
        for (PrvData prvData : ctx.prvDataList()) {
            PrvKeyObj prvKey = prvData.createKeyObj();
            // A PRV whose base article has no filtered ART rows still yields a PriceValidity, with
            // empty ART, KAV and PTY lists.
            List<ArtData> artsForBase = ctx.artByBaseArtKey().getOrDefault(prvData.getPrvartkeyi(), List.of());
            List<AtyKeyObj> atyKeys = artsForBase.stream().map(ad -> new AtyKeyObj(ad.getArtatykeyi())).distinct().toList();
            // PTY rows from all article types of the base article are merged, sorted by PTY key
            // and then deduplicated, so the list keeps ascending key order.
            List<PtyData> ptyList = atyKeys.stream().flatMap(aty -> ctx.ptyByAty().getOrDefault(aty, List.of()).stream()).sorted(Comparator.comparingInt(PtyData::getPtykeyi)).distinct().toList();
            // ART rows whose KAV key is not in the catalog map are dropped rather than added as
            // null.
            List<KavData> kavList = artsForBase.stream().map(ad -> ctx.kavByKey().get(new KavKeyObj(ad.getArtkavkeyi()))).filter(Objects::nonNull).toList();
            List<PvzData> pvzForPrv = ctx.pvzByPrv().getOrDefault(prvKey, List.of());
            List<PvfData> pvfForPrv = ctx.pvfByPrv().getOrDefault(prvKey, List.of());
            // A PVZ row with STO or KVT key 0 finds nothing in the maps, and the null is filtered
            // out; distinct stops rows shared by several PVZ rows from repeating.
            List<StoData> stoList = pvzForPrv.stream().map(pvz -> ctx.stoByKey().get(new StoKeyObj(pvz.getPvzstokeyi()))).filter(Objects::nonNull).distinct().toList();
            List<KvtData> kvtList = pvzForPrv.stream().map(pvz -> ctx.kvtByKey().get(new KvtKeyObj(pvz.getPvzkvtkeyi()))).filter(Objects::nonNull).distinct().toList();
            ctx.result().add(new PriceValidity.Builder(prvData, ctx.locale()).setArtDataSets(artsForBase).setKavDataSets(kavList).setPvzDataSets(pvzForPrv).setStoDataSets(stoList).setKvtDataSets(kvtList).setPvfDataSets(pvfForPrv).setPtyDataSets(ptyList).build());
        }
    }

    private record AssignmentsBundle(List<PvzData> pvzDataList, List<PvfData> pvfDataList) {}

    private record ArtKavBundle(List<ArtData> filteredArtData, Map<KavKeyObj, KavData> kavByKey) {}

    private record AssignmentLookupMaps(Map<StoKeyObj, StoData> stoByKey, Map<KvtKeyObj, KvtData> kvtByKey) {}

    /**
     * Holds the maps of one batch; result is the list shared across all batches, which assembly
     * appends to.
     */
    private record AssemblyContext(List<PriceValidity> result,
                                   List<PrvData> prvDataList,
                                   Locale locale,
                                   Map<Integer, List<ArtData>> artByBaseArtKey,
                                   Map<KavKeyObj, KavData> kavByKey,
                                   Map<PrvKeyObj, List<PvzData>> pvzByPrv,
                                   Map<PrvKeyObj, List<PvfData>> pvfByPrv,
                                   Map<AtyKeyObj, List<PtyData>> ptyByAty,
                                   Map<StoKeyObj, StoData> stoByKey,
                                   Map<KvtKeyObj, KvtData> kvtByKey) {}

    /**
     * Splits any iterable into lists of at most 1000 in iteration order; an empty input gives an
     * empty list, never an empty batch.
     */
    private static <T> List<List<T>> getPartitions(Iterable<T> items) {
        SafeGuard.notNull(items);
        List<List<T>> batches = new ArrayList<>();
        List<T> current = new ArrayList<>(1000);
        for (T item : items) {
            current.add(item);
            // The size is checked after adding, so a batch is closed when it reaches exactly 1000,
            // e.g. item 1000 closes the first and item 1001 opens the second.
            if (current.size() >= 1000) {
                batches.add(current);
                current = new ArrayList<>(1000);
            }
        }
        // Adds the last partial batch, e.g. the 500 leftover items of 2500.
        if (!current.isEmpty()) {
            batches.add(current);
        }
        return batches;
    }

    @Override
    public List<PriceValidity> createModelPriceValidities(Set<Integer> baseArtKeys) throws ComoException {

        SafeGuard.notEmptyCollection(baseArtKeys);
        SafeGuard.notNull(katKey);
        SafeGuard.notNull(ktyKey);

        // Load conditionally all available article QV keys KAV
        KavData condKavDataSet = new KavData.Builder().setKavkatkeyi(katKey.getKatkeyi()).build();
        List<KavData> kavDataList = cachingDatasetLoader.loadConditional(condKavDataSet, new int[]{1});
        Map<KavKeyObj, KavData> kavDataMap = kavDataList.stream().collect(Collectors.toMap(KavData::createKeyObj, Function.identity()));

        // Load all articles
        List<ArtData> condArtDataSets = baseArtKeys.stream()
                .flatMap(baseArtKey -> kavDataList.stream().map(kav -> new ArtData.Builder()
                                .setArtkeyi(baseArtKey)
                                .setArtktykeyi(ktyKey.getKtykeyi())
                                .setArtkavkeyi(kav.getKavkeyi())
                                .build()))
                .toList();
        int[] artDataIndexes = new int[]{0, 1, 2};
        List<ArtData> articleDataSets = condArtDataSets.stream()
                .flatMap(condArtData -> {
                    try {
                        return cachingDatasetLoader.loadConditional(condArtData, artDataIndexes).stream();
                    } catch (ComoException ce) {
                        throw new ComoRuntimeException(ce);
                    }
                })
                .toList();
        Map<Integer, List<ArtData>> artDataMap = articleDataSets.stream()
                .collect(Collectors.groupingBy(ArtData::getArtkeyi));
        Map<AtyKeyObj, List<ArtData>> articleTypeAssignments = articleDataSets.stream()
                .collect(Collectors.groupingBy(artData -> new AtyKeyObj(artData.getArtatykeyi())));

        // Load PTY datasets
        final IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
        final Locale locale = masterAccessor.getLocale();
        Map<AtyKeyObj, List<PtyData>> prsPtyDataMap = new HashMap<>();
        // PTY rows are loaded once per distinct article type over all base keys, not per base key.
        for (Map.Entry<AtyKeyObj, List<ArtData>> entry : articleTypeAssignments.entrySet()) {
            AtyKeyObj atyKey = entry.getKey();
            ArticleType articleType = masterDataAccessor.getArticleType(atyKey);
            PtyKeyObj[] genPtyKeys = articleType.getGenericPricePropertyTypeKeys().toArray(PtyKeyObj[]::new);
            List<PtyData> ptyDataSetList = List.of(cachingDatasetLoader.loadSorted(genPtyKeys, PtyData.class));
            prsPtyDataMap.put(atyKey, ptyDataSetList);
        }

        // Create Price Validity objects
        String userName = masterAccessor.getUserName();
        List<PriceValidity> priceValidities = new ArrayList<>(baseArtKeys.size());
        // One PriceValidity per base key in the set's iteration order, including keys with no ART
        // rows, which get empty lists.
        for (Integer baseArtKey : baseArtKeys) {

            List<ArtData> artDataSetList = artDataMap.getOrDefault(baseArtKey, List.of());

            // Extract all AtyKeys
            List<AtyKeyObj> atyKeys = artDataSetList.stream().map(artData -> new AtyKeyObj(artData.getArtatykeyi())).distinct().toList();

            // Extract all KavKeys
            List<KavKeyObj> kavKeys = artDataSetList.stream().map(artData -> new KavKeyObj(artData.getArtkavkeyi())).toList();

            // Extract PTY datasets
            List<PtyData> ptyDataSetList = atyKeys.stream()
                    .flatMap(atyKey -> prsPtyDataMap.get(atyKey).stream())
                    .sorted(Comparator.comparingInt(PtyData::getPtykeyi)) // Let the list be sorted by PTY key
                    .distinct()
                    .toList();

            // Take all KAV datasets
            List<KavData> kavDataSetList = kavKeys.stream().map(kavDataMap::get).toList();

            // Create price validity object
            PriceValidity priceValidity = new PriceValidity.Builder(new PrvData.Builder()
                    .setPrvartkeyi(baseArtKey)
                    .setPrvnlbc(userName)
                    .build(), locale)
                    .setArtDataSets(artDataSetList)
                    .setKavDataSets(kavDataSetList)
                    .setPtyDataSets(ptyDataSetList)
                    .build();
            priceValidities.add(priceValidity);
        }

        return priceValidities;
    }

    @Override
    public List<StoData> getStores(KtyKeyObj ktyKey, List<CltKeyObj> clusterKeys) throws ComoException {
        if (ktyKey == null) {
            return List.of();
        }
        if (Objects.nonNull(clusterKeys)) {
            if (clusterKeys.isEmpty()) {
                StoData condStoData = new StoData.Builder().setStoktykeyi(ktyKey.getKtykeyi()).build();
                return cachingDatasetLoader.loadConditional(condStoData, new int[]{1});
            } else {
                List<StoData> condStoDataList = clusterKeys.stream()
                        .map(cltKey -> new StoData.Builder()
                                .setStoktykeyi(ktyKey.getKtykeyi())
                                .setStocltkeyi(cltKey.getCltkeyi())
                                .build())
                        .toList();
                try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                    return DataSetUtils.select(StoData.class).bind(condStoDataList).execute(sqlAccess);
                }
            }
        }
        return List.of();
    }

    @Override
    public Map<CltKeyObj, String> getClusterNames() {

        final RightsChecker rightsChecker = masterAccessor.getRightsChecker();
        final IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();

        if (rightsChecker.isClusterFeatureOn()) {
            try {
                CltData[] clusters = masterDataAccessor.getCluster();
                if (Objects.nonNull(clusters)) {
                    // toMap has no merge function, so duplicate cluster keys would throw
                    // IllegalStateException.
                    return Stream.of(clusters).collect(Collectors.toMap(CltData::createKeyObj, CltData::getCltbezc));
                }
            } catch (ComoException ce) {
                throw new ComoRuntimeException(ce);
            }
        }

        return Collections.emptyMap();
    }

    @Override
    public void evictCache() {
        cache.clear();
    }

    @Override
    public void synchronizePrices(List<PrvData> prvDataList) throws ComoException {
        if (prvDataList == null || prvDataList.isEmpty()) {
            return;
        }
        IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            PriceValiditySynchronizer synchronizer = new PriceValiditySynchronizer(masterDataAccessor, sqlAccess);
            for (PrvData prvData : prvDataList) {
                synchronizer.synchronize(prvData);
            }
        }
    }
}
