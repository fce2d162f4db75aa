package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.AvzKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Utility class to cache the model tree data. The cache is filled if it is accessed.
 *
 */
public class LayoutTreeDataCache
{
    protected final LayoutModelTreeDataBuilder treeDataBuilder;
    protected final ILayoutModelTreeDataProvider dataProvider;
    protected Map<Integer, List<DokData>> dokDataMap;
    protected Map<DokKeyObj, List<KavKeyObj>> dokEquiMap;
    protected Map<AvzKeyObj, AvzData> avzDataMap;
    protected Map<KavKeyObj, KavData> kavDataMap;
    protected Map<KvtKeyObj, KvtData> kvtDataMap;
    protected Map<AdcKeyObj, AdcData> adcDataMap;
    protected Map<OhzKeyObj, List<OhzData>> ohzDataMap;
    protected Map<AdcKeyObj, OhzData> adcOhzDataMap;
    protected Map<HirKeyObj, HirData> hirDataMap;
    protected Map<Integer, List<AdcKeyObj>> hirAdcKeyMap;
    protected KatData katData;
    protected final Date defaultDate;

    // some master identifiers are required
    private HirMasterTypeEnum masterType;
    private int masterKey;
    private PavKeyObj pavKey;
    // holds a corresponding pagination data for each document
    private final Map<Integer, PagData> defaultPaginationDataMap;
    private final Map<DokKeyObj, PagData> dokKeyToPaginationDataSetAssignments;


    public LayoutTreeDataCache(LayoutModelTreeDataBuilder treeDataBuilder)
    {
        super();

        SafeGuard.notNull(treeDataBuilder);

        this.treeDataBuilder = treeDataBuilder;
        // The provider is taken from the builder once, at construction.
        this.dataProvider = treeDataBuilder.getDataProvider();

        this.dokDataMap = new LinkedHashMap<>();
        this.avzDataMap = new LinkedHashMap<>();
        this.kavDataMap = new LinkedHashMap<>();
        this.kvtDataMap = new LinkedHashMap<>();
        this.adcDataMap = new LinkedHashMap<>();
        this.ohzDataMap = new LinkedHashMap<>();
        this.hirDataMap = new LinkedHashMap<>();
        this.hirAdcKeyMap = new HashMap<>();
        this.dokEquiMap = new HashMap<>();
        this.defaultPaginationDataMap = new HashMap<>();
        this.dokKeyToPaginationDataSetAssignments = new HashMap<>();
        // Marker date for unset assignment bounds, compared with equals in validateAndGet.
        // GregorianCalendar months are zero based, so 0 is January, in the default time zone.
        this.defaultDate = new GregorianCalendar(1900, 0, 1).getTime();

        // Variants, variant types, circles and folders are loaded here at once. Documents and
        // pagination are loaded lazily on access.
        initializeCache();
    }


    /**
     * Gets the document data set from the cache for the provided document keys. The cache is getting filled if there is nothing
     * available for an document. Due to the relevant variant or variant type slider the sorting of the document list may vary for
     * a project.
     *
     * @param baseDokKeys
     * @return
     */
    public Map<Integer, List<DokData>> getDocumentData(final Collection<Integer> baseDokKeys)
    {
        if ((baseDokKeys == null) || baseDokKeys.isEmpty()) {
            return Collections.emptyMap();
        }

        // The (base) document key is the key for the document data
        Map<Integer, List<DokData>> dokDataMap = new LinkedHashMap<>();
        List<DokData> dokDataList = new ArrayList<>();
        // the collected dokDataList with all documents are sorted due to the pagination data ...
        baseDokKeys.stream().distinct().flatMap(baseDokKey -> getDocumentData(baseDokKey).stream()).forEach(dokDataList::add);

        // With a single key, the order from getDocumentData(int) is kept. Only several keys need
        // the pagination order across documents. That order fixes the key order of the returned
        // LinkedHashMap.
        if (baseDokKeys.size() > 1) {
            // fill pagination data map
            Map<Integer, PagData> paginationDataMap = getDefaultPaginationData(baseDokKeys.stream().collect(Collectors.toSet()),
                    katData.createKeyObj());
            dokDataList = getSortedDocumentData(dokDataList, paginationDataMap.values().stream().toList());
        }
        // put all documents with same base in a base based map
        for (DokData dokData : dokDataList)
        {
            // Grouping uses each document's dokkeyi, so the result keys follow the loaded
            // documents.
            int baseDokKey = dokData.getDokkeyi();

            dokDataMap.computeIfAbsent(baseDokKey, value -> new ArrayList<>());
            List<DokData> dokDatas = dokDataMap.get(baseDokKey);
            dokDatas.add(dokData);
        }

        // each document list is sorted by the name of the document variant
        for (Integer baseDokKey : dokDataMap.keySet()) {
            List<DokData> dokDatas = dokDataMap.get(baseDokKey);
            // The groups are re-sorted by variant name, so page order only decides which key comes
            // first.
            dokDatas.sort(Comparator.comparing(dokData -> Objects.toString(getVariantData(new KavKeyObj(dokData.getDokkavkeyi())).getKavbezc(), "")));
        }

        return dokDataMap;
    }


