/*
 * Computes rule-driven automatic shop assignments (PszData rows) and reconciles them with the rows
 * already stored. A shop's rule text is split on ";" into alternatives and each alternative on ","
 * into sub-rules. Each sub-rule becomes search items that are run through ElementFilter and cached
 * per instance; sub-rule results are intersected and alternatives are unioned. The result can be
 * expanded to every variant of each element, then compared with existing rows so that obsolete
 * automatic rows are deleted and new ones are numbered and inserted. The element-driven entry
 * point finds the shops of the elements' variants, runs the per-shop pass in memory, and inserts
 * the collected rows itself. Every query method compiles, executes and drains its result on the
 * one shared sqlAcc before returning.
 */
package com.drasalor.lago.lfc.shops.autoshopassignment;

import com.drasalor.common.tools.cache.LruCache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.lfc.hierarchy.threading.ContainerLoaderFolder;
import com.drasalor.lago.lfc.hierarchy.threading.CriteriaContainerLoaderDataProviderLFC;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.shops.ShopsUtil;
import com.drasalor.lago.lfc.shops.assignment.PszCreator;
import com.drasalor.lago.lfc.shops.assignment.PszLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SgrKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.datasets.extenders.SortItemDataExt;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.model.enums.ShopAssignmentAutomaticFlagEnum;
import com.drasalor.lago.model.enums.ShopFlagsEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds per-run state: counters for logging, an LRU cache of sub-rule results, and the
 * case-sensitivity setting read once at construction.
 */
public class AutoShopAssignment {
   
    /**
     * Single database access object that every query in this class compiles, binds and fetches on
     * in turn; it is also passed to the loaders, ElementFilter and PszCreator.
     */
    private SQLAccess sqlAcc;
   
    /**
     * Separates alternatives in a shop rule: the rule "a,b;c" assigns elements matching both a and
     * b, plus those matching c.
     */
    public static final String RULES_SEPARATOR_OR = ";";
   
    /**
     * Separates sub-rules within one alternative; an element must be found by every sub-rule of
     * that alternative.
     */
    public static final String RULES_SEPARATOR_AND = ",";
   
    /**
     * Read from central configuration in the constructor and false if that read fails; false makes
     * getSearchItems set ignorecase on the search.
     */
    private boolean isCaseSensitive;
   
    /**
     * Static, so every instance shares it; getCatalogsOfCatalogType fills an entry on the first
     * lookup of a catalog type, and nothing here refreshes or removes entries.
     */
    private static Map<KtyKeyObj, List<KatKeyObj>> ktyKeyToKatKeyObjs = new HashMap<>();
   
    /**
     * Incremented once per sub-rule that produced search items, whether its result came from the
     * cache or not; it also drives how often log() writes.
     */
    private int numSearches;
   
    /**
     * Incremented by the Runnable handed to subRulesCache.request and reported against numSearches
     * in the log.
     */
    private int numRestoredSearches;
   
    private DataSetLoader loader;
   
    private PszLoader shopAssignmentLoader;
   
    /**
     * When true, getShopAssignmentsForShop only records the size of the computed result and
     * writes, deletes and updates nothing.
     */
    private boolean isPreview;
   
    /**
     * Per-instance cache of sub-rule results with a capacity of 50_000 entries; its keys are built
     * by string concatenation, so they depend on the toString of the key objects involved.
     */
    private LruCache<String,List<ProKeyObj>> subRulesCache = new LruCache<>(50_000);
   
