/*
 * Runs a saved asset search and hands its results, as media rows, to a structured-data table
 * through the IDataLoader contract. The constructor reads the load limit and builds the column
 * description. preloadRowDatas decodes configTO.criterias with the static buildCriteriaList,
 * filters asset keys, caps them at the limit, keeps the ones the user may see, and packs full rows
 * into cachePreloadedData once per instance. loadRowDatas and setInvalidRowDatas then load
 * thumbnail-packed rows by key through loadAssetsInCache into cacheResult. loadRowDatas answers
 * from cacheResult without a query when every requested key is already there.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringComposer;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.filter.operatorSupport.BindOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaFactory;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.ExistanceFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.NullValueFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.StringFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.TypedStringFieldFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.assets.AssetFilter;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.assets.AssetFilterRequest;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.assets.AssetSearchMode;
import com.drasalor.lago.lfc.filter.operatorSupport.security.AssetFilterSecurityImpl;
import com.drasalor.lago.lfc.interaction.asset.IAssetImportModelDataProvider;
import com.drasalor.lago.lfc.interaction.search.asset.CaseEnum;
import com.drasalor.lago.lfc.interaction.search.asset.CriterionEnum;
import com.drasalor.lago.lfc.interaction.search.asset.OperatorEnum;
import com.drasalor.lago.lfc.media.AdditionalMediaDetails;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.views.mam.mediahierarchy.MediaTableColumn;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.extloaders.ImageTypeLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Instances keep per-search state in their two caches and their flags, so each instance is bound
 * to the configTO it was built with. The criteria decoding is static and is also reachable from
 * outside through buildCriteriaList.
 */
public class MediaTableSearchDataLoader implements IDataLoader<MediaTO> {

    /**
     * Stands in for a missing value in a full-text criterion, or for an empty split of a character
     * user field. A criterion is then still built with a non-empty string rather than with no
     * value at all.
     */
    private static final String EMPTY_NOT_ALLOWED = "Empty text/value not allowed!";
    /**
     * Marks a switched-on flag in the six-part usage block that preloadRowDatas reads from the end
     * of the encoded criteria. Any other flag text counts as off.
     */
    private static final String TOKEN_ONE = "1";

    private final SearchAndThreadFolderConfigTO configTO;
    private final StructuredDataInfo structuredDataInfo;
    private final CMCursorFactory cursorFactory;
    private final IMasterAccessor masterAccessor;
    /**
     * Built once when the class loads. It maps each criterion id of the encoded search to the
     * database field that buildCriteriaList filters on. A lookup for an id that is not in the map
     * returns null.
     */
    private static Map<String, EnumFields> criterionToFieldMapper = getCriterionToFieldMapper();
    /**
     * Set by preloadRowDatas to the number of keys left after the limit cap and the rights check,
     * then corrected to the number of records actually loaded. It stays 0 until a preload has
     * queried.
     */
    private int totalNumberOfPreload = 0;
    /**
     * The constructor sets this to true. It is cleared only after a preload query succeeds, so
     * later preloadRowDatas calls return cachePreloadedData and ignore their sort argument.
     */
    private boolean preloadData = false;
    /**
     * Holds the full rows packed by the single successful preload. It is filled once and is never
     * cleared by this class.
     */
    private final List<MediaTO> cachePreloadedData = new ArrayList<>();
    /**
     * Holds thumbnail-packed rows keyed by asset key. Each reload through loadAssetsInCache
     * overwrites the entries for the same keys, and entries are never removed here.
     */
    private final Map<BldKeyObj, MediaTO> cacheResult = new HashMap<>();
    /**
     * Reported by getInitialSorting until setInitialSorting replaces it, and it starts on the name
     * column. preloadRowDatas sorts by its own sortColumnId argument, not by this field.
     */
    private IDataLoader.SortKey sortKey = new IDataLoader.SortKey(MediaTableColumn.NAME.getId(), false);
    /**
     * The largest number of asset keys kept from one search. It is read once in the constructor
     * through readSearchFolderLoadLimit.
     */
    private final int limit;

    /**
     * Set by every preloadRowDatas call. The next loadRowDatas call that has to load from the
     * database runs the limit-check callback and clears the flag. If no callback is set, the flag
     * stays set until one is.
     */
    private boolean firstLoadAfterPreload = false;
    /**
     * May stay null. In that case loadRowDatas skips the check and firstLoadAfterPreload is left
     * as it is.
     */
    private  Runnable checkDataLoaderForLimitOnLoad;
    /**
     * Marks a preload as pending before anything is loaded, so the first preloadRowDatas call
     * queries the database. Building AdditionalMediaDetails reads tag configuration through the
     * accessor while the object is being constructed, so that configuration must be reachable at
     * this point.
     */
    public MediaTableSearchDataLoader(CMCursorFactory cursorFactory, SearchAndThreadFolderConfigTO configTO,
                                      IMasterAccessor masterAccessor) {
        this.cursorFactory = cursorFactory;
        this.configTO = configTO;
        this.masterAccessor = masterAccessor;
        this.preloadData = true;
        this.limit = readSearchFolderLoadLimit(masterAccessor);

        // Copies the columns into a mutable list so that the cluster column can be removed from it
        // below.
        ArrayList<MediaTableColumn> columnList = new ArrayList<>(MediaTableColumn.valuesNoOrderNumber());

        // While the cluster feature is not visible, the table gets no clusters column at all.
        boolean clusterFeatureOn = LagoFeature.CLUSTERS.isVisible();
        if (!clusterFeatureOn) {
            columnList.remove(MediaTableColumn.CLUSTERS);
        }

        // The thumbnail column is registered by its sort field id written as a decimal string, the
        // same form in which preloadRowDatas later receives sortColumnId.
        ArrayList<String> thumbnailColumns = new ArrayList<>();
        thumbnailColumns.add(Short.toString(MediaTableColumn.THUMBNAIL.sortFieldId));

        AdditionalMediaDetails amdTool = new AdditionalMediaDetails(masterAccessor, cursorFactory, new PlaceholderDataProviderCursorFactory(cursorFactory));
        // The count of additional-metadata tags from central config is passed to
        // StructuredDataInfo, which builds the column layout for the table.
        int amdCounter = amdTool.getTagsFromCentralConfig().size();
        this.structuredDataInfo = new StructuredDataInfo(this.masterAccessor.getLocale(), columnList, false, amdCounter);
        this.structuredDataInfo.setThumbnailColumns(thumbnailColumns);
    }

    /**
     * The limit falls back to 10000 in three cases: the config has no value, the value is zero or
     * below, or reading it throws a ComoException. For example, a config of 500 gives 500, while a
     * config of 0 or -3 gives 10000. The method is public and static so that other code can read
     * the same limit without building a loader.
     */
    public static int readSearchFolderLoadLimit(IMasterAccessor masterAccessor) {
        int limit = 10000;
        try {
            int value = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor().getIntValue("LAGO", "DAMSearch", "DAMSearchLoadLimit", limit);
            if (value > 0) {
                limit = value;
            }
        } catch (ComoException e) {
            //DO NOTHING, default limit will be used
        }
        return limit;
    }