    // Take a sorted pagination data list combine it with the document list to be able sort them.
    private List<DokData> getSortedDocumentData(List<DokData> dokDataList, List<PagData> paginationDataList) {
        SafeGuard.notEmptyCollection(dokDataList);

        if (isPaginationAvailable(paginationDataList)) {
            // sort de PagData list by the page number
            List<PagData> sortedPagDataSetList = paginationDataList.stream().sorted(Comparator.comparing(PagData::getPagpags)).toList();
            // fill sorted document list
            ArrayList<DokData> dokDataSorted = new ArrayList<>();
            // Documents are taken in page order. A document whose key has no pagination entry is
            // appended after the paged documents.
            for (PagData pagData : sortedPagDataSetList) {
                for (DokData dokData : dokDataList) {
                    if (pagData.getPagdokkeyi() == dokData.getDokkeyi()) {
                        dokDataSorted.add(dokData);
                    }
                }
            }
            Set<Integer> pagDokKeys = sortedPagDataSetList.stream().map(PagData::getPagdokkeyi).collect(Collectors.toSet());
            for (DokData dokData : dokDataList) {
                if (!pagDokKeys.contains(dokData.getDokkeyi())) {
                    dokDataSorted.add(dokData);
                }
            }
            return dokDataSorted;
        }

        // fallback: sort by the sort key because the data is not available
        return dokDataList.stream().sorted(Comparator.comparing(DokData::getDoksnei)).toList();
    }


    // Method to verify if pagination data is available.
    private boolean isPaginationAvailable(List<PagData> pagDataList) {
        if (pagDataList == null || pagDataList.isEmpty()) {
            return false;
        }

        // pages with equal or less than 0 doesn't exist
        // 1. if at least one page number is bigger than 0, all pages are set
        // 2. if none of them are available, no pages are setup
        return pagDataList.stream().anyMatch(pagData -> pagData.getPagpags() > 0);
    }


    /**
     * Returns the pagination version (pavKey) for the standard document set.
     *
     * @param katKey
     * @return
     */
    public PavKeyObj getDefaultPaginationVersionKey(KatKeyObj katKey)
    {
        // The key is loaded once. Later calls return it whatever katKey is passed. After a failed
        // load it stays null and the next call tries again.
        if (pavKey == null) {
            try
            {
                KatData katData = dataProvider.getProjectData(katKey);
                pavKey = new PavKeyObj(katData.getKatpavkeyi());
            }
            catch (ComoException ce)
            {
                Logger.APPLICATION.error(ce);
            }
        }

        return pavKey;
    }


    /**
     * Returns the list of corresponding variants for the handled project variant keys.
     *
     * @param kavKeys
     * @return
     */
    public List<KavData> getVariantData(Collection<KavKeyObj> kavKeys)
    {
        if (kavKeys == null || kavKeys.isEmpty()) {
            return Collections.emptyList();
        }

        // Unknown keys yield null elements. The list keeps the size and order of the input.
        return kavKeys.stream().map(kavDataMap::get).collect(Collectors.toList());
    }


    /**
     * Returns the corresponding variant to the handled project variant keys.
     *
     * @param kavKey
     * @return
     */
    public KavData getVariantData(KavKeyObj kavKey)
    {
        return kavDataMap.get(kavKey);
    }


    /**
     * Returns the corresponding project data.
     *
     * @return
     */
    public KatData getProjectData()
    {
        // On a failed load, null is returned and the next call tries again.
        if (katData == null) {
            try
            {
                katData = dataProvider.getProjectData(treeDataBuilder.getProjectKey());
            }
            catch (ComoException ce)
            {
                Logger.APPLICATION.error(ce);
            }
        }

        return katData;
    }