    public AutoShopAssignment (SQLAccess sqlAcc, boolean isPreview) {
        this.sqlAcc = sqlAcc;
        this.isPreview = isPreview;
        // Both loaders share this instance's sqlAcc.
        loader = new DataSetLoader(sqlAcc);
        shopAssignmentLoader = new PszLoader (this.sqlAcc);
        try {
            IAccessor acc = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.sqlAcc).getGlobalCentralConfigAccessor();
            // Reads the "RulesCaseSensitive" setting with a default of false.
            isCaseSensitive = acc.getBooleanValue("LAGO", "Shops", "RulesCaseSensitive", false );
      }
        catch (ComoException e) {
            // On a configuration failure the constructor still completes and searches run
            // case-insensitively.
            isCaseSensitive = false;
            Logger.APPLICATION.error("Unable to access the central configuration.", e );
      }
    }
   
    public AutoShopChangeLog getShopAssignmentsForShop (ShoKeyObj shopKey, boolean applyGlobal,
        KatKeyObj catalogKey, boolean keepAssignmentsInOtherVariants) throws ComoException{
        // A shop that cannot be loaded gives a null shopData, which the overload below turns into
        // an empty change log.
        ShoData shopData = (ShoData) loader.load (shopKey);
        // Persists the result (insertToDB true) and uses no whitelist, so every existing automatic
        // assignment in scope can be removed.
        return getShopAssignmentsForShop (shopData, applyGlobal, catalogKey, keepAssignmentsInOtherVariants, true, null);
    }
   
    /**
     * Compute and persist shop assignments of shopData with given settings.
     * If shop was assigned before, only new changes are persisted (removed or added assignments).
     * @throws ComoException 
     */
    public AutoShopChangeLog createShopAssignmentsForShop(ShoData shopData, boolean applyGlobal,
            KatKeyObj catalogKey, boolean keepAssignmentsInOtherVariants) throws ComoException {
        // Same as the key-based entry point, except that the caller supplies the loaded ShoData.
        return getShopAssignmentsForShop(shopData, applyGlobal, catalogKey, keepAssignmentsInOtherVariants, true, null);
    }   
   
    /**
     * Search Shop Rules for Elements. 
     * @throws ComoException 
     */
    public AutoShopChangeLog getShopAssignmentsForShop (ShoData shopData, boolean applyGlobal,
        KatKeyObj catalogKey, boolean keepAssignmentsInOtherVariants, boolean insertToDB, Set<ProKeyObj> whiteList) throws ComoException{
        // Returned as is when shopData is null. For a preview it carries only the result count;
        // otherwise createAssignments fills it.
        AutoShopChangeLog changes = new AutoShopChangeLog();
        Set<PszData> assignments = new HashSet<>();
      
        if (shopData == null) {
            return changes;
        }
      
        boolean globalShop = false;
        // A shop whose shomtys is MASTER_CATTYPE is treated as global: applySearch then reads
        // shomaskeyi as a catalog type key and searches every qualifying catalog of that type.
        // Otherwise shomaskeyi is read as a single catalog key.
        if (shopData.getShomtys() == ShomtysEnum.MASTER_CATTYPE.value) {
            globalShop = true;
        }
      
        applySearch (shopData, applyGlobal,catalogKey, assignments,
            globalShop, Optional.ofNullable(whiteList));
      
        Set<PszData> result;
        List<PszData> allExistingAutoAssignmentsInRelevantVars;
      
        if (applyGlobal) {
            // When applying globally, each found element is copied into every variant visible to
            // this shop. The comparison then covers the shop's rows in all variants, selected by
            // shokeyi alone.
            result = expandAssignments(assignments);
            allExistingAutoAssignmentsInRelevantVars = getExistingPszInAllVariants ( List.of(shopData.getShokeyi()) );
        } else {
            result = assignments;
            // respect all variants, there might be manual or rule assignments somewhere else
            if (keepAssignmentsInOtherVariants) {
                // Selects only the rows of this shop variant (shokeyi plus shovarkeyi), so rows in
                // other variants never enter the comparison and are never deleted here.
                allExistingAutoAssignmentsInRelevantVars = getExistingPsz(List.of(shopData.createKeyObj()));
            } else {
                // Here the comparison covers every variant of the shop, so automatic rows in other
                // variants that the current result no longer contains are deleted.
                allExistingAutoAssignmentsInRelevantVars = getExistingPszInAllVariants( List.of(shopData.getShokeyi()) );  
            }
        }
        if (!isPreview) {
            createAssignments(shopData, insertToDB, Optional.ofNullable(whiteList), changes, result, allExistingAutoAssignmentsInRelevantVars);
        } else {
            // Preview mode writes nothing: existing rows stay untouched and the rules-not-applied
            // flag is not cleared.
            changes.setPreviewResult(result.size());
        }
        return changes;
    }

    /**
     * Reconciles the computed result with existing rows in this order: delete obsolete automatic
     * rows, number the new rows, insert them if insertToDB is set, log the changes and clear the
     * shop's flag. Deletions and the flag update happen even when insertToDB is false.
     */
    private void createAssignments(ShoData shopData, boolean insertToDB, Optional<Set<ProKeyObj>> whiteList, AutoShopChangeLog changes, Set<PszData> result, List<PszData> allExistingAutoAssignmentsInRelevantVars) throws ComoException {
        List<PszData> obsoletePsz = new ArrayList<>();
      
        // Groups the result by variant key into keys built with position 0, so the removal check
        // below compares shop, element and variant and ignores position numbers.
        Map<Integer, Set<PszKeyObj>> resultList = new HashMap<>();
        for (PszData r: result) {
            Set<PszKeyObj> resultSameKav = resultList.computeIfAbsent(r.getPszkavkeyi(), v-> new HashSet<>());
            resultSameKav.add(new PszKeyObj(r.getPszshokeyi(), r.getPszprokeyi(), 0));
        }
      
        int autoVal = ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_AUTOMATIC.value;
        for (PszData existing: allExistingAutoAssignmentsInRelevantVars) {
            // Built as (element key, variant key) so it can be compared with the whitelist
            // entries.
            ProKeyObj existsingProKey = new ProKeyObj(existing.getPszprokeyi(), existing.getPszkavkeyi());
          
            // With a whitelist, as in the element-driven pass, rows of other elements are neither
            // deleted nor otherwise considered.
            if (whiteList.isPresent() && !whiteList.get().contains(existsingProKey)) {
                // assignments of other elements are currently irrelevant
                continue;
            }
          
            // Only rows flagged ASSIGNMENT_AUTOMATIC can become obsolete; any other flag value is
            // kept.
            if (existing.getPszafgs() != autoVal) {
                // preserve manual assignments
                continue;
            }
          
            Set<PszKeyObj> resultSameKav = resultList.get(existing.getPszkavkeyi());
            // Example: an existing automatic row (shop 5, element 7, variant 100) survives only if
            // the result holds a row for shop 5, element 7 and variant 100.
            if (resultSameKav != null && resultSameKav.contains(new PszKeyObj(existing.getPszshokeyi(), existing.getPszprokeyi(), 0))) {
                // rule assignment still exists
                continue;
            }
          
            // not a manual assignment and no longer in place, remove
            obsoletePsz.add(existing);
        }
      
        // Indexes every existing row of any flag by variant, keyed by each row's own createKeyObj,
        // so that result rows equal to an existing key are not inserted a second time.
        Map<Integer, Set<PszKeyObj>> allExList = new HashMap<>();
        for (PszData a: allExistingAutoAssignmentsInRelevantVars) {
            Set<PszKeyObj> allExSameKav = allExList.computeIfAbsent(a.getPszkavkeyi(), v-> new HashSet<>());
            allExSameKav.add(a.createKeyObj());
        }
      
        List<PszData> newPsz = new ArrayList<>();
        for (PszData r: result) {
            Set<PszKeyObj> allExSameKav = allExList.get(r.getPszkavkeyi());
            // Result rows all carry position 0 at this point, as set in applySubrule.
            if (allExSameKav != null && allExSameKav.contains(r.createKeyObj())) {
                // ignore already existing auto-assignments
                continue;
            }
            newPsz.add(r);
        }
      
        // remove obsolete assignments
        deleteAutoBulkPsz(obsoletePsz);
      
        // assign position numbers
        newPsz = sortAssignments(shopData.createKeyObj(), newPsz);
      
        // add new assignments
        if (insertToDB) {
            PszCreator pszCreator = new PszCreator (sqlAcc);
            // The second argument is passed as false; the keys returned are those recorded as
            // added.
            PszKeyObj[] added = pszCreator.addPszs ( newPsz.toArray ( new PszData[newPsz.size()] ), false );
            changes.addNewPszKeys ( Arrays.asList(added) );
            // Runs only after an actual insert, synchronizing the shop's elements through the
            // shop's shosgrkeyi group key.
            ShopsUtil.synchronizeShopElements ( new SgrKeyObj(shopData.getShosgrkeyi() ), sqlAcc, shopData.createKeyObj() );
        }
      
        // Recorded even without an insert; collectChanges reads these rows back through
        // getNewPszData.
        changes.addNewPszData(newPsz);
        changes.addDelPszKeys(obsoletePsz.stream().map(PszData::createKeyObj).toList());
      
        // Runs whenever this method runs, including when insertToDB is false.
        setFlagRulesApplied(shopData);
    }

    /**
     * Loads the shop rows matching a condition object on which only shokeyi is set, keeps those
     * carrying RULES_NOT_APPLIED, clears that bit and updates each one individually.
     */
    private void setFlagRulesApplied(ShoData shopData) throws ComoException {
        //remove 'rulesNotApplied' flag, if necessary
        ShoData condSho = new ShoData();
        List<ShoData> allVariants = new ArrayList<>();
        condSho.setShokeyi ( shopData.getShokeyi() );
        allVariants.addAll ( loader.loadConditional ( condSho, new int [] {0} ) );
        // Only rows that still carry the flag are updated; if none do, nothing is written.
        allVariants = allVariants.stream().filter(shoData -> FlagTools.isFlag(shoData.getShoflgi(), ShopFlagsEnum.RULES_NOT_APPLIED.value)).toList();
        if (!allVariants.isEmpty()) {
            allVariants.forEach(sho -> sho.setShoflgi(FlagTools.removeFlag(sho.getShoflgi(), ShopFlagsEnum.RULES_NOT_APPLIED.value)));
            for(ShoData sho : allVariants) {
                DataHandler.updRow(sho, sqlAcc);
            }
        }
    }

    /**
     * Fills assignments with the union of all alternatives of the shop's rule, each alternative
     * being the intersection of its sub-rules. For a non-global shop the catalogKey parameter is
     * replaced by the shop's own catalog. A missing catalog returns early with no assignments, and
     * createAssignments then treats every existing automatic row as obsolete.
     */
    private void applySearch ( ShoData shoData, boolean applyGlobal, KatKeyObj catalogKey, Set<PszData> assignments,
        boolean globalShop, Optional<Set<ProKeyObj>> whiteList ) throws ComoException {
        // The raw rule definition; its alternatives and sub-rules are split out below.
        String completeSearchString = shoData.getShodefc();
        KtyKeyObj catalogTypeKey = null;
      
        if (globalShop) {
            catalogTypeKey = new KtyKeyObj ( shoData.getShomaskeyi() );
        } else {
            catalogKey = new KatKeyObj ( shoData.getShomaskeyi());
            // For a global shop the caller's catalogKey is kept, and it may be null;
            // handleGlobalShop then searches every catalog of the type.
            KatData katData = (KatData) loader.load (catalogKey);
            if (katData == null) {
                return;
            }
            catalogTypeKey = new KtyKeyObj (katData.getKatktykeyi());
        }
      
        String[] tokens = StringTools.stringToArray(completeSearchString, RULES_SEPARATOR_OR);
      
        for (int i = 0; i < tokens.length; i++) {
            String singleSearch = tokens[i];
            String [] subRules = StringTools.stringToArray(singleSearch, RULES_SEPARATOR_AND);
            List<List<PszData>> searchResultsMain = new ArrayList<>();
            for (int j = 0; j < subRules.length; j++) {
                // Each sub-rule is dequoted before it is parsed; every call appends at most one
                // result list to searchResultsMain.
                applySubrule(shoData, applyGlobal, catalogKey, globalShop, catalogTypeKey, searchResultsMain, StringTools.dequote (subRules[j]));
            }
          
            // The sub-rule lists are intersected here; an alternative whose sub-rules all return
            // no search items yields an empty list.
            List<PszData> assignmentsOfMainRule = getAssignmentsMatchingAllCriteriaOfRule(searchResultsMain);
          
            for (PszData match: assignmentsOfMainRule) {
                // Whitelist membership is tested by scanning the set and comparing element and
                // variant keys, not by hashing, so each match costs a pass over the whitelist.
                if (whiteList.isPresent() && whiteList.get().stream().noneMatch(p-> p.getProkeyi() == match.getPszprokeyi() && p.getProkavkeyi() == match.getPszkavkeyi())) {
                    continue;
                }
                assignments.add(match);
            }
        }
    }

    /**
     * Runs one sub-rule and appends its hits, as automatic rows with position 0, to
     * searchResultsMain. If getSearchItems returns null, no list is appended, so that sub-rule
     * places no constraint on the intersection.
     */
    private void applySubrule(ShoData shoData, boolean applyGlobal, KatKeyObj catalogKey, boolean globalShop,
            KtyKeyObj catalogTypeKey, List<List<PszData>> searchResultsMain, String subRule) throws ComoException {
        List<SearchItemData> searchItems = getSearchItems ( catalogKey, globalShop, subRule, sqlAcc, isCaseSensitive );
        if (searchItems == null) {
            return;
        }
      
        ElementFilter eleFilter = new ElementFilter (sqlAcc);
        List<ProKeyObj> elementsToAssign;
        if (globalShop) {
            // The key joins the sub-rule text, the shop key object and applyGlobal; the catalog
            // key is not part of it.
            String cacheKey = subRule + shoData.createKeyObj() + applyGlobal;
            // A ComoException inside the loader is logged and turns into an empty list, which is
            // then cached like any other result.
            elementsToAssign = subRulesCache.request(cacheKey, () -> {
                List<ProKeyObj> assignedElements = new ArrayList<>();
                try {
                    assignedElements = handleGlobalShop(shoData, applyGlobal, catalogKey, catalogTypeKey, searchItems,
                            eleFilter);
                } catch (ComoException e) {
                    log (e.getLocalizedMessage());
                }
                return assignedElements;
            }, Optional.of((Runnable) () -> numRestoredSearches++), Collections.emptyList());
        } else {
            // A null variant key lets the search cover all variants of the catalog; when
            // concatenated into the cache key it appears as "null".
            KavKeyObj kavKey = applyGlobal ? null : new KavKeyObj (shoData.getShovarkeyi());
          
            String cacheKey = subRule + catalogKey + kavKey;
            elementsToAssign = subRulesCache.request(cacheKey, () -> {
                List<ProKeyObj> assignedElements = new ArrayList<>();
                try {
                    assignedElements = doApplySearch(kavKey, catalogKey, searchItems, eleFilter);
                } catch (ComoException e) {
                    log (e.getLocalizedMessage());
                }
                return assignedElements;
            }, Optional.of((Runnable) () -> numRestoredSearches++), Collections.emptyList());
        }
      
        // Counted after the cache lookup, so cached results and computed ones are counted alike.
        numSearches++;
        log ("Restored "+numRestoredSearches+" out of " + numSearches + " searches.");
      
        // Guards against the cache request producing null.
        if (elementsToAssign == null) {
            elementsToAssign = new ArrayList<>();
        }
      
        Set<PszData> tempResult = new HashSet<>();
        // Every row starts at position 0; real numbers are assigned later by sortAssignments.
        int psznumi = 0;
        for (ProKeyObj p : elementsToAssign) {
            PszData assignment = new PszData ();
            assignment.setPszprokeyi (p.getProkeyi());
            assignment.setPszkavkeyi (p.getProkavkeyi());
            assignment.setPszshokeyi (shoData.getShokeyi());
            assignment.setPsznumi (psznumi);
            assignment.setPszafgs ( ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_AUTOMATIC.value );
          
            // Collected in a set first, so entries that are equal under PszData's equality
            // collapse before the list is built.
            tempResult.add (assignment);
        }
      
        searchResultsMain.add (new ArrayList<PszData> (tempResult));
    }
   
   
    /**
     * Parses a sub-rule into search items by setting it as the definition of a temporary, unsaved
     * HirData with global master type and product-folder destination, then asking
     * ContainerLoaderFolder for its search items. A project key is set only for global shops, and
     * there catalogKey may be null. Null values are excluded and case handling follows
     * isCaseSensitive.
     */
    public static List<SearchItemData> getSearchItems(KatKeyObj catalogKey, boolean globalShop, String subRule, SQLAccess sqlAccess, boolean isCaseSensitive) throws ComoException {
        HirData tempHir = new HirData ();
        tempHir.setHirmtys (HirMasterTypeEnum.MASTER_GLOBAL.value);
        tempHir.setHirdtys (HirDestinationTypeEnum.DEST_PRODUCTFOLDER.value);
        tempHir.setHirdefc (subRule);
        ContainerLoaderFolder folder = new ContainerLoaderFolder (new CriteriaContainerLoaderDataProviderLFC(sqlAccess), tempHir, null);
        if (globalShop) {
            folder.setProjectKey(catalogKey);
        }
        folder.setExcludeNullValues (true);
        folder.getSearchConfig().ignorecase = !isCaseSensitive;
        CriteriaContainerLoaderDataProviderLFC dataProvider = new CriteriaContainerLoaderDataProviderLFC (sqlAccess);
        return folder.getSearchItemDatas(dataProvider, null, false);
    }
   
    /**
     * Searches the given catalog, or all catalogs of the catalog type when catalogKey is null,
     * keeping only catalogs that loadAndFilterProjects accepts. Unless applyGlobal is set, each
     * catalog is searched only in its variant whose variant type equals the shop's shovarkeyi, and
     * catalogs without such a variant are skipped. Hits from all catalogs are concatenated without
     * removing duplicates.
     */
    private List<ProKeyObj> handleGlobalShop(ShoData shoData, boolean applyGlobal, KatKeyObj catalogKey,
            KtyKeyObj catalogTypeKey, List<SearchItemData> searchItems, ElementFilter eleFilter) throws ComoException {
        KatKeyObj[] catalogKeys;
        if (catalogKey != null) {
            catalogKeys = new KatKeyObj [] { catalogKey };
        } else {
            catalogKeys = getCatalogsOfCatalogType ( catalogTypeKey );
        }
        List<ProKeyObj> allElements = new ArrayList<>();
        List<KatData> validProjects = loadAndFilterProjects(catalogKeys);
        for (KatData katData: validProjects) {
            KavKeyObj catalogVariant = null;
            if (!applyGlobal) {
                // For a global shop, shovarkeyi is used as a variant type key and resolved to this
                // catalog's own variant.
                KavKeyObj kav = getCatalogVariant (katData.createKeyObj(), new KvtKeyObj (shoData.getShovarkeyi()));
                if (kav == null) {
                    // catalog does not have the variant
                    continue;
                }
                catalogVariant = kav;
            }
            allElements.addAll ( doApplySearch(applyGlobal ? null : catalogVariant, katData.createKeyObj(), searchItems, eleFilter));
        }
        List<ProKeyObj> elementsToAssign = allElements;
        return elementsToAssign;
    }
   
    /**
     * Keeps only catalogs whose katspes equals CAT_LOCK_INWORK and whose katflgi has flag 2 set.
     * Catalogs that load but fail the test are logged and skipped; keys that load as null are
     * dropped silently.
     */
    private List<KatData> loadAndFilterProjects(KatKeyObj[] projectKeys) throws ComoException {
        List<KatData> validProjects = new ArrayList<>();
        for (KatKeyObj currCatalog : projectKeys) {
            KatData katData = (KatData) loader.load (currCatalog);
            if (katData != null && katData.getKatspes() == KatspesEnum.CAT_LOCK_INWORK.value && FlagTools.isFlag (katData.getKatflgi(), 2)) {
                validProjects.add (katData);
            } else if (katData != null) {
                Logger.APPLICATION.log("Project "+katData.getKatbezc() + " skipped. ");
            }
        }
        return validProjects;
    }
   
    /**
     * Runs the search items against one catalog, and against one variant when variantKey is set,
     * with no sort items, returning element keys. A search failure is logged and yields an empty
     * list instead of an exception. The returned list comes from Arrays.asList, so it has a fixed
     * size.
     */
    private List<ProKeyObj> doApplySearch ( KavKeyObj variantKey, KatKeyObj catalogKey, List<SearchItemData> searchItems, ElementFilter eleFilter) throws ComoException {
        List<SearchItemDataExt> searchItemExt = new ArrayList<>();
        for (SearchItemData s : searchItems) {
            searchItemExt.add (new SearchItemDataExt(s));
        }
        List<ProKeyObj> result = new ArrayList<>();
      
        try {
            // A null variantKey passes a null variant array, leaving the search unrestricted by
            // variant.
            result = Arrays.asList ( ElementFilter.getProKeys (eleFilter.getEleKeys (catalogKey, (variantKey == null ? null : new KavKeyObj [] {variantKey}),
                searchItems.toArray ( new SearchItemData [searchItems.size ()]), false,
                new SortItemData [0], false, false)) );
        }
        catch (ComoException e) {
            log (e.getLocalizedMessage());
        }
        return result;
    }
   
    /**
     * Value-style key made of variant, catalog, search items and sort items; equals and hashCode
     * also include the enclosing AutoShopAssignment, so keys from different instances never
     * compare equal.
     */
    private class SearchResultKey {
        KavKeyObj variantKey;
        KatKeyObj catalogKey;
        List<SearchItemDataExt> searchItems;
        SortItemDataExt [] sortItems;

    @Override
    public int hashCode () {
        // Combines the enclosing instance's hash, the sort items array by content, and the
        // remaining fields through Objects.hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + getEnclosingInstance().hashCode();
        result = prime * result + Arrays.hashCode(sortItems);
        result = prime * result + Objects.hash(catalogKey, searchItems, variantKey);
        return result;
    }
      
    @Override
    public boolean equals (Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SearchResultKey other = (SearchResultKey) obj;
        if (!getEnclosingInstance().equals(other.getEnclosingInstance())) {
            return false;
        }
        return Objects.equals(catalogKey, other.catalogKey) && Objects.equals(searchItems, other.searchItems)
            && Arrays.equals(sortItems, other.sortItems) && Objects.equals(variantKey, other.variantKey);
    }

      
        SearchResultKey(KavKeyObj variantKey, KatKeyObj catalogKey, List<SearchItemDataExt> searchItems, SortItemDataExt [] sortItems) {
            this.variantKey = variantKey;
            this.catalogKey = catalogKey;
            this.searchItems = searchItems;
            this.sortItems = sortItems;
        }

        private AutoShopAssignment getEnclosingInstance() {
            return AutoShopAssignment.this;
        }
    
    }
   
    /**
     * Assigns psznumi to the given rows in list order. An element that already has a number in
     * another variant of the shop reuses it; a new element gets the running number plus the count
     * of new elements seen so far. Example with a next free number of 10 and new elements A, B, C:
     * A gets 10, B gets 1+10=11, C gets 2+11=13. A repeated element, such as the same element in
     * another variant, reuses its first number.
     */
    private List<PszData> sortAssignments(ShoKeyObj shop, List<PszData> assignments) throws ComoException {
        Map<Integer, Integer> baseKeys = new HashMap<>();
        // Starts from one above the highest position in the shop, ignoring this variant's
        // automatic rows.
        int nextFreePosNumber = getNextPositionNumber (shop.getShokeyi(), shop.getShovarkeyi());
      
        Map<Integer, Integer> posNumbers = getPositionNumbers(shop.getShokeyi(), shop.getShovarkeyi());
      
        for (PszData p : assignments) {
            Integer existingPsznumi = posNumbers.get(p.getPszprokeyi());
            if (existingPsznumi != null) {
                // Reusing an existing number also moves the running number, so the next new
                // element is counted from that number onward.
                nextFreePosNumber = existingPsznumi;
            } else {
                if (!baseKeys.containsKey(p.getPszprokeyi ())) {
                    nextFreePosNumber = baseKeys.keySet().size () + nextFreePosNumber;
                    baseKeys.put (p.getPszprokeyi (), nextFreePosNumber);
                } else {
                    Integer numsObj = baseKeys.get(p.getPszprokeyi());
                    if (numsObj != null) {
                        nextFreePosNumber = numsObj;
                    } else {
                        nextFreePosNumber = 0;
                    }
                }
            }
            p.setPsznumi ( nextFreePosNumber );
        }
      
        return assignments;
    }
   
    /**
     * Replaces each assignment by one copy per variant of its element that is visible to the
     * assignment's shop, looking those variants up with one query batch per shop. An element with
     * no matching variant drops out entirely. Example: element 7 visible in variants 100 and 101
     * yields two clones, with variant keys 100 and 101.
     */
    private Set<PszData> expandAssignments(Set<PszData> assignments) throws ComoException {
        log("Expanding "+assignments.size()+" assignments into all variants.");
      
        Set<PszData> allAssignments = new HashSet<>();
        ListMap<Integer, PszData> assignmentsByShop = new ListMap<>();
      
        for (PszData a: assignments) {
            assignmentsByShop.add(a.getPszshokeyi(), a);
        }
      
        for (Integer shoKeyi: assignmentsByShop.keySet()) {
            List<PszData> pszDatasForShop = assignmentsByShop.get(shoKeyi);
            Set<Integer> prokeyis = pszDatasForShop.stream().map(PszData::getPszprokeyi).collect(Collectors.toSet());
            List<ProKeyObj> variants = getVariantsForEleBaseKey(prokeyis, shoKeyi);
            for (PszData originalAssignment : pszDatasForShop) {
                // Scans the shop's whole variant list for each assignment.
                List<ProKeyObj> expandedToVariants = variants.stream().filter(pro->pro.getProkeyi()==originalAssignment.getPszprokeyi()).toList();
                    for (ProKeyObj variant : expandedToVariants) {
                        // Works on a clone, so the input assignment keeps its original variant
                        // key.
                        PszData pszKav = originalAssignment.clone();
                        pszKav.setPszkavkeyi(variant.getProkavkeyi());
                        allAssignments.add(pszKav);
                    }
               
            }
        }
      
        return allAssignments;
    }
   
    /**
     * Returns (element, variant) pairs for the given element keys, in IN-clause chunks produced by
     * SqlTools.getInClauses. A pair qualifies if a shop row with this shokeyi either has shomtys
     * MASTER_CATALOG and shovarkeyi equal to the variant key, or has MASTER_CATTYPE and shovarkeyi
     * equal to that variant's kavkvtkeyi.
     */
    private List<ProKeyObj> getVariantsForEleBaseKey (Set<Integer> prokeys, int pszshokeyi) throws ComoException {
        List<ProKeyObj> result = new ArrayList<>();
       
        for (String inClause : SqlTools.getInClauses(prokeys.stream().mapToInt(i -> i).toArray())) {
            String command = "SELECT prokeyi, prokavkeyi FROM pro " +
                "WHERE prokeyi IN $PROKEYIS$ " +
                "AND EXISTS ( SELECT 1 FROM sho " +
                "WHERE shokeyi = :1 " +
                "AND ( " +
                "( shomtys = :2 AND shovarkeyi = prokavkeyi ) " +
                "OR ( shomtys = :3 AND shovarkeyi = ( SELECT kavkvtkeyi FROM kav WHERE kavkeyi = prokavkeyi ) ) " +
                ") ) ";
           
            // The IN list is inserted as text, and the shop key and the two shomtys values are
            // bound.
            command = StringTools.searchAndReplace(command, "$PROKEYIS$", inClause);
           
            sqlAcc.compile(command);
            // Bind positions count from zero, so position 0 fills placeholder :1.
            sqlAcc.bind (0, pszshokeyi);
            sqlAcc.bind (1, ShomtysEnum.MASTER_CATALOG.value);
            sqlAcc.bind (2, ShomtysEnum.MASTER_CATTYPE.value);
            sqlAcc.execute();
          
            while (sqlAcc.fetch()) {
                result.add (new ProKeyObj (sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
            }
        }
      
        return result;
    }
   
    /**
     * Get the next free position number for the given shokeyi and shovarkeyi: the highest existing
     * position number plus one, ignoring automatic assignments of this variant.
     */
    private int getNextPositionNumber(int shokeyi, int shovarkeyi) throws ComoException {
        String command = "SELECT MAX(psznumi) FROM psz WHERE pszshokeyi = :1 " +
            "AND NOT ( pszafgs = :2 AND pszkavkeyi = :3 )";
            
        sqlAcc.compile (command);
        sqlAcc.bind (0, shokeyi);
        sqlAcc.bind (1, ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_AUTOMATIC.value);
        sqlAcc.bind (2, shovarkeyi);
        sqlAcc.execute();
      
        // Stays 0 when fetch returns no row.
        int maxVal = 0;
      
        if (sqlAcc.fetch()) {
            maxVal = sqlAcc.getLongValue(0)+1;
        }
      
        // Ends the select so that sqlAcc can be compiled again for the next query.
        sqlAcc.endSelect();
      
        return maxVal;
    }
   
    /**
     * Position numbers of the shop's elements in all other variants, by element key.
     */
    private Map<Integer, Integer> getPositionNumbers(int shokeyi, int shovarkeyi) throws ComoException {
        String command = "SELECT DISTINCT pszprokeyi, psznumi FROM psz WHERE pszshokeyi = :1 "+
            "AND NOT ( pszkavkeyi = :2 ) ORDER BY psznumi ";
      
        sqlAcc.compile(command);
        sqlAcc.bind(0, shokeyi);
        sqlAcc.bind(1, shovarkeyi);
        sqlAcc.execute();
      
        Map<Integer, Integer> eleKeyToNumbs = new HashMap<>();
      
        while (sqlAcc.fetch()) {
            eleKeyToNumbs.put(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
        }
      
        sqlAcc.endSelect();
      
        return eleKeyToNumbs;
    }
   
    /**
     * Retrieve the catalogs of a catalog type (cached).
     */
    private KatKeyObj [] getCatalogsOfCatalogType (KtyKeyObj catalogTypeKey) throws ComoException {
        List<KatKeyObj> catalogKeys = ktyKeyToKatKeyObjs.get (catalogTypeKey);
        if (catalogKeys != null) {
            return catalogKeys.toArray ( new KatKeyObj [catalogKeys.size()] );
        }
        catalogKeys = new ArrayList<> ();
        String comand = "SELECT katkeyi FROM kat WHERE katktykeyi = :1";
        sqlAcc.compile (comand);
        sqlAcc.bind (0, catalogTypeKey.getKtykeyi());
        sqlAcc.execute();
      
        while (sqlAcc.fetch()) {
            catalogKeys.add (new KatKeyObj (sqlAcc.getLongValue(0)));
        }
      
        sqlAcc.endSelect();
      
        // An empty result is stored too, so a type without catalogs is not queried again.
        ktyKeyToKatKeyObjs.put ( catalogTypeKey, catalogKeys );
      
        return catalogKeys.toArray ( new KatKeyObj [catalogKeys.size()] );
    }
   
    /**
     * Catalog variant of the given catalog for the variant type, or null if the catalog has none.
     */
    private KavKeyObj getCatalogVariant (KatKeyObj kat, KvtKeyObj kvtKeyObj) throws ComoException {
        KavKeyObj theVariant = null;
        String command = "SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1  AND kavkvtkeyi = :2";
      
        sqlAcc.compile (command);
        sqlAcc.bind (0, kat.getKatkeyi());
        sqlAcc.bind (1, kvtKeyObj.getKvtkeyi());
        sqlAcc.execute();
      
        if (sqlAcc.fetch()) {
            theVariant = new KavKeyObj (sqlAcc.getLongValue(0));
        }
      
        sqlAcc.endSelect();
      
        return theVariant;
    }
      
    /**
     * Intersects the result lists of one alternative's sub-rules. No lists gives an empty result,
     * a single list is returned unchanged, and any empty list empties the result. Otherwise the
     * first list's set keeps only rows contained in every other list, which depends on PszData
     * equality. Example: {A,B,C} and {B,C,D} give {B,C}.
     */
    private static List<PszData> getAssignmentsMatchingAllCriteriaOfRule(List<List<PszData>> tempResult) {
        List<PszData> result = new ArrayList<>();
        if (tempResult.isEmpty()) {
            return result;
        }
      
        if (tempResult.size() == 1) {
            return tempResult.get(0);
        }
      
        for (List<PszData> l: tempResult) {
            if (l.isEmpty()) {
                // all criteria must have at least 1 result, otherwise no results can be matched
                return result;
            }
        }
      
        List<Set<PszData>> sets = new ArrayList<>();
        for (List<PszData> l: tempResult) {
            sets.add(new HashSet<>(l));
        }
      
        // intersect the first set with the results of all other criteria
        Set<PszData> referenceSet = sets.get(0);
      
        for (int i = 1; i < tempResult.size(); i++) {
            // retainAll is called on the first set against each later list.
            referenceSet.retainAll(tempResult.get(i));
        }
      
        result = new ArrayList<> (referenceSet);
        return result;
    }

    /**
     * Recomputes rule assignments for specific elements across every shop that can show them. With
     * applyGlobal each element is expanded to all its stored variants; otherwise only its given
     * variant is used. The shops found are global shops whose variant type matches one of these
     * variants, plus shops placed directly on one of them, and they are processed by
     * collectChanges. The two lists starting empty are filled during that processing.
     */
    public AutoShopChangeLog getShopAssignmentsForElements(ProKeyObj[] elements, boolean applyGlobal, boolean keepAssignmentsInOtherVariants) throws ComoException {
        ListMap<ShoKeyObj, PszData> shopElements = new ListMap<>();
      
        Set<KavKeyObj> variants = new HashSet<>();
        Set<ProKeyObj> elementVariants = new HashSet<>();
      
        for (ProKeyObj p: elements) {
            if (applyGlobal) {
                // One query per element, returning every variant key found for that element key.
                List<KavKeyObj> eleVariants = getElementVariants(p);
                variants.addAll(eleVariants);
                
                for (KavKeyObj k: eleVariants) {
                    elementVariants.add(new ProKeyObj(p.getProkeyi(), k.getKavkeyi ()));
                }
            } else {
                KavKeyObj kav = new KavKeyObj ();
                kav.setKavkeyi ( p.getProkavkeyi() );
                if (!variants.contains(kav)) {
                    variants.add ( kav );
                }
                elementVariants.add(p);
            }
        }
      
        // Both lookups receive the same variant list, copied out of the set into an array.
        ShoData[] globalShops = getGlobalShopsForVariants(Arrays.asList(variants.toArray(new KavKeyObj[variants.size()])));
        ShoData[] localShops = getShopsForVariants(Arrays.asList(variants.toArray(new KavKeyObj[variants.size()])));
       
        List<ShoData> shops = new ArrayList<>();
        shops.addAll(Arrays.asList(globalShops));
        shops.addAll(Arrays.asList(localShops));
      
        // Collects the keys of shops whose rules were applied globally, so that their other
        // variant rows are skipped later in the loop.
        List<Integer> baseKeysGlobalShops = new ArrayList<>();
      
        return collectChanges(applyGlobal, keepAssignmentsInOtherVariants, shopElements, elementVariants, shops,
            baseKeysGlobalShops);
    }
   
    /**
     * Runs an in-memory per-shop pass for each shop, whitelisted to the element variants, then
     * rebuilds the rows for those element variants. For each element variant and each affected
     * shop it loads the stored rows, appends the new ones, renumbers them all and keeps those of
     * that element variant. The collected rows are expanded to variants and inserted here in one
     * addPszs call.
     */
    private AutoShopChangeLog collectChanges (boolean applyGlobal, boolean keepAssignmentsInOtherVariants,
            ListMap<ShoKeyObj, PszData> shopElements, Set<ProKeyObj> elementVariants, List<ShoData> shops,
            List<Integer> baseKeysGlobalShops)
            throws ComoException {
        AutoShopChangeLog resultingChanges = new AutoShopChangeLog();
      
        for (int i = 0; i < shops.size(); i++) {
            log ("Shop "+ i + " / " + shops.size());
            ShoData shop = shops.get(i);
          
            // A shop key already handled with global rules is skipped, because that pass already
            // covered all of its variants.
            if (baseKeysGlobalShops.contains(shop.getShokeyi())) {
                continue;
            }
          
            applyForShop(applyGlobal, keepAssignmentsInOtherVariants, shopElements, elementVariants, baseKeysGlobalShops,
                resultingChanges, shop);
        }
      
        Set<PszData> result = new HashSet<>();
      
        for (ProKeyObj p: elementVariants) {
            for (ShoKeyObj s: shopElements.keySet()) {
                // Loads the shop once per element variant, so the number of loads is elements
                // times shops.
                List<PszData> assignmentsForShop = loadExistingShopAssignments(s);
                assignmentsForShop.addAll(shopElements.get(s));
                // Renumbers existing and new rows together, writing psznumi into the loaded
                // objects.
                assignmentsForShop = sortAssignments(s, assignmentsForShop);
                
                for (PszData psz: assignmentsForShop) {
                    if (psz.getPszprokeyi() == p.getProkeyi() && psz.getPszkavkeyi() == p.getProkavkeyi()) {
                        if (!result.contains(psz)) {
                            result.add(psz);
                        }
                    }
                }
            }
        }
      
        // Expands every collected row, including loaded existing rows of the element variant, to
        // the variants visible to its shop.
        result = expandAssignments(result);
      
        resultingChanges.addNewPszData(result);
       
        PszCreator pszCreator = new PszCreator(sqlAcc);
        PszKeyObj[] added = pszCreator.addPszs(result.toArray(new PszData[0]), false);
       
        // Drops the row data merged from the per-shop logs as well, so the returned log carries
        // the added keys plus the deletion keys gathered per shop.
        resultingChanges.getNewPszData().clear();
        resultingChanges.getNewPszKeys().clear();
       
        resultingChanges.addNewPszKeys(Arrays.asList(added));
      
        return resultingChanges;
    }

    /**
     * Runs the in-memory per-shop pass and merges its log into resultingChanges. The new rows are
     * also recorded under the shop key for collectChanges. With applyGlobal, expansion to all
     * variants happens only if the shop's rows share one rule text; such a shop's key is then
     * recorded so that its other rows are skipped.
     */
    private void applyForShop(boolean applyGlobal, boolean keepAssignmentsInOtherVariants,
            ListMap<ShoKeyObj, PszData> shopElements, Set<ProKeyObj> elementVariants, List<Integer> baseKeysGlobalShops,
            AutoShopChangeLog resultingChanges, ShoData shop) throws ComoException {
        AutoShopChangeLog assignmentsForShop;
      
        if (applyGlobal) {
            boolean rulesGlobal = areRulesOfShopsGlobal(shop);
            if (rulesGlobal) {
                baseKeysGlobalShops.add(shop.getShokeyi());
            }
            // The whitelist limits both the assignments found and the deletions to the given
            // element variants.
            assignmentsForShop = getShopAssignmentsForShop(shop, rulesGlobal, null, keepAssignmentsInOtherVariants, false, elementVariants);
        } else {
            // Without applyGlobal no whitelist is passed, so the pass covers every element of the
            // shop.
            assignmentsForShop = getShopAssignmentsForShop(shop, false, null, keepAssignmentsInOtherVariants, false, null);
        }
      
        if (assignmentsForShop != null) {
            for (PszData o : assignmentsForShop.getNewPszData()) {
                shopElements.add(shop.createKeyObj(), o);
            }
            resultingChanges.add(assignmentsForShop);
        }
    }
   
    /**
     * Appends the current search count to the line and writes it only when isLog allows.
     */
    private void log(String logLine) {
        if (isLog()) {
            String info = " (#search "+numSearches+")";
            Logger.APPLICATION.log(logLine + info);
        }
    }
   
    /**
     * Log for the first search, then every 10th up to 100, every 100th up to 1000, every 1000th up to 10000
     * and every 10000th after that.
     */
    private boolean isLog() {
        // Also true before any search has run, when the count is 0; for example, 50 logs, 55 does
        // not, and 20000 logs.
        return numSearches <= 1 || (numSearches <= 100 && numSearches % 10 == 0) ||
            (numSearches <= 1000 && numSearches % 100 == 0) || (numSearches <= 10000 && numSearches % 1000 == 0) ||
            numSearches % 10000 == 0;
    }
   
    /**
     * Returned as a mutable ArrayList because collectChanges appends the newly found rows to it.
     */
    private List<PszData> loadExistingShopAssignments(ShoKeyObj shop) throws ComoException {
        PszKeyObj[] pszKeys = shopAssignmentLoader.getByKeys (new ShoKeyObj[] {shop});
        PszData[] pszDatas = loader.loadAll (pszKeys, PszData.class);
        return new ArrayList<> (Arrays.asList(pszDatas));
    }
   
    /**
     * Returns every distinct variant key stored for the element key; the variant part of the given
     * key is ignored.
     */
    private List<KavKeyObj> getElementVariants ( ProKeyObj p ) throws ComoException {
        List<KavKeyObj> variants = new ArrayList<> ();
      
        String statement = "SELECT DISTINCT prokavkeyi FROM pro WHERE prokeyi = :1 ";
      
        sqlAcc.compile(statement);
      
        sqlAcc.bind(0, p.getProkeyi());
        sqlAcc.execute();
      
        while (sqlAcc.fetch()) {
            variants.add (new KavKeyObj (sqlAcc.getLongValue(0)));
        }
      
        return variants;
    }
   
    /**
     * Counts the distinct rule texts among all rows sharing the shop's shokeyi. The rules count as
     * global when there is at most one, so zero rows also yields true. endSelect runs in finally,
     * so the select is ended even if execute or fetch throws.
     */
    public boolean areRulesOfShopsGlobal(ShoData shop) throws ComoException {
        boolean glob = true;
        String command = "SELECT COUNT(1) FROM ( SELECT /*+ INDEX(sho pk_sho) */\n"+
            "DISTINCT TO_CHAR(shodefc) FROM sho WHERE shokeyi = :1 ) tmp1\n";
      
        sqlAcc.compile(command);
        sqlAcc.bind(0, shop.getShokeyi());
      
        try {
            sqlAcc.execute();
            if (sqlAcc.fetch()) {
                if (sqlAcc.getLongValue(0) > 1) {
                    glob = false;
                }
            }
        } finally {
            sqlAcc.endSelect();
        }
      
        return glob;
    }
   
    /**
     * Finds shops with shomtys MASTER_CATTYPE whose shovarkeyi equals the variant type of any
     * given variant. Variants are handled in chunks of 250 as a literal IN list. An empty list
     * runs no query and returns an empty array, and shops matched by several chunks appear more
     * than once.
     */
    private ShoData[] getGlobalShopsForVariants(List<KavKeyObj> variants) throws ComoException {
        List<ShoData> theShops = new ArrayList<>();
      
        int stepSize = 250;
      
        for (int i = 0; i < variants.size(); i+=stepSize) {
            int toIdx = (i+stepSize);
            if (toIdx > variants.size()) {
                toIdx = variants.size();
            }
          
            List<KavKeyObj> catalogVariants = variants.subList(i, toIdx);
            StringBuilder kavBuilder = new StringBuilder(" ( ");
          
            for (KavKeyObj kav: catalogVariants) {
                kavBuilder.append(kav.getKavkeyi()+",");
            }
            // The builder always holds at least " ( ", so this always cuts the last character,
            // which for a non-empty chunk is the trailing comma. For example, variants 5 and 6
            // become " ( 5,6 ) ".
            if (kavBuilder.length() > 0) {
                kavBuilder = new StringBuilder(kavBuilder.substring(0, kavBuilder.length()-1));
            }
          
            kavBuilder.append(" ) ");
          
            ShoData prototype = new ShoData();
            String command = "SELECT DISTINCT %A FROM sho WHERE shomtys=:1 "
                +"AND  shovarkeyi IN  ( SELECT DISTINCT kvtkeyi FROM kvt, kav WHERE " +
                    "kavkvtkeyi = kvtkeyi "
                +" AND kavkeyi IN $KAVS$ ) ";
            command = StringTools.searchAndReplace(command, "$KAVS$", kavBuilder.toString());
            // DataHandler.parseSQL expands %A for the ShoData prototype, so that getRow can read
            // each row into a ShoData.
            command = DataHandler.parseSQL (prototype, command, null, null, false);
          
            sqlAcc.compile ( command );
            sqlAcc.bind (0, ShomtysEnum.MASTER_CATTYPE.value);
          
            sqlAcc.execute();
          
            while (sqlAcc.fetch()) {
                ShoData shop = new ShoData();
                DataHandler.getRow (shop, sqlAcc, 0);
                theShops.add(shop);
            }
        }
        return theShops.toArray(new ShoData[theShops.size()]);
    }
      
    /**
     * Returns every shop row whose shovarkeyi is one of the given variant keys, with no filter on
     * shomtys, in chunks of 250 built like getGlobalShopsForVariants.
     */
    private ShoData[] getShopsForVariants(List<KavKeyObj> catalogVariants) throws ComoException {
        List<ShoData> theShops = new ArrayList<>();
      
        int stepSize = 250;
        for (int i =0; i < catalogVariants.size (); i+=stepSize) {
            int toIdx = i+stepSize;
            if (toIdx >= catalogVariants.size()) {
                toIdx = catalogVariants.size();
            }
          
            List<KavKeyObj> variants = catalogVariants.subList(i, toIdx);
            StringBuilder kavBuilder = new StringBuilder(" ( ");
          
            for (KavKeyObj kav: variants) {
                kavBuilder.append(kav.getKavkeyi ()+",");
            }
            if (kavBuilder.length() > 0) {
                kavBuilder = new StringBuilder(kavBuilder.toString().substring(0, kavBuilder.length () - 1));
            }
          
            kavBuilder.append(" ) ");
          
            ShoData prototype = new ShoData();
            String command = "SELECT DISTINCT %A FROM sho WHERE shovarkeyi IN $KAVS$";
            command = StringTools.searchAndReplace( command, "$KAVS$", kavBuilder.toString());
            command = DataHandler.parseSQL (prototype, command, null, null, false);
          
            sqlAcc.compile(command);
            sqlAcc.execute();
          
            while (sqlAcc.fetch()) {
                ShoData shop = new ShoData();
                DataHandler.getRow(shop, sqlAcc, 0);
                theShops.add(shop);
            }
        }
        return theShops.toArray(new ShoData[theShops.size()]);
    }
      
    /**
     * Loads the stored rows of the given shop variants, matching (pszshokeyi, pszkavkeyi) pairs
     * built from each ShoKeyObj by SqlTools in chunks of IN clauses.
     */
    private List<PszData> getExistingPsz(List<ShoKeyObj> shopKeys) throws ComoException {
        List<PszData> pszDatas = new ArrayList<>();
      
        for (String inClause : SqlTools.getInClauses(shopKeys, new SqlTools.DataSetKeyDescriptor(ShoKeyObj.class))) {
           
            String command = "SELECT DISTINCT pszshokeyi, pszkavkeyi, pszprokeyi, pszafgs, psznumi"
                +" FROM psz WHERE (pszshokeyi, pszkavkeyi) IN $SHOKEYS$";
            command = StringTools.searchAndReplace (command, "$SHOKEYS$", inClause);
          
            sqlAcc.compile (command);
            sqlAcc.execute ();
          
            fetchPsz(pszDatas);
        }
      
        return pszDatas;
    }

    /**
     * Loads stored rows for the given shop keys in every variant. The keys are joined as text, so
     * [12, 15] becomes "12, 15"; the callers pass a single key.
     */
    private List<PszData> getExistingPszInAllVariants(List<Integer> shopKeys) throws ComoException {
        StringBuilder shoKeysBuilder = new StringBuilder();
        for (int i = 0; i < shopKeys.size(); i++) {
            shoKeysBuilder.append(shopKeys.get(i));
            if (i < shopKeys.size()-1) {
                shoKeysBuilder.append(", ");
            }
        }
       
        List<PszData> pszDatas = new ArrayList<>();
       
        String command = "SELECT DISTINCT pszshokeyi, pszkavkeyi, pszprokeyi,pszafgs, psznumi FROM psz "
            + "WHERE pszshokeyi IN ($SHOKEYIS$) ";
        command = StringTools.searchAndReplace(command, "$SHOKEYIS$", shoKeysBuilder.toString());
       
        sqlAcc.compile (command);
        sqlAcc.execute ();
       
        fetchPsz(pszDatas);
      
        return pszDatas;
    }

    /**
     * Drains the current result into new PszData objects, reading columns in the order both psz
     * queries select them: shop, variant, element, flag, position.
     */
    private void fetchPsz(List<PszData> pszDatas) throws ComoException {
        while (sqlAcc.fetch()) {
            int pszshokeyi = sqlAcc.getLongValue(0);
            int pszkavkeyi = sqlAcc.getLongValue(1);
            int pszprokeyi = sqlAcc.getLongValue(2);
            int pszafgs = sqlAcc.getLongValue(3);
            int psznumi = sqlAcc.getLongValue(4);
         
            PszData pszData = new PszData();
            pszData.setPszshokeyi(pszshokeyi);
            pszData.setPszkavkeyi(pszkavkeyi);
            pszData.setPszprokeyi(pszprokeyi);
            // The flag column is read as an int and narrowed to short for the setter.
            pszData.setPszafgs((short) pszafgs);
            pszData.setPsznumi(psznumi);
         
            pszDatas.add(pszData);
        }
    }
      
    /**
     * Deletes only automatic rows from the list, each through DataHandler.delRows using the field
     * indices 0, 2, 1. A failing delete is logged and the remaining rows are still processed, so
     * no exception reaches the caller.
     */
    private void deleteAutoBulkPsz(List<PszData> delList) {
        // filter manual assignments
        List<PszData> onlyAutomaticToDelete = delList.stream().filter(psz -> psz.getPszafgs() == ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_AUTOMATIC.value).toList();
      
        onlyAutomaticToDelete.forEach(psz -> {
            try {
                DataHandler.delRows(psz, sqlAcc, new int[] {0,2,1});
            } catch (ComoException e) {
                log("Existing shop assignment could not be deleted: "+psz+", cause: "+e.getLocalizedMessage());
            }
        });
    }
  
}