    /**
     * Each criterion id gets one field. buildCriteriaList reads this map for textual, date, size,
     * flag, key and document criteria. For ASSETTYPE, STATUS, FULLTEXT, KEYWORD, CLUSTER, USED and
     * VISIBLE_FOR_ALL it names the field directly, and for KEYWORD it uses a field other than the
     * one mapped here.
     */
    public static Map<String, EnumFields> getCriterionToFieldMapper() {
        HashMap<String, EnumFields> result = new HashMap<>();

        result.put(CriterionEnum.FULLTEXT.value, EnumFields.ISW_ISWWORC);

        result.put(CriterionEnum.ASSETTYPE.value, EnumFields.BLD_BTYKEY);
        result.put(CriterionEnum.NAME.value, EnumFields.BLD_BLDBEZC);
        result.put(CriterionEnum.FILE.value, EnumFields.BID_Filename);
        result.put(CriterionEnum.CREATED_BY.value, EnumFields.BLD_CreatedBy);
        result.put(CriterionEnum.MODIFIED_BY.value, EnumFields.BLD_ChangedBy);
        result.put(CriterionEnum.CREATED_ON.value, EnumFields.BLD_CreatedOn);
        result.put(CriterionEnum.MODIFIED_ON.value, EnumFields.BLD_ChangedOn);
        result.put(CriterionEnum.VALID_FROM.value, EnumFields.BLD_valid_From);
        result.put(CriterionEnum.VALID_TO.value, EnumFields.BLD_valid_To);
        result.put(CriterionEnum.FORMAT.value, EnumFields.BID_Format);
        result.put(CriterionEnum.WIDTH_MM.value, EnumFields.BID_WidthMm);
        result.put(CriterionEnum.HEIGHT_MM.value, EnumFields.BID_HeightMm);
        result.put(CriterionEnum.WIDTH_PIXEL.value, EnumFields.BID_WidthPx);
        result.put(CriterionEnum.HEIGHT_PIXEL.value, EnumFields.BID_HeightPx);

        result.put(CriterionEnum.STATUS.value, EnumFields.STAKEY_FOR_BLD);

        result.put(CriterionEnum.INFO.value, EnumFields.BLD_BLDINFC);

        result.put(CriterionEnum.KEYWORD.value, EnumFields.SLW_SLWKEY);

        result.put(CriterionEnum.COLOR_CORRECTED.value, EnumFields.BID_flag_colorCorr);
        result.put(CriterionEnum.DELETED.value, EnumFields.BLD_flag_deleted);
        result.put(CriterionEnum.DONT_USE.value, EnumFields.BLD_flag_dontUse);
        result.put(CriterionEnum.LAYOUT.value, EnumFields.BLD_flag_layout);
        result.put(CriterionEnum.LOCKED.value, EnumFields.BLD_flag_userLock);
        result.put(CriterionEnum.PLACEHOLDER.value, EnumFields.BLD_flag_plcholder);
        result.put(CriterionEnum.VISIBLE_FOR_ALL.value, EnumFields.BLD_flag_hidden);
        result.put(CriterionEnum.USED.value, EnumFields.BVW_BVWTYP);
        result.put(CriterionEnum.BLACK_AND_WHITE.value, EnumFields.BLD_flag_blackNwhite);
        result.put(CriterionEnum.KEY.value, EnumFields.BLD_BLDKEY);

        result.put(CriterionEnum.ARTICLE_NUMBER.value, EnumFields.ART_ARTANR);
        result.put(CriterionEnum.ARTICLE_NAME.value, EnumFields.ART_ARTBEZ);
        result.put(CriterionEnum.ELEMENT_NAME.value, EnumFields.PRO_PROBEZ);

        result.put(CriterionEnum.DOCUMENT_WP_FROM.value, EnumFields.DOK_DOKSNE);
        result.put(CriterionEnum.DOCUMENT_WP_TO.value, EnumFields.DOK_DOKSNL);
        result.put(CriterionEnum.DOCUMENT_PP_FROM.value, EnumFields.DOK_PAGFROM);
        result.put(CriterionEnum.DOCUMENT_PP_TO.value, EnumFields.DOK_PAGTO);
        result.put(CriterionEnum.DOCUMENT_PP_VERS.value, EnumFields.DOK_PAGVERSION);
        result.put(CriterionEnum.DOCUMENT_SECTION.value, EnumFields.DOK_SECT);
        result.put(CriterionEnum.DOCUMENT_WORKPLAN.value, EnumFields.ABPKEY_FOR_DOK);
        result.put(CriterionEnum.DOCUMENT_TIMEPLAN.value, EnumFields.ZPLKEY_FOR_DOK);
        result.put(CriterionEnum.DOCUMENT_STATUS.value, EnumFields.STAKEY_FOR_DOK);
        result.put(CriterionEnum.DOCUMENT_FIELD1.value, EnumFields.DOK_DOKVF1);
        result.put(CriterionEnum.DOCUMENT_FIELD2.value, EnumFields.DOK_DOKVF2);
        result.put(CriterionEnum.DOCUMENT_FIELD3.value, EnumFields.DOK_DOKVF3);
        result.put(CriterionEnum.DOCUMENT_FIELD4.value, EnumFields.DOK_DOKVF4);
        result.put(CriterionEnum.DOCUMENT_FIELD5.value, EnumFields.DOK_DOKVF5);
        result.put(CriterionEnum.DOCUMENT_FIELD6.value, EnumFields.DOK_DOKVF6);
        result.put(CriterionEnum.DOCUMENT_FIELD7.value, EnumFields.DOK_DOKVF7);
        result.put(CriterionEnum.DOCUMENT_FIELD8.value, EnumFields.DOK_DOKVF8);
        result.put(CriterionEnum.DOCUMENT_FIELD9.value, EnumFields.DOK_DOKVF9);
        result.put(CriterionEnum.DOCUMENT_FIELD10.value, EnumFields.DOK_DOKVF10);


        result.put(CriterionEnum.CLUSTER.value, EnumFields.BLD_CLUKEY);

        return result;
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return structuredDataInfo;
    }

    /**
     * Builds a new provider on each call, using the accessor's current locale.
     */
    @Override
    public IColumnValueProvider<MediaTO> getColumnValueProvider() {

        return new MediaTableColumnValueProvider(masterAccessor.getLocale());
    }


    /**
     * One int identifies a row: the asset key returned by getRowKey. loadRowDatas reads it back as
     * key part 0.
     */
    @Override
    public int getRowKeyLength() {
        return 1;
    }