    /**
     * Loads and initializes the cache.
     */
    protected void initializeCache()
    {

        // Clears the cache
        kvtDataMap.clear();
        kavDataMap.clear();
        adcDataMap.clear();
        avzDataMap.clear();
        ohzDataMap.clear();
        ohzDataMap.clear();

        try
        {
            KatData katData = getProjectData();

            // There should be a defaultKey if there is no master identifier for hierarchy assignments
            masterType = katData.getKatcltkeyi() > 0 ? HirMasterTypeEnum.MASTER_CLUSTER : HirMasterTypeEnum.MASTER_CATTYPE;
            masterKey = katData.getKatcltkeyi() > 0 ? katData.getKatcltkeyi() : katData.getKatktykeyi();

            List<KavData> kavDataList = dataProvider.getVariantData(katData.createKeyObj());
            List<KvtKeyObj> kvtKeyList = kavDataList.stream().map(kavData -> new KvtKeyObj(kavData.getKavkvtkeyi())).collect(Collectors.toList());

            // Get all project variant types
            kvtDataMap = dataProvider.getProjectVariantTypes(kvtKeyList);
            // Collectors.toMap throws IllegalStateException on duplicate keys, so the loaded
            // variants must have unique keys. The same applies to the circle and assignment maps
            // below.
            kavDataMap = kavDataList.stream().collect(Collectors.toMap(KavData::createKeyObj, Function.identity()));
            // Get all corresponding variant type to advertising circle assignments
            List<AvzData> avzDataList = dataProvider.getAdvertisingCircleToProjectVariantTypeAssignments(kvtKeyList, KvtKeyObj.class);
            // Assignments not covering the project period are dropped before circle keys are
            // derived, so those circles are not loaded at all.
            avzDataList = validateAndGet(avzDataList);
            // Get all variant specific advertising circles
            List<AdcKeyObj> adcKeys = avzDataList.stream().map(AvzData::getAvzadckeyi).distinct().map(AdcKeyObj::new).collect(Collectors.toList());
            List<AdcData> adcDataList = dataProvider.getAdvertisingCircleData(adcKeys);
            adcDataMap = adcDataList.stream().collect(Collectors.toMap(AdcData::createKeyObj, Function.identity()));

            avzDataMap = avzDataList.stream().collect(Collectors.toMap(AvzData::createKeyObj, Function.identity()));

            // get all corresponding advertising circle (object) to hierarchy folder assignments
            adcOhzDataMap = dataProvider.getAdvertisingCircleHierarchy(adcKeys);
            // Collectors.groupingBy returns a HashMap, replacing the LinkedHashMap from the
            // constructor. Records sharing one key end up in the same list.
            ohzDataMap = adcOhzDataMap.values().stream().collect(Collectors.groupingBy(OhzData::createKeyObj));

            // Index from folder key to its circles, used by
            // getAllAdvertisingCircleKeysHierarchyAssignments.
            for (AdcKeyObj adcKey : adcOhzDataMap.keySet()) {
                OhzKeyObj ohzKey = adcOhzDataMap.get(adcKey).createKeyObj();
                hirAdcKeyMap.computeIfAbsent(ohzKey.getOhzhirkeyi(), v -> new ArrayList<>());
                hirAdcKeyMap.get(ohzKey.getOhzhirkeyi()).add(adcKey);
            }

            hirDataMap = dataProvider.getHierarchyFolders(masterType, masterKey, HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE);
        }
        catch (ComoException ce)
        {
            // After an error, every map not yet replaced keeps its cleared or initial content.
            Logger.APPLICATION.error(ce);
        }
    }


    /**
     * Returns the advertising circle data for the handled key from cache.
     * @param adcKey
     * @return
     */
    public AdcData getAdvertisingCircleData(final AdcKeyObj adcKey) {
        return adcDataMap.get(adcKey);
    }


    /**
     * Gets a document data set from the cache for the provided (base) document key. The cache is getting filled if there is
     * nothing available for the document. Due to the relevant variant or variant type slider the sorting of the list of the
     * document data may vary for a project.
     * <p>
     * The (base) document key is the key for the document data of the first available variant/variant type combination.
     *
     * @param baseDokKey
     * @return
     */
    public List<DokData> getDocumentData(final int baseDokKey)
    {
        // Non-positive keys are never loaded.
        if (baseDokKey <= 0)
            return Collections.emptyList();

        List<DokData> dokDataList = dokDataMap.get(baseDokKey);

        if (dokDataList == null)
        {
            try
            {
                // The result map is merged as a whole, so entries for other keys returned by the
                // provider are cached too.
                Map<Integer, List<DokData>> loadedDokData = dataProvider.getDocumentData(List.of(baseDokKey));
                dokDataMap.putAll(loadedDokData);
                dokDataList = dokDataMap.get(baseDokKey);

                List<DokKeyObj> dokKeyList = loadedDokData.values().stream()
                        .flatMap(Collection::stream)
                        .map(DokData::createKeyObj)
                        .toList();

                Map<DokKeyObj, List<KavKeyObj>> dokEquiMap = dataProvider.getDocumentVariantEquivalences(dokKeyList);
                this.dokEquiMap.putAll(dokEquiMap);
            }
            catch (ComoException ce)
            {
                Logger.APPLICATION.error(ce);
            }
        }
        // Null here means loading failed or the provider returned nothing for the key. Nothing was
        // cached, so the next call asks the provider again.
        if (dokDataList == null)
            return Collections.emptyList();

        // Comparator for document sorting
        Comparator<DokData> comparator = (dokData1, dokData2) -> {

            KavData kavData1 = kavDataMap.get(new KavKeyObj(dokData1.getDokkavkeyi()));
            KavData kavData2 = kavDataMap.get(new KavKeyObj(dokData2.getDokkavkeyi()));

            // A missing variant name sorts as an empty string, that is, before all named variants.
            String variantName1 = (kavData1.getKavbezc() == null) ? "" : kavData1.getKavbezc();
            String variantName2 = (kavData2.getKavbezc() == null) ? "" : kavData2.getKavbezc();
            return variantName1.compareTo(variantName2);
        };
        // create a sorted list
        return dokDataList.stream()
                .sorted(comparator)
                .toList();
    }


    /**
     * Verifies and gets the verified or, if not exists, an empty AvzData list.
     *
     * @param avzDataList
     * @return
     */
    protected List<AvzData> validateAndGet(List<AvzData> avzDataList) {
        if (avzDataList == null || avzDataList.isEmpty()) {
            return Collections.emptyList();
        }

        Date katFrom = getProjectData().getKatvfrd();
        Date katTo = getProjectData().getKatvtod();

        List<AvzData> validAvzData = new ArrayList<>();
        for (AvzData avzData : avzDataList)
        {
            // An assignment date equal to defaultDate (1 January 1900) counts as unset and is
            // replaced by the matching project bound. Such an assignment then ends up covering the
            // project period on that side.
            Date avzFrom = avzData.getAvzvfrd().equals(defaultDate) ? katFrom : avzData.getAvzvfrd();
            Date avzTo = avzData.getAvzvtod().equals(defaultDate) ? katTo : avzData.getAvzvtod();

            // A reversed range is skipped. A range whose start and end are equal passes this
            // check.
            if (avzTo.compareTo(avzFrom) < 0)
                continue;

            // Compare results of Date are only -1, 0 or 1, so a product of at most zero means
            // katFrom lies inside [avzFrom, avzTo], ends included. With the next line, both
            // project bounds must fall inside the assignment's range. The assignment must cover
            // the whole project period. Example: project 1–31 March, assignment 1 February–30
            // April is kept; assignment 10 March–30 April is dropped because katFrom lies before
            // avzFrom.
            boolean validFrom = katFrom.compareTo(avzFrom) * katFrom.compareTo(avzTo) <= 0;
            boolean validTo = katTo.compareTo(avzFrom) * katTo.compareTo(avzTo) <= 0;

            if (validFrom && validTo)
                validAvzData.add(avzData);
        }

        return validAvzData;
    }


    /**
     * Reloads the document data sets and updates the document data sets and their variant equivalences in the cache for the
     * passed document keys.
     *
     * @param dokKeys
     */
    public void reload(Collection<Integer> dokKeys)
    {
        if ((dokKeys == null) || dokKeys.isEmpty())
            return;

        // Entries are removed before reloading. If the load fails, they stay absent and
        // getDocumentData(int) loads them again lazily later.
        dokKeys.forEach(dokDataMap::remove);
        // Get all keys from dokEquiMap that start with baseDokKeys
        List<DokKeyObj> equiDokKeysToRemove = dokEquiMap.keySet().stream()
                .filter(dokKey -> dokKeys.contains(dokKey.getDokkeyi()))
                .collect(Collectors.toList());

        // Remove each matching baseDokKey
        equiDokKeysToRemove.forEach(dokEquiMap::remove);

        try
        {
            // load the document data from the database
            Map<Integer, List<DokData>> dokDataMap = dataProvider.getDocumentData(dokKeys);
            this.dokDataMap.putAll(dokDataMap);

            // collect all documents from all document sets
            List<DokKeyObj> dokKeyList = new ArrayList<>();
            for (Integer baseDokKey : dokDataMap.keySet())
            {
                List<DokData> dokDataList = dokDataMap.get(baseDokKey);
                dokKeyList.addAll(dokDataList.stream().map(DokData::createKeyObj).collect(Collectors.toList()));
            }

            // load the document equivalences from the database
            Map<DokKeyObj, List<KavKeyObj>> dokEquivalencesMap = dataProvider.getDocumentVariantEquivalences(dokKeyList);
            this.dokEquiMap.putAll(dokEquivalencesMap);
        }
        catch (ComoException ce)
        {
            Logger.APPLICATION.error(ce);
        }
    }