    @Override
    public int[] getRowKey(MediaTO rowData) {
        return new int[]{rowData.getKey()};
    }

    /**
     * Returns 0 until a preload has queried. After that it holds the count of records that were
     * actually loaded, which can be lower than the limit because of the rights check or records
     * that could not be loaded.
     */
    @Override
    public int getTotalNumberOfPreload() {
        return this.totalNumberOfPreload;
    }

    /**
     * sortColumnId must be a numeric sort field id, because Integer.parseInt throws
     * NumberFormatException otherwise. Blank criteria give an empty iterator and leave preloadData
     * set, so a later call queries again. After one successful query every call returns the cached
     * rows in their first sort order.
     */
    @Override
    public Iterator<MediaTO> preloadRowDatas(String sortColumnId) {
        firstLoadAfterPreload = true;
        if (!this.preloadData) {
            return this.cachePreloadedData.iterator();
        }
        MediaTO[] medias = null;
        // try-with-resources closes the cursor on every path, including the early empty return and
        // the ComoException path.
        try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
            // The sort id is parsed before the criteria are checked, so a bad id fails even when
            // no criteria are set.
            MediaTableColumn column = MediaTableColumn.getEnumBySortField(Integer.parseInt(sortColumnId));
            if (StringUtils.isEmpty(configTO.criterias)) {
                return new ArrayList<MediaTO>().iterator();
            }
            // The last top-level criterion is decomposed again and checked for the six-part usage
            // block: IN_COMPONENTS, flag, IN_ASSIGNMENTS, flag, IN_ALL_ARTICLES, flag. For
            // example, the flags "0", "1", "0" switch on only inAss. Any other length or order
            // leaves all three switches off.
            String[] criteriaStrings = StringComposer.decompose(configTO.criterias);
            String last = criteriaStrings[criteriaStrings.length-1];
            String[] arr = StringComposer.decompose(last);
            boolean inComps = false;
            boolean inAss = false;
            boolean inAllArts = false;
            if(arr.length == 6){
                if(CriterionEnum.IN_COMPONENTS.value.equals(arr[0]) && CriterionEnum.IN_ASSIGNMENTS.value.equals(arr[2]) && CriterionEnum.IN_ALL_ARTICLES.value.equals(arr[4])){
                    inComps = TOKEN_ONE.equals(arr[1]);
                    inAss = TOKEN_ONE.equals(arr[3]);
                    inAllArts = TOKEN_ONE.equals(arr[5]);
                }
            }
            // The request carries the criteria built from the whole encoded string, the sort field
            // of the chosen column, and a security wrapper around the same rights checker that
            // buildCriteriaList consults.
            AssetFilterRequest request = new AssetFilterRequest(MediaTableSearchDataLoader.buildCriteriaList(configTO.criterias, masterAccessor.getRightsChecker()), BldSortItemDataExt.getEnum(column.sortFieldId), new AssetFilterSecurityImpl(masterAccessor.getRightsChecker()));
            // Switch precedence: components wins over all-articles, and all-articles wins over
            // assignments. When none is on, the request keeps its default search mode.
            if(inComps){
                request.setSearchMode(AssetSearchMode.IMAGE_USAGE_COMPONENTS);
            }else if(inAllArts){
                    request.setSearchMode(AssetSearchMode.IMAGE_USAGE_ELE_ALLART);
                }else if(inAss){
                request.setSearchMode(AssetSearchMode.IMAGE_USAGE_ELE_ART);
            }

            AssetFilter assetFilter = new AssetFilter(sqlAccess);
            List<BldKeyObj> bldKeyList = assetFilter.filterKeys(request,null);

            // The cap is applied before the rights check. For example, with a limit of 10000 and
            // 12000 keys found, the first 10000 in filterKeys order are kept, and the rights check
            // may then leave fewer than 10000 even though more visible assets exist.
            if (bldKeyList.size() > (limit)) {
                bldKeyList = bldKeyList.subList(0, limit);
            }

            ImageRightsChecker imageRightsChecker = new ImageRightsChecker(masterAccessor.getRightsChecker());
            // Arrays.asList gives a fixed-size list view of the array returned by maySeeImages.
            // Only its size and contents are read afterwards.
            bldKeyList = Arrays.asList(imageRightsChecker.maySeeImages(bldKeyList.toArray(new BldKeyObj[0])));
            totalNumberOfPreload = bldKeyList.size();

            Map<BtyKeyObj, BtyData> typesMap = null;
            MediaPacker packer = new MediaPacker(cursorFactory, masterAccessor);
            DataSetLoader loader = new DataSetLoader(sqlAccess);
            // loadSorted can return fewer records than there are keys, so the count is corrected
            // from the record array below.
            BldData[] bldDatas = loader.loadSorted(bldKeyList.toArray(new BldKeyObj[bldKeyList.size()]), BldData.class);
            ImageTypeLoader typesLoader = new ImageTypeLoader(sqlAccess);
            if (bldDatas != null) {
                AssetFileTools tools = new AssetFileTools(sqlAccess);
                Map<BidKeyObj, BidData> bidMap = tools.getAssetIdentifiers(Arrays.asList(bldDatas));
                if (bldDatas.length != totalNumberOfPreload) {
                    totalNumberOfPreload = bldDatas.length;
                }
                // Asset type records are loaded so that the packer can fill type data into each
                // row.
                typesMap = typesLoader.load(bldDatas, 1, new int[]{2});
                // The preload uses fillMediaContextList to pack full rows, while loadAssetsInCache
                // packs rows with fillMediaContextThumbnail.
                medias = packer.fillMediaContextList(bldDatas, bidMap, typesMap);
            }
            // The flag is cleared only after the query and packing have finished. A ComoException
            // leaves it set, so the next call tries again.
            this.preloadData = false;
            this.cachePreloadedData.addAll(Arrays.asList(medias));
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            throw new ComoRuntimeException(ce);
        }
        return this.cachePreloadedData.listIterator();
    }

    /**
     * Key part 0 of each entry is read as an asset key. If every key is in cacheResult, the rows
     * come back in request order without a query, and an empty list also returns an empty result
     * this way. If any key is missing, all requested keys are reloaded together, not only the
     * missing ones, and the rows are returned as loadAssetsInCache packed them, without being
     * reordered here.
     */
    @Override
    public List<MediaTO> loadRowDatas(List<IEntryKey> list) {
        try {
            boolean allInCache = true;
            BldKeyObj[] bldKeys = new BldKeyObj[list.size()];
            for (int i = 0; i < bldKeys.length; i++) {
                bldKeys[i] = new BldKeyObj(list.get(i).getKeyPart(0));
                if (!this.cacheResult.containsKey(bldKeys[i])) {
                    allInCache = false;
                }
            }
            if (allInCache) {
                ArrayList<MediaTO> medias = new ArrayList<>();
                for (BldKeyObj key : bldKeys) {
                    medias.add(this.cacheResult.get(key));
                }
                return medias;
            } else {
                MediaTO[] medias = loadAssetsInCache(Arrays.stream(bldKeys).toList());
                // Only the first database load after a preload runs the callback, and only when a
                // callback is set. The flag is cleared before run() is called, so the callback
                // runs once per preload even if it throws.
                if(firstLoadAfterPreload && checkDataLoaderForLimitOnLoad != null){
                    firstLoadAfterPreload = false;
                    checkDataLoaderForLimitOnLoad.run();
                }
                return Arrays.asList(medias);
            }
        } catch (Exception e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
    }

    public void setCheckDataLoaderForLimitOnLoad(Runnable checkDataLoaderForLimitOnLoad){
        this.checkDataLoaderForLimitOnLoad = checkDataLoaderForLimitOnLoad;
    }

    /**
     * Reloads the given row keys into cacheResult, so that later loadRowDatas calls for those keys
     * return fresh rows. A null list becomes an empty one and loads nothing. The packed rows
     * returned by the load are discarded.
     */
    @Override
    public void setInvalidRowDatas(List<String> list) {
        List<BldKeyObj> assetKeys = list != null ? IAssetImportModelDataProvider.convertRowKeys(list) : Collections.emptyList();
        loadAssetsInCache(assetKeys);
    }

    /**
     * An empty key list returns an empty array without opening a cursor, and so does a null record
     * array from loadSorted. Otherwise each packed row is stored under its asset key, replacing
     * any older row. The method returns whatever fillMediaContextThumbnail produced, even when
     * that is null.
     */
    private MediaTO[] loadAssetsInCache(List<BldKeyObj> assetKeys) {
        if (!assetKeys.isEmpty()) {
            try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
                MediaPacker packer = new MediaPacker(cursorFactory, masterAccessor);
                DataSetLoader loader = new DataSetLoader(sqlAccess);
                BldData[] bldDatas = loader.loadSorted(assetKeys.toArray(BldKeyObj[]::new), BldData.class);
                ImageTypeLoader typesLoader = new ImageTypeLoader(sqlAccess);
                if (bldDatas != null) {
                    AssetFileTools tools = new AssetFileTools(sqlAccess);
                    Map<BidKeyObj, BidData> bidMap = tools.getAssetIdentifiers(Arrays.asList(bldDatas));
                    Map<BtyKeyObj, BtyData> typesMap = typesLoader.load(bldDatas, 1, new int[]{2});
                    MediaTO[] medias = packer.fillMediaContextThumbnail(bldDatas, bidMap, typesMap);
                    if (medias != null) {
                        for (MediaTO media : medias) {
                            this.cacheResult.put(media.getBldKey(), media);
                        }
                    }
                    return medias;
                }
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
                throw new ComoRuntimeException(ce);
            }
        }
        return new MediaTO[0];
    }

    /**
     * Returns the same value that caps the preloaded key list.
     */
    public int getLimit() {
        return limit;
    }

    @Override
    public IDataLoader.SortKey getInitialSorting() {
        return sortKey;
    }

    @Override
    public void setInitialSorting(IDataLoader.SortKey sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * Returns null for every column and direction, so no column-specific string comparator is
     * supplied.
     */
    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
        return null;
    }

    /**
     * Maps the thirteen OperatorEnum values onto FilterCriteriaOperator. Any other text, including
     * null, throws IllegalArgumentException with that text as the message. greaterEqual is not
     * reachable from here, so the date branches use it directly.
     */
    private static FilterCriteriaOperator mapOperator(String operatorValue) {
        if (OperatorEnum.IS.value.equals(operatorValue)) {
            return FilterCriteriaOperator.equal;
        } else if (OperatorEnum.IS_NOT.value.equals(operatorValue)) {
            return FilterCriteriaOperator.equalNot;
        } else if (OperatorEnum.BEGINS_WITH.value.equals(operatorValue)) {
            return FilterCriteriaOperator.beginsWith;
        } else if (OperatorEnum.NOT_BEGINS_WITH.value.equals(operatorValue)) {
            return FilterCriteriaOperator.beginsWithNot;
        } else if (OperatorEnum.ENDS_WITH.value.equals(operatorValue)) {
            return FilterCriteriaOperator.endsWith;
        } else if (OperatorEnum.NOT_ENDS_WITH.value.equals(operatorValue)) {
            return FilterCriteriaOperator.endsWithNot;
        } else if (OperatorEnum.CONTAINS.value.equals(operatorValue)) {
            return FilterCriteriaOperator.contains;
        } else if (OperatorEnum.NOT_CONTAINS.value.equals(operatorValue)) {
            return FilterCriteriaOperator.containsNot;
        } else if (OperatorEnum.IS_EMPTY.value.equals(operatorValue)) {
            return FilterCriteriaOperator.empty;
        } else if (OperatorEnum.NOT_IS_EMPTY.value.equals(operatorValue)) {
            return FilterCriteriaOperator.emptyNot;
        } else if (OperatorEnum.LESS_THAN.value.equals(operatorValue)) {
            return FilterCriteriaOperator.less;
        } else if (OperatorEnum.GREATER_THAN.value.equals(operatorValue)) {
            return FilterCriteriaOperator.greater;
        } else if (OperatorEnum.WILDCARD.value.equals(operatorValue)) {
            return FilterCriteriaOperator.wildcard;
        }
        throw new IllegalArgumentException(operatorValue);
    }

    /**
     * Builds one string criterion per value and joins them. Positive operators are joined with OR
     * and the four negated ones with AND, so "not contains a, b" becomes "not contains a AND not
     * contains b" and excludes both. An empty value list gives a collection with no members.
     */
    public static CriteriaCollectionFilterCriteria getMultipleStringValueCriteria(EnumFields field,
                                                                                  FilterCriteriaOperator operator, List<String> values, boolean ignoreCase) {
        List<AbstractFilterCriteria> criteria = new ArrayList<>();
        for (String value : values) {
            criteria.add(FilterCriteriaFactory.getStringCriteria(field, operator, value, ignoreCase));
        }
        BindOperator bindOp = BindOperator.OR;
        if (operator == FilterCriteriaOperator.beginsWithNot || operator == FilterCriteriaOperator.containsNot
                || operator == FilterCriteriaOperator.endsWithNot || operator == FilterCriteriaOperator.equalNot) {
            bindOp = BindOperator.AND;
        }
        CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
        collectionCriteria.setBindOperator(bindOp);
        collectionCriteria.setValue(criteria);

        //IF PAG TABLE (assuming value block inside)
        if (field.name().toLowerCase().contains(EnumTables.pag.name())) {
            collectionCriteria.setField(field);
        }

        return collectionCriteria;
    }

    /**
     * Values are joined with OR, except for equalNot, where they are joined with AND. For keys 3
     * and 5, equal gives "=3 OR =5" and equalNot gives "≠3 AND ≠5". Unlike the string version,
     * this one never sets a field on the collection.
     */
    private static CriteriaCollectionFilterCriteria getMultipleIntegerValueCriteria(EnumFields field,
                                                                                    FilterCriteriaOperator operator, List<Integer> values) {
        List<AbstractFilterCriteria> criteria = new ArrayList<>();
        for (Integer value : values) {
            criteria.add(FilterCriteriaFactory.getIntegerCriteria(field, operator, value));
        }
        BindOperator bindOp = BindOperator.OR;
        if (operator == FilterCriteriaOperator.equalNot) {
            bindOp = BindOperator.AND;
        }
        CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
        collectionCriteria.setBindOperator(bindOp);
        collectionCriteria.setValue(criteria);

        return collectionCriteria;
    }

    /**
     * Each top-level string is decomposed into parts, with the criterion id in parts[0]. The id
     * decides which positions hold the operator, values, case flag and separator. Ids with no
     * branch add nothing. Parsing errors from Integer, Double and Short parsing, or an unknown
     * operator from mapOperator, propagate to the caller. At the end, restrictions on hidden and
     * deleted images are appended when the rights checker denies the matching right.
     */
    public static List<AbstractFilterCriteria> buildCriteriaList(String encodedCriteria, RightsChecker rightsChecker) {
        boolean usageSearchFound = false;
        String[] criteriaStrings = StringComposer.decompose(encodedCriteria);
        List<AbstractFilterCriteria> filterCriteriaList = new ArrayList<AbstractFilterCriteria>();

        for (String criterionString : criteriaStrings) {
            AbstractFilterCriteria crit = null;
            String[] parts = StringComposer.decompose(criterionString);

            // An empty criterion string adds nothing.
            if (parts.length == 0) {
                continue;
            }

            // Textual layout: [id, operator] for an emptiness check, otherwise [id, operator,
            // values, case, separator]. parts[2] is split into values with
            // StringTools.stringToArray using parts[4], the values are trimmed, and they are
            // joined by getMultipleStringValueCriteria. Every textual id has a mapping, so the
            // field is not null here.
            if (isTextualCriterion(parts)) {
                EnumFields field = criterionToFieldMapper.get(parts[0]);

                if (parts.length == 2) {
                    // With only two parts the criterion is a null check. It is null when the
                    // operator maps to empty and not null for any other operator that mapOperator
                    // accepts.
                    NullValueFilterCriteria crit2 = new NullValueFilterCriteria();
                    crit2.setField(field);
                    crit2.setNull(FilterCriteriaOperator.empty.equals(mapOperator(parts[1])));
                    crit = crit2;
                } else {
                    String[] values = StringTools.stringToArray(parts[2], parts[4]);
                    trimStringArrayMembers(values);
                    crit = getMultipleStringValueCriteria(field, mapOperator(parts[1]), Arrays.asList(values),
                            CaseEnum.IGNORE_CASE.value.equals(parts[3]));
                }

            } else if (CriterionEnum.ASSETTYPE.value.equals(parts[0])) {
                // Asset type layout: [id, operator, key list], filtered on the asset type key
                // field.
                int[] values = StringTools.stringToIntArray(parts[2]);
                List<Integer> valueList = new ArrayList<Integer>();
                for (int v : values) {
                    valueList.add(v);
                }
                crit = getMultipleIntegerValueCriteria(EnumFields.BLD_BTYKEY, mapOperator(parts[1]), valueList);
            } else if (CriterionEnum.CLUSTER.value.equals(parts[0])) {
                // The operator sets two switches. IS sets exclusive, IS_NOT sets exclusive and
                // negate, CONTAINS sets neither, and NOT_CONTAINS sets negate only. Each cluster
                // key gets its own existence criterion.
                String opStr = parts[1];
                int[] values = StringTools.stringToIntArray(parts[2]);
                boolean exclusive = OperatorEnum.IS.value.equals(opStr) || OperatorEnum.IS_NOT.value.equals(opStr);
                boolean negate = OperatorEnum.IS_NOT.value.equals(opStr) || OperatorEnum.NOT_CONTAINS.value.equals(opStr);
                ArrayList<AbstractFilterCriteria> critList = new ArrayList<>();
                for (int value : values) {
                    critList.add(FilterCriteriaFactory.getExistanceFilterCriteria(EnumFields.BLD_CLUKEY, negate, exclusive, value));
                }
                // A single key is used directly. Several keys, or none, are wrapped in an OR
                // collection, and with no keys that collection is empty.
                if (values.length == 1) {
                    crit = critList.get(0);
                } else {
                    CriteriaCollectionFilterCriteria ccfc = new CriteriaCollectionFilterCriteria();
                    ccfc.setValue(critList);
                    ccfc.setBindOperator(BindOperator.OR);
                    crit = ccfc;
                }
            } else if (CriterionEnum.STATUS.value.equals(parts[0])) {
                // Status layout: the operator is in parts[2] and the keys are in parts[3].
                // parts[1] is not read here.
                int[] values = StringTools.stringToIntArray(parts[3]);
                List<Integer> valueList = new ArrayList<Integer>();
                for (int v : values) {
                    valueList.add(v);
                }
                crit = getMultipleIntegerValueCriteria(EnumFields.STAKEY_FOR_BLD, mapOperator(parts[2]), valueList);
            } else if (CriterionEnum.DOCUMENT_STATUS.value.equals(parts[0])
                    || CriterionEnum.DOCUMENT_WORKPLAN.value.equals(parts[0])) {
                // Document status and workplan layout: [id, key list]. Both always filter for
                // equality on the mapped field.
                int[] values = StringTools.stringToIntArray(parts[1]);
                List<Integer> valueList = new ArrayList<Integer>();
                for (int v : values) {
                    valueList.add(v);
                }
                crit = getMultipleIntegerValueCriteria(criterionToFieldMapper.get(parts[0]),
                        FilterCriteriaOperator.equal, valueList);
            } else if (CriterionEnum.FULLTEXT.value.equals(parts[0])) {
                // Full-text layout: [id, text], with no operator set on the criterion. When the
                // text is missing, the placeholder is used instead.
                StringFilterCriteria criteria = new StringFilterCriteria();
                criteria.setField(EnumFields.ISW_ISWWORC);
                criteria.setValue(parts.length > 1 ? parts[1] : EMPTY_NOT_ALLOWED);
                crit = criteria;
            } else if (CriterionEnum.KEYWORD.value.equals(parts[0])) {
                // Keyword layout matches status: the operator is in parts[2] and the keys are in
                // parts[3].
                int[] values = StringTools.stringToIntArray(parts[3]);
                List<Integer> valueList = new ArrayList<Integer>();
                for (int v : values) {
                    valueList.add(v);
                }
                crit = getMultipleIntegerValueCriteria(EnumFields.SBZ_SBZSLWKEYI, mapOperator(parts[2]), valueList);
            } else if (CriterionEnum.METADATA.value.equals(parts[0])) {
                // Metadata layout: [id, tag, operator, values, case, separator]. Each value
                // becomes an existence criterion on the metadata value, and these are ORed. The
                // result is then ANDed with an existence criterion that requires the tag in
                // parts[1] to be equal.
                String[] values = StringTools.stringToArray(parts[3], parts[5]);
                trimStringArrayMembers(values);
                List<AbstractFilterCriteria> list = new ArrayList<>();
                for (String value : values) {
                    ExistanceFilterCriteria efc = new ExistanceFilterCriteria();
                    efc.setField(EnumFields.MMD_MMDVALC);
                    efc.setNegate(false);
                    efc.setExclusive(false);
                    efc.setValue(FilterCriteriaFactory.getStringCriteria(EnumFields.MMD_MMDVALC,
                            mapOperator(parts[2]), value, CaseEnum.IGNORE_CASE.value.equals(parts[4])));
                    list.add(efc);
                }
                CriteriaCollectionFilterCriteria valueCollection = new CriteriaCollectionFilterCriteria();
                valueCollection.setBindOperator(BindOperator.OR);
                valueCollection.setValue(list);

                ExistanceFilterCriteria tagCrit = new ExistanceFilterCriteria();
                tagCrit.setField(EnumFields.MMD_MMDTAGC);
                tagCrit.setNegate(false);
                tagCrit.setExclusive(false);
                tagCrit.setValue(FilterCriteriaFactory.getStringCriteria(EnumFields.MMD_MMDTAGC,
                        FilterCriteriaOperator.equal, parts[1]));

                CriteriaCollectionFilterCriteria tagAndValueCollection = new CriteriaCollectionFilterCriteria();
                tagAndValueCollection.setBindOperator(BindOperator.AND);
                tagAndValueCollection.setValue(Arrays.asList(tagCrit, valueCollection));
                crit = tagAndValueCollection;
            } else if (CriterionEnum.CREATED_ON.value.equals(parts[0])
                    || CriterionEnum.MODIFIED_ON.value.equals(parts[0])
                    || CriterionEnum.VALID_FROM.value.equals(parts[0])
                    || CriterionEnum.VALID_TO.value.equals(parts[0])) {
                EnumFields field = criterionToFieldMapper.get(parts[0]);

                // Both emptiness operators give a null check on the mapped date field. Operators
                // with no branch below leave crit null, so nothing is added for them.
                if (OperatorEnum.IS_EMPTY.value.equals(parts[1]) || OperatorEnum.NOT_IS_EMPTY.value.equals(parts[1])) {
                    NullValueFilterCriteria crit2 = new NullValueFilterCriteria();
                    crit2.setField(field);
                    crit2.setNull(FilterCriteriaOperator.empty.equals(mapOperator(parts[1])));
                    crit = crit2;
                } else if (OperatorEnum.IS.value.equals(parts[1])) {

                    // IS matches the half-open range [from, from + 86,400,000 ms), that is 24
                    // hours from the parsed moment. No time is stripped here, so a parsed value of
                    // midnight M covers M up to the next midnight.
                    Date from = CMDate.stringLocaleIndependentToDatetime(parts[2]);
                    Date to = new Date(from.getTime() + 86_400_000);

                    CriteriaCollectionFilterCriteria ccfc = new CriteriaCollectionFilterCriteria();
                    ccfc.setValue(Arrays.asList(
                            FilterCriteriaFactory.getDateCriteria(field, FilterCriteriaOperator.greaterEqual, from),
                            FilterCriteriaFactory.getDateCriteria(field, FilterCriteriaOperator.less, to)));
                    ccfc.setBindOperator(BindOperator.AND);
                    crit = ccfc;

                } else if (OperatorEnum.IS_NOT.value.equals(parts[1])) {

                    // IS_NOT is the complement of the IS range: earlier than from OR at or after
                    // from plus 24 hours.
                    Date from = CMDate.stringLocaleIndependentToDatetime(parts[2]);
                    Date to = new Date(from.getTime() + 86_400_000);

                    CriteriaCollectionFilterCriteria ccfc = new CriteriaCollectionFilterCriteria();
                    ccfc.setValue(Arrays.asList(
                            FilterCriteriaFactory.getDateCriteria(field, FilterCriteriaOperator.less, from),
                            FilterCriteriaFactory.getDateCriteria(field, FilterCriteriaOperator.greaterEqual, to)));
                    ccfc.setBindOperator(BindOperator.OR);
                    crit = ccfc;

                } else if (OperatorEnum.LESS_THAN.value.equals(parts[1])) {

                    // LESS_THAN is strictly earlier than the parsed value, with its time kept.
                    Date d = CMDate.stringLocaleIndependentToDatetime(parts[2]);
                    crit = FilterCriteriaFactory.getDateCriteria(field, FilterCriteriaOperator.less, d);

                } else if (OperatorEnum.GREATER_THAN.value.equals(parts[1])) {

                    // GREATER_THAN strips the time and adds one day, then matches values strictly
                    // after that. For example, a value at 15:00 on day D compares against midnight
                    // starting D+1, so every time on day D itself is excluded.
                    Date d = CMDate.stringLocaleIndependentToDatetime(parts[2]);
                    Date dateWithoutTime = CMDate.removeTime(d);
                    Date nextDayDate = CMDate.addDays(dateWithoutTime, 1);
                    crit = FilterCriteriaFactory.getDateCriteria(field, FilterCriteriaOperator.greater, nextDayDate);
                }
            } else if (CriterionEnum.WIDTH_MM.value.equals(parts[0])
                    || CriterionEnum.HEIGHT_MM.value.equals(parts[0])) {
                // Millimetre size layout: [id, operator, number]. Double.parseDouble throws
                // NumberFormatException on text that is not a number.
                EnumFields field = criterionToFieldMapper.get(parts[0]);
                crit = FilterCriteriaFactory.getDoubleCriteria(field, mapOperator(parts[1]),
                        Double.parseDouble(parts[2]));
            } else if (CriterionEnum.WIDTH_PIXEL.value.equals(parts[0])
                    || CriterionEnum.HEIGHT_PIXEL.value.equals(parts[0])) {
                // Pixel size layout is the same, but the value is parsed as an int.
                EnumFields field = criterionToFieldMapper.get(parts[0]);
                crit = FilterCriteriaFactory.getIntegerCriteria(field, mapOperator(parts[1]), Integer.parseInt(parts[2]));
            } else if (CriterionEnum.COLOR_CORRECTED.value.equals(parts[0])
                    || CriterionEnum.DELETED.value.equals(parts[0])
                    || CriterionEnum.DONT_USE.value.equals(parts[0])
                    || CriterionEnum.LAYOUT.value.equals(parts[0])
                    || CriterionEnum.LOCKED.value.equals(parts[0])
                    || CriterionEnum.PLACEHOLDER.value.equals(parts[0])
                    || CriterionEnum.BLACK_AND_WHITE.value.equals(parts[0])) {
                // Flag layout: [id, boolean text]. Boolean.parseBoolean maps "true" in any letter
                // case to 1, and anything else, including null, to 0.
                EnumFields field = criterionToFieldMapper.get(parts[0]);
                crit = FilterCriteriaFactory.getIntegerCriteria(field, FilterCriteriaOperator.equal,
                        Boolean.parseBoolean(parts[1]) ? 1 : 0);
            } else if (CriterionEnum.VISIBLE_FOR_ALL.value.equals(parts[0])) {
                // The meaning is inverted: visible-for-all true filters for hidden flag 0, and
                // anything else filters for hidden flag 1.
                crit = FilterCriteriaFactory.getIntegerCriteria(EnumFields.BLD_flag_hidden, FilterCriteriaOperator.equal,
                        Boolean.parseBoolean(parts[1]) ? 0 : 1);
            } else if (CriterionEnum.USED.value.equals(parts[0])) {
                // The boolean from parts[1] goes straight to the existence factory as its second
                // argument, together with false.
                crit = FilterCriteriaFactory.getExistanceFilterCriteria(
                        EnumFields.BVW_BVWTYP,
                        Boolean.parseBoolean(parts[1]), false);
            } else if (CriterionEnum.KEY.value.equals(parts[0])) {
                // Key layout: [id, operator, integer key].
                EnumFields field = criterionToFieldMapper.get(parts[0]);
                crit = FilterCriteriaFactory.getIntegerCriteria(field, mapOperator(parts[1]), Integer.parseInt(parts[2]));
            } else if (CriterionEnum.USERFIELD.value.equals(parts[0]) || CriterionEnum.ARTICLE_USERFIELD.value.equals(parts[0])
                    || CriterionEnum.ELEMENT_USERFIELD.value.equals(parts[0])) {
                // User-field layout: [id, unused, column name, operator, values, case, separator,
                // …, type code]. parts[2] picks one of the ten asset, article or element
                // user-field columns by name. A name that matches none of them leaves eF null.
                EnumFields eF = null;
                if("bldvf1c".equals(parts[2])){
                    eF = EnumFields.BLD_BLDVF1;
                }else if("bldvf2c".equals(parts[2])){
                    eF = EnumFields.BLD_BLDVF2;
                }else if("bldvf3c".equals(parts[2])){
                    eF = EnumFields.BLD_BLDVF3;
                }else if("bldvf4c".equals(parts[2])){
                    eF = EnumFields.BLD_BLDVF4;
                }else if("bldvf5c".equals(parts[2])){
                    eF = EnumFields.BLD_BLDVF5;
                }else if("bldvf6c".equals(parts[2])){
                    eF = EnumFields.BLD_BLDVF6;
                }else if("bldvf7c".equals(parts[2])){
                    eF = EnumFields.BLD_BLDVF7;
                }else if("bldvf8c".equals(parts[2])){
                    eF = EnumFields.BLD_BLDVF8;
                }else if("bldvf9c".equals(parts[2])){
                    eF = EnumFields.BLD_BLDVF9;
                }else if("bldvf10c".equals(parts[2])){
                    eF = EnumFields.BLD_BLDVF10;

                }else if("artvf1c".equals(parts[2])){
                    eF = EnumFields.ART_ARTVF1;
                }else if("artvf2c".equals(parts[2])){
                    eF = EnumFields.ART_ARTVF2;
                }else if("artvf3c".equals(parts[2])){
                    eF = EnumFields.ART_ARTVF3;
                }else if("artvf4c".equals(parts[2])){
                    eF = EnumFields.ART_ARTVF4;
                }else if("artvf5c".equals(parts[2])){
                    eF = EnumFields.ART_ARTVF5;
                }else if("artvf6c".equals(parts[2])){
                    eF = EnumFields.ART_ARTVF6;
                }else if("artvf7c".equals(parts[2])){
                    eF = EnumFields.ART_ARTVF7;
                }else if("artvf8c".equals(parts[2])){
                    eF = EnumFields.ART_ARTVF8;
                }else if("artvf9c".equals(parts[2])){
                    eF = EnumFields.ART_ARTVF9;
                }else if("artvf10c".equals(parts[2])){
                    eF = EnumFields.ART_ARTVF10;

                }else if("provf1c".equals(parts[2])){
                    eF = EnumFields.PRO_PROVF1;
                }else if("provf2c".equals(parts[2])){
                    eF = EnumFields.PRO_PROVF2;
                }else if("provf3c".equals(parts[2])){
                    eF = EnumFields.PRO_PROVF3;
                }else if("provf4c".equals(parts[2])){
                    eF = EnumFields.PRO_PROVF4;
                }else if("provf5c".equals(parts[2])){
                    eF = EnumFields.PRO_PROVF5;
                }else if("provf6c".equals(parts[2])){
                    eF = EnumFields.PRO_PROVF6;
                }else if("provf7c".equals(parts[2])){
                    eF = EnumFields.PRO_PROVF7;
                }else if("provf8c".equals(parts[2])){
                    eF = EnumFields.PRO_PROVF8;
                }else if("provf9c".equals(parts[2])){
                    eF = EnumFields.PRO_PROVF9;
                }else if("provf10c".equals(parts[2])){
                    eF = EnumFields.PRO_PROVF10;
                }

                FilterCriteriaOperator op = mapOperator(parts[3]);
                // The type code is read from the last part. If that part cannot be parsed as a
                // number, the type is null and an error is logged, and the criterion is still
                // built.
                FieldTypesEnum eFT = NumberUtils.isParsable(parts[parts.length - 1]) ? FieldTypesEnum.getEnum(Short.parseShort(parts[parts.length - 1])) : null;
                if(eFT == null){
                    Logger.APPLICATION.error("MediaTableSearchDataLoader.buildCriteriaList() - Criteria:["+encodedCriteria+"]. FieldTypesEnum is null!");
                }
                // Only the character type is split into several values. Any other type, including
                // a null type, takes parts[4] unsplit as a single value, with no case flag. The
                // emptiness operators skip the type and build a null check.
                if (!OperatorEnum.IS_EMPTY.value.equals(parts[3]) && !OperatorEnum.NOT_IS_EMPTY.value.equals(parts[3])) {
                    if (FieldTypesEnum.FIELDTYPE_CHAR.equals(eFT)) {
                        String[] values = StringTools.stringToArray(parts[4], parts[6]);
                        trimStringArrayMembers(values);
                        // When splitting yields no values, the placeholder is used, so the OR
                        // collection still holds one criterion.
                        if( values.length == 0){
                            values = new String[] {EMPTY_NOT_ALLOWED};
                        }
                        List<AbstractFilterCriteria> critList = new ArrayList<>();
                        for (String s : values) {
                            TypedStringFieldFilterCriteria tc = new TypedStringFieldFilterCriteria();
                            tc.setField(eF);
                            tc.setOperator(op);
                            tc.setType(eFT);
                            tc.setValue(s);
                            tc.setIgnoreCase(CaseEnum.IGNORE_CASE.value.equals(parts[5]));
                            critList.add(tc);
                        }
                        CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
                        collectionCriteria.setBindOperator(BindOperator.OR);
                        collectionCriteria.setValue(critList);

                        crit = collectionCriteria;
                    } else {
                        TypedStringFieldFilterCriteria tc = new TypedStringFieldFilterCriteria();
                        tc.setField(eF);
                        tc.setOperator(op);
                        tc.setType(eFT);
                        tc.setValue(parts[4]);
                        crit = tc;
                    }
                } else {
                    NullValueFilterCriteria crit2 = new NullValueFilterCriteria();
                    crit2.setField(eF);
                    crit2.setNull(FilterCriteriaOperator.empty.equals(mapOperator(parts[3])));
                    crit = crit2;
                }
            } else if (CriterionEnum.SEASON.value.equals(parts[0])) {
                // Season layout: [id, season key]. Project reads its key from parts[2], and folio
                // version reads its key from parts[3].
                int saiKey = Integer.parseInt(parts[1]);
                crit = FilterCriteriaFactory.getIntegerCriteria(EnumFields.KAT_KATSAIKEY, FilterCriteriaOperator.equal, saiKey);
            } else if (CriterionEnum.PROJECT.value.equals(parts[0])) {
                int katKey = Integer.parseInt(parts[2]);
                crit = FilterCriteriaFactory.getIntegerCriteria(EnumFields.KAT_KATKEY, FilterCriteriaOperator.equal, katKey);
            } else if (CriterionEnum.FOLIOVERSION.value.equals(parts[0])) {
                int pavKey = Integer.parseInt(parts[3]);
                crit = FilterCriteriaFactory.getIntegerCriteria(EnumFields.PAG_PAGPAVKEY, FilterCriteriaOperator.equal, pavKey);
            }

            // A null crit is skipped. This happens for an unknown id or for a date operator
            // without a branch.
            if (crit != null) {
                filterCriteriaList.add(crit);
            }

            // The usage flag is set for project, season, article and element criteria, whether or
            // not a criterion was built for them.
            if (CriterionEnum.PROJECT.value.equals(parts[0]) || CriterionEnum.SEASON.value.equals(parts[0])
                    || CriterionEnum.ARTICLE_USERFIELD.value.equals(parts[0])
                    || CriterionEnum.ARTICLE_NUMBER.value.equals(parts[0])
                    || CriterionEnum.ARTICLE_NAME.value.equals(parts[0])
                    || CriterionEnum.ELEMENT_NAME.value.equals(parts[0])) {
                usageSearchFound = true;
            }
        }
        // A new image rights checker is created for each of the two checks. Hidden images are
        // filtered out unless they may be seen, and deleted images unless the user may administer
        // images.
        if (!rightsChecker.createImageRightsChecker().maySeeHiddenImages())
            filterCriteriaList.add(FilterCriteriaFactory.getIntegerCriteria(EnumFields.BLD_flag_hidden, FilterCriteriaOperator.equal, 0));

        if (!rightsChecker.createImageRightsChecker().mayAdminImages())
            filterCriteriaList.add(FilterCriteriaFactory.getIntegerCriteria(EnumFields.BLD_flag_deleted, FilterCriteriaOperator.equal, 0));

        if (usageSearchFound) {
            FilterCriteriaFactory.getIntegerCriteria(EnumFields.ART_flag_deleted, FilterCriteriaOperator.equal, ArticleDeletionStatusEnum.Active.value);
            FilterCriteriaFactory.getIntegerCriteria(EnumFields.PRO_PRODEL, FilterCriteriaOperator.equal, ElementDeletionStatusEnum.Active.value);
        }

        return filterCriteriaList;
    }

    /**
     * Returns true for the ids that share the textual string path in buildCriteriaList, all of
     * which have an entry in the field map. A null or empty parts array returns false.
     */
    private static boolean isTextualCriterion(String[] parts) {
        if (parts == null || parts.length == 0) {
            return false;
        }

        String criterion = parts[0];

        return CriterionEnum.NAME.value.equals(criterion) ||
                CriterionEnum.FILE.value.equals(criterion) ||
                CriterionEnum.INFO.value.equals(criterion) ||
                CriterionEnum.CREATED_BY.value.equals(criterion) ||
                CriterionEnum.MODIFIED_BY.value.equals(criterion) ||
                CriterionEnum.FORMAT.value.equals(criterion) ||

                CriterionEnum.ARTICLE_NUMBER.value.equals(criterion) ||
                CriterionEnum.ARTICLE_NAME.value.equals(criterion) ||
                CriterionEnum.ELEMENT_NAME.value.equals(criterion) ||

                CriterionEnum.DOCUMENT_WP_FROM.value.equals(criterion) ||
                CriterionEnum.DOCUMENT_WP_TO.value.equals(criterion) ||
                CriterionEnum.DOCUMENT_PP_FROM.value.equals(criterion) ||
                CriterionEnum.DOCUMENT_PP_TO.value.equals(criterion) ||
                CriterionEnum.DOCUMENT_FIELD1.value.equals(criterion) ||
                CriterionEnum.DOCUMENT_FIELD2.value.equals(criterion) ||
                CriterionEnum.DOCUMENT_FIELD3.value.equals(criterion) ||
                CriterionEnum.DOCUMENT_FIELD4.value.equals(criterion) ||
                CriterionEnum.DOCUMENT_FIELD5.value.equals(criterion) ||
                CriterionEnum.DOCUMENT_FIELD6.value.equals(criterion) ||
                CriterionEnum.DOCUMENT_FIELD7.value.equals(criterion) ||
                CriterionEnum.DOCUMENT_FIELD8.value.equals(criterion) ||
                CriterionEnum.DOCUMENT_FIELD9.value.equals(criterion) ||
                CriterionEnum.DOCUMENT_FIELD10.value.equals(criterion);
    }

    /**
     * Trims the array in place, so the caller's array changes. A null array and null elements are
     * left as they are, so this method adds no null handling of its own beyond that.
     */
    private static void trimStringArrayMembers(String[] arr) {
        if (arr == null) {
            return;
        }
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == null) {
                continue;
            }
            arr[i] = arr[i].trim();
        }
    }

}