    /**
     * Returns a list of corresponding equivalent document variants to the passed DokKey (documentVariant)
     *
     * @param dokVariantKey
     * @return the passed equivalent documents key
     */
    public List<KavKeyObj> getDocumentVariantEquivalences(final DokKeyObj dokVariantKey)
    {
        if (dokVariantKey == null)
            return Collections.emptyList();

        // Without stored equivalences, a document is equivalent only to its own variant.
        return dokEquiMap.get(dokVariantKey) == null ?
                List.of(new KavKeyObj(dokVariantKey.getDokkavkeyi())) :
                dokEquiMap.get(dokVariantKey).stream().distinct().collect(Collectors.toList());

    }

    /**
     * Returns the corresponding list of advertising circle keys to the project variant type keys.
     *
     * @param kvtKeys
     * @return
     */
    public List<AdcKeyObj> getAdvertisingCircleKeys(final Collection<KvtKeyObj> kvtKeys)
    {

        if (kvtKeys == null || kvtKeys.isEmpty())
            return Collections.emptyList();

        // get the adcKeys for the corresponding variant types.
        List<AdcKeyObj> adcKeyList = kvtKeys.stream()
                .map(this::getAdcToKvtAssignmentData)
                .filter(Objects::nonNull)
                .map(avzData -> new AdcKeyObj(avzData.getAvzadckeyi()))
                .distinct()
                .sorted(Comparator.comparing(AdcKeyObj::getAdckeyi))
                .collect(Collectors.toList());

        // setup a map to group assigned advertising circle keys by its current hierarchy folder key
        Map<HirData, List<AdcKeyObj>> parentHirToAdcKeyAssignments = new HashMap<>();
        for (AdcKeyObj adcKey :adcKeyList) {
            OhzData ohzData = adcOhzDataMap.get(adcKey);
            HirKeyObj hirKey = new HirKeyObj(ohzData.getOhzhirkeyi(), 0);
            // getRootFolder returns null for a circle placed directly in a root folder or in an
            // unknown folder. Those circles are grouped under the null key, which HashMap allows.
            HirData parentHir = getRootFolder(hirKey);
            parentHirToAdcKeyAssignments.computeIfAbsent(parentHir, v -> new ArrayList<>());
            parentHirToAdcKeyAssignments.get(parentHir).add(adcKey);
        }

        List<AdcKeyObj> sortedAdcKeyList = new ArrayList<>();
        // All hierarchy keys which's parents are not available are recognized as a root key
        // sort them by their hirnumi and add them to their corresponding advertising circle keys.
        for (HirData hirData : parentHirToAdcKeyAssignments.keySet().stream()
                .filter(Objects::nonNull)
                .sorted(Comparator.comparingInt(HirData::getHirnumi))
                .collect(Collectors.toList())) {
            List<AdcKeyObj> adcKeys = parentHirToAdcKeyAssignments.get(hirData);
            // important to keep the initial sort order before this operation
            List<AdcKeyObj> sortedList = new ArrayList<>();
            // Iterating adcKeyList instead of the group keeps ascending adc key order inside each
            // folder group.
            for (AdcKeyObj adcKey : adcKeyList) {
                if (adcKeys.contains(adcKey)) {
                    sortedList.add(adcKey);
                }
            }

            // The insertion order for a list of the concrete hierarchy folders has no importance.
            sortedAdcKeyList.addAll(sortedList);
        }

        // if their are unassigned advertising circle keys
        if (parentHirToAdcKeyAssignments.keySet().contains(null) && parentHirToAdcKeyAssignments.get(null) != null) {
            sortedAdcKeyList.addAll(parentHirToAdcKeyAssignments.get(null));
        }

        return sortedAdcKeyList;
    }


    /**
     * Returns the HirData for the passed HirKey.
     *
     * @param hirKey
     * @return
     */
    public HirData getFolderData(final HirKeyObj hirKey)
    {
        return hirDataMap.get(hirKey);
    }


    /**
     * Returns the parent folder of a (sub)folder until a root folder hierarchy data doesn't found.
     */
    protected HirData getRootFolder(HirKeyObj hirKey) {
        if (hirKey != null) {
            HirData hirData = hirDataMap.get(hirKey);
            if (hirData != null) {
                int parentHirKey = hirData.getHirhirkeyi();

                // Iterate up the hierarchy until a parent with hirhirkeyi == 0 is found
                while (parentHirKey != 0) {

                    HirData parentHirData = hirDataMap.get(new HirKeyObj(parentHirKey, 0));
                    if (parentHirData == null || parentHirData.getHirhirkeyi() == 0)
                        return hirData;

                    parentHirKey = parentHirData.getHirhirkeyi();
                    hirData = parentHirData;
                }
            }
        }
        // Return null if no root parent is found
        return null;
    }


    /**
     * Returns the advertising circle to kvtKey assignment data for the project variant type (kvtKey).
     *
     * @param kvtKey
     * @return
     */
    public AvzData getAdcToKvtAssignmentData(final KvtKeyObj kvtKey)
    {
        // avzDataMap is a map built by Collectors.toMap in initializeCache, so which assignment
        // counts as first is not defined when a type has several.
        return avzDataMap.values().stream()
                .filter(avzData -> avzData.getAvzkvtkeyi() == kvtKey.getKvtkeyi())
                .findFirst()
                .orElse(null);
    }


    /**
     * Returns the folder key and the corresponding hir data list for an advertising circle starting from the root folder. This
     * list contains each parent folder which, within the folder hierarchy, which was created for the advertising circle. The
     * first element is the highest folder.
     *
     * @param adcKey
     * @return
     */
    public List<Pair<HirKeyObj, HirData>> getAdvertisingCircleFolders(AdcKeyObj adcKey)
    {
        if (adcKey == null)
            return Collections.emptyList();

        List<Pair<HirKeyObj, HirData>> adcFolderList = new ArrayList<>();
        Pair<HirKeyObj, HirData> parentHirPair;

        // get the corersponding folder key for the advertising circle
        OhzKeyObj ohzKey = getFolderKey(adcKey);
        if (ohzKey == null)
            return Collections.emptyList();

        HirKeyObj hirKey = new HirKeyObj(ohzKey.getOhzhirkeyi(), 0);
        HirData hirData = hirDataMap.get(hirKey);
        if (hirData == null)
            return Collections.emptyList();

        // Add the folder of the advertising circle to the adcFolderList if it's not the root folder
        if (hirData.getHirhirkeyi() != 0) {
            Pair<HirKeyObj, HirData> pair = new Pair<>(hirKey, hirData);
            adcFolderList.add(pair);
        }
        int parentHirKeyi = hirData.getHirhirkeyi();
        while (parentHirKeyi != 0) {
            HirKeyObj parentHirKey = new HirKeyObj(parentHirKeyi, 0);
            parentHirPair = getParentFolder(parentHirKey);
            // insert the highest parent if unequal zero
            if (parentHirPair.getSecond().getHirhirkeyi() != 0) {
                // Each higher folder is inserted at the front, so the list runs from the highest
                // non-root folder down to the circle's own folder.
                adcFolderList.add(0, parentHirPair);
                // continue to the next parent
                parentHirKeyi = parentHirPair.getSecond().getHirhirkeyi();
            } else {
                // the highest parent (root) is reached
                break;
            }
        }

        return adcFolderList;
    }


    /**
     * Returns the folder key for the advertising circle.
     *
     * @param adcKey
     * @return
     */
    public OhzKeyObj getFolderKey(final AdcKeyObj adcKey) {
        // a loop needed to find a key by it's value:
        for (Map.Entry<OhzKeyObj, List<OhzData>> entry : ohzDataMap.entrySet()) {

            List<OhzData> ohzDataList = entry.getValue();
            for (OhzData ohzData : ohzDataList) {
                if (ohzData.getOhzobjkeyi() == adcKey.getAdckeyi()) {
                    // this condition is true an the key is found
                    return entry.getKey();
                }
            }
        }

        return null;
    }


    /**
     * Returns the parent folder data (pair) to the passed folder key.
     *
     * @param hirKey
     * @return
     */
    private Pair<HirKeyObj, HirData> getParentFolder(HirKeyObj hirKey)
    {
        if (hirKey == null)
            return new Pair<>();

        // For an unknown key the pair holds the key with null data.
        HirData hirData = hirDataMap.get(hirKey);

        return new Pair<>(hirKey, hirData);
    }


    /**
     * Gets the project variant type data for the handled project variant type key.
     *
     * @param ktyKey
     * @return
     */
    public KvtData getProjectVariantTypeData(final KvtKeyObj ktyKey)
    {
        return kvtDataMap.get(ktyKey);
    }


    /**
     * Gets the list of corresponding variant data for the project variant type keys.
     *
     * @param kvtKeyList
     * @return
     */
    public List<KavData> getKvtVariantData(final List<KvtKeyObj> kvtKeyList)
    {
        if (kvtKeyList == null || kvtKeyList.isEmpty())
            return Collections.emptyList();

        // One variant per type, nulls dropped, sorted by variant name.
        return kvtKeyList.stream()
                .map(this::getKvtVariantData)
                .filter(Objects::nonNull)
                .sorted(Comparator.comparing(KavData::getKavbezc))
                .collect(Collectors.toList());
    }


    /**
     * Gets the corresponding variant data to the project variant type key.
     *
     * @param kvtKey
     * @return
     */
    public KavData getKvtVariantData(final KvtKeyObj kvtKey)
    {
        if (kvtKey == null)
            return null;

        // kavDataMap comes from Collectors.toMap, so when several variants share a type, the one
        // returned is not defined by insertion order.
        return kavDataMap.values().stream()
                .filter(kavData -> kavData.getKavkvtkeyi() == kvtKey.getKvtkeyi())
                .findFirst()
                .orElse(null);
    }


    /**
     * Returns the corresponding list of project variant type keys to the advertising circle key.
     *
     * @param adcKey
     * @return
     */
    public List<KvtKeyObj> getProjectVariantTypeKeys(final AdcKeyObj adcKey)
    {

        if (adcKey == null)
            return Collections.emptyList();

        // Duplicates are kept, and keys are sorted in ascending order.
        return avzDataMap.values().stream()
                .filter(avzData -> avzData.getAvzadckeyi() == adcKey.getAdckeyi())
                .map(avzData -> new KvtKeyObj(avzData.getAvzkvtkeyi()))
                .sorted(Comparator.comparing(KvtKeyObj::getKvtkeyi))
                .collect(Collectors.toList());

    }
    

    /**
     * Gets all related advertising circle keys for a hierarchy folder key.
     *
     * @param hirKey
     * @return
     */
    public List<AdcKeyObj> getAdvertisingCircleKeys(final HirKeyObj hirKey)
    {
        if (hirKey == null)
            return Collections.emptyList();

        List<AdcKeyObj> adcKeyList = new ArrayList<>();

        // hierarchy folder keys and related objects are stored in the maps for this treeDataProvider but the groupings in the map
        // keys are not related to folder level (parent hir key). Therefore a filter is done with the hir key to the values of the
        // map of all childs of the hir key. If there are still childs to find ...
        List<HirData> hirDataList = hirDataMap.values().stream()
                .filter(hirData -> (hirData.getHirhirkeyi() == hirKey.getHirkeyi()) || (hirData.getHirkeyi() == hirKey.getHirkeyi()))
                .collect(Collectors.toList());
        // Each pass replaces the list with the next child level of the whole set. The keys of
        // every level reached are kept, and circles are collected from all of them.
        // Example: F → G → H gives [F, G], then [G, H], then [H], and the circles of F, G and H
        // are returned.
        List<HirKeyObj> allHirKeyList = new ArrayList<>();
        while (!hirDataList.isEmpty())
        {
            // the keys from the last iteration to search for its childs
            List<HirKeyObj> hirKeyList = hirDataList.stream().map(HirData::createKeyObj).collect(Collectors.toList());
            hirKeyList.stream().filter(k -> !allHirKeyList.contains(k)).forEach(allHirKeyList::add);
            // filter all values of the folder map with the last parent folder keys
            List<HirData> newHirDataList = hirKeyList.stream()
                    .flatMap(hK -> hirDataMap.values().stream().filter(hirData -> hirData.getHirhirkeyi() == hK.getHirkeyi()))
                    .collect(Collectors.toList());
            // create loop to filter all child levels
            if (!newHirDataList.isEmpty())
                hirDataList = newHirDataList;
                // no more child levels are available
            else
            {
                // the follwing code works further if all levels are filtered and we are at the lowest layer of the hierarchy ...
                for (HirKeyObj hierarchyKey : allHirKeyList)
                {
                    // filter the current advertising circle list from the map by the hierarchy key
                    List<OhzData> ohzDataList = ohzDataMap.keySet().stream()
                            .filter(ohzKey -> ohzKey.getOhzhirkeyi() == hierarchyKey.getHirkeyi())
                            .flatMap(ohzKey -> ohzDataMap.get(ohzKey).stream())
                            .collect(Collectors.toList());
                    if (ohzDataList.isEmpty())
                        continue;

                    // the adc key map looks different if there is only an initial object assignment (without avz assignment)
                    List<OhzData> optOhzDataList = adcOhzDataMap.values().stream()
                            .filter(ohzData -> ohzData.getOhzhirkeyi() == hierarchyKey.getHirkeyi())
                            .collect(Collectors.toList());
                    for (OhzData ohzData : optOhzDataList)
                    {
                        AdcKeyObj adcKey = new AdcKeyObj(ohzData.getOhzobjkeyi());
                        adcKeyList.add(adcKey);
                    }
                }
                // terminate the loop
                break;
            }
        }

        return adcKeyList;
    }


    /**
     * Gets the assignment data list for hierarchy folder key.
     *
     * @param hirKey
     * @return
     */
    public List<OhzData> getObjectToHierarchyAssignmentData(final HirKeyObj hirKey)
    {
        List<OhzData> ohzDataList = new ArrayList<>();

        if (hirKey == null)
            return ohzDataList;

        // Collects all records of every assignment key that points to the folder into a new
        // mutable list.
        ohzDataMap.keySet().stream()
                .filter(ohzKey -> ohzKey.getOhzhirkeyi() == hirKey.getHirkeyi())
                .map(ohzDataMap::get)
                .forEach(ohzDataList::addAll);

        return ohzDataList;
    }


    /**
     * Gets all object to hierarchy assignments. Note that the key of the returned map is the corresponding hirKeyi.
     *
     * @return
     */
    public Map<Integer, List<AdcKeyObj>> getAllAdvertisingCircleKeysHierarchyAssignments()
    {
        // Returns the cache's own map, so changes by the caller change the cache.
        return hirAdcKeyMap;
    }


    /**
     * Gets adcKeys grouped by their related hierarchy keys. Note that the key of the returned map is the corresponding hirKeyi.
     *
     * @param adcKeyList
     * @return
     */
    public Map<Integer, List<AdcKeyObj>> getAdvertisingCircleKeysHierarchyAssignments(List<AdcKeyObj> adcKeyList)
    {
        if (adcKeyList == null || adcKeyList.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<Integer, List<AdcKeyObj>> resultMap = new HashMap<>();

        for (AdcKeyObj adcKey : adcKeyList) {
            OhzKeyObj ohzKey = adcOhzDataMap.get(adcKey).createKeyObj();
            resultMap.computeIfAbsent(ohzKey.getOhzhirkeyi(), v -> new ArrayList<>());
            resultMap.get(ohzKey.getOhzhirkeyi()).add(adcKey);
        }

        return resultMap;
    }


    /**
     * Gets the assignment key for a advertising circle.
     *
     * @param adcKey
     * @return
     */
    public Optional<OhzKeyObj> getObjectToHierarchyAssignmentKey(final AdcKeyObj adcKey)
    {
        if (adcKey == null)
            return Optional.empty();

        OhzData ohzData = adcOhzDataMap.get(adcKey);
        OhzKeyObj ohzKey = (ohzData != null) ? ohzData.createKeyObj() : null;

        // Empty when the circle has no assignment in the cache.
        return (ohzKey != null) ? Optional.of(ohzKey) : Optional.empty();
    }


    public Map<Integer, PagData> getDefaultPaginationData(Set<Integer> baseDokKeys, final KatKeyObj katKey) {

        if (baseDokKeys != null) {
            return baseDokKeys.stream().collect(Collectors.toMap(Integer::valueOf, v -> getDefaultPaginationData(v, katKey)));
        }

        return Collections.emptyMap();
    }

    /**
     * Fetches the pagination data for the corresponding project. If the given document is part of a document set, the
     * sequence is the correct position in the set of the document set.
     *
     * @param baseDokKey
     * @param katKey
     * @return
     */
    public PagData getDefaultPaginationData(int baseDokKey, final KatKeyObj katKey) {
        // project data set to obtain the default pagination version
        if (katData == null) {
            try {
                katData = dataProvider.getProjectData(katKey);
            }
            catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
            }
        }

        PagData pagData = defaultPaginationDataMap.get(baseDokKey);
        // A placeholder PagData is cached for keys without pagination, so they are not queried
        // again. After a provider error nothing is cached and null is returned.
        if (pagData == null && katData != null) {

            int folioKey = katData.getKatpavkeyi();

            try {
                Map<Integer, PagData> pagDataMap = dataProvider.getGlobalPaginationData(Set.of(baseDokKey), folioKey);
                if (pagDataMap.isEmpty()) {
                    defaultPaginationDataMap.put(baseDokKey, new PagData());
                } else {
                    defaultPaginationDataMap.putAll(pagDataMap);
                }
            }
            catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
            }
        }
        return defaultPaginationDataMap.get(baseDokKey);
    }


    /**
     * Fetches the pagination data, either a stored version or provides an initial instance.
     *
     * @param dokKey
     * @return
     */
    public PagData getPaginationData(DokKeyObj dokKey) {

        if (dokKey != null) {
            // fetch and return pagination data for this set
            return getDefaultPaginationData(Set.of(dokKey.getDokkeyi()), katData.createKeyObj()).get(dokKey.getDokkeyi());
        }

        return null;
    }

}
