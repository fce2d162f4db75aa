/*
 * Supplies the XML export with its data by reading the database through one SQLAccess, mostly by
 * passing the configured catalog, catalog type and variant keys to the static helpers of
 * ExportFilterImpl. Many lookups are held in instance caches, and rows loaded in bulk are also
 * pushed into the DAO manager's cache so that later single-key loads can find them.
 * getPageLayoutModel loads the pages, elements, raster field adjustments and extra departments of
 * one document at a time. getElementsOfDocument, getAdjustment, getDocumentPage and getElement
 * read those per-document caches first; the last three fall back to a single-row select. Catchword
 * items are loaded once per catalog, and getCatchwordItems must run before
 * getCatchwordItemsByCwoKey or getArticleCatchwordItems can use their data.
 */
package com.drasalor.lago.lfc.export.xml2.filter;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.ILogger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.category.CategoryLoader;
import com.drasalor.lago.lfc.catvartypesassignment.KkzLoader;
import com.drasalor.lago.lfc.channel.ChannelLoader;
import com.drasalor.lago.lfc.component.ComponentToArticle;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.document.page.PageLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.export.delta.DeltaKeyCollector;
import com.drasalor.lago.lfc.export.delta.DeltaKeyConfig;
import com.drasalor.lago.lfc.export.delta.DeltaKeys;
import com.drasalor.lago.lfc.export.filter.AbstractExportFilter;
import com.drasalor.lago.lfc.export.filter.ExportFilterImpl;
import com.drasalor.lago.lfc.export.xml2.common.LruCacheAdvanced;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.layout.departments.DepartmentAssignmentHandler;
import com.drasalor.lago.lfc.layout.pagelayout.CachingPageLayoutGetter;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocumentBuilder;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterFieldBuilder;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.transfer.jobs.ITransferJobsHandler;
import com.drasalor.lago.lfc.transfer.jobs.TransferJobsHandler;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CozKeyObj;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FczData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.FtzData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LgoData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.OdzKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PagKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.StlData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.extenders.KkzDataExt;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ComponentMediaFlagEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Export filter reading the export data from the database.
 */
public class ExportFilter extends AbstractExportFilter {
  
	/**
	 * Key whose catchword node key is set to -1 in the static block. It is used as the only entry
	 * of a map that stands for a catalog with no catchword assignments, so that an empty load is
	 * remembered and not repeated.
	 */
	private static final CozKeyObj NO_COZ_MARKER = new CozKeyObj();
	/**
	 * Holds only the marker entry. hasNoAssignments recognises it by size 1 plus a present marker
	 * key, and getCatchwordItems turns it into an empty map before returning.
	 */
	private static final Map<CozKeyObj, CozData> NO_COZ_MARKER_MAP = new HashMap<>();
	
	/**
	 * Upper bound on the keys that getPriceProperties(Set) accepts; that method relies on it to
	 * get a single IN clause. Its error message repeats the number 200 as text, so the two must be
	 * changed together.
	 */
	public static final int MAX_SIZE_MASTER_KEYS = 200;
	
	static {
		// The key field is set before the put, so the map entry is stored under its final key
		// value.
		NO_COZ_MARKER.setCozcwokeyi(-1);
		NO_COZ_MARKER_MAP.put(NO_COZ_MARKER, NO_COZ_MARKER.createReferencedDataSet());
	}
  
    /** size for the component article assignment cache */
    private static final int SIZE_KAZ_CACHE = 10000;
    /** size for all general single-key caches */
    private static final int SIZE_GENERAL_CACHE = 10000;
    /** size for the article to article properties cache */
    private static final int SIZE_ART_TO_AFL_CACHE = 200;
    /**
     * Entry limit for prsCache; once a put pushes the size past this value, the oldest inserted
     * price list is dropped.
     */
    private static final int SIZE_PRS_CACHE = 10000;
    /** queries  */
    @JUnitSQL( params = { "%A=*", "$IN_CLAUSE$=((1,1))" } )
	private static final String SQL_AFL = "SELECT %A FROM afl WHERE (aflartkeyi, aflkavkeyi) IN $IN_CLAUSE$";
    /**
     * Binds :1 article key, :2 variant key, :3 earliest history date and :4 change-log action.
     * Rows come newest first, so loadPreviousArtTypeFromHistory reads only the first row to get
     * the most recent recorded article type.
     */
    @JUnitSQL( params = { ":1i=1",":2i=2",":3d=DEFAULT",":4i=3" } )
	private static final String SQL_ARTH = "SELECT arthatykeyi FROM arth WHERE arthkeyi = :1 AND arthkavkeyi = :2 AND arthatsd >= :3 AND arthaccs = :4 ORDER BY arthatsd DESC";
    private static final boolean NO_CHANNEL_ASSIGNMENTS_MEANS_ANY_CHANNEL = false;
	
	// Parameters
    protected final SQLAccess sqlAcc;
	/**
	 * Filled on the first call of getVariantKeys from the configured catalog variants and kept
	 * afterwards; read it through getVariantKeys, never directly, because it stays null until
	 * then.
	 */
	private List<KavKeyObj> kavKeys;

	// caches
    private int currentDokkeyi;
    /**
     * Pages of the current document grouped by document key plus variant. This map and the three
     * below hold only the document whose key is in currentDokkeyi; getPageLayoutModel clears all
     * four when a different document is requested.
     */
    private final ListMap<DokKeyObj, DpgData> pagesOfDocuments = new ListMap<>();
    /**
     * Article catchword assignments grouped by article key. Built on the first call of
     * getArticleCatchwordItems and then kept for the lifetime of the filter.
     */
    private ListMap<Integer, CozData> catchwordsOfArticle = null;
    /**
     * Extra departments of the current document's adjustments, keyed by their own key; filled
     * together with adjustmentsOfDocuments.
     */
    private final Map<OdzKeyObj, OdzData> departmentsOfDocuments = new HashMap<>();
    /**
     * Raster field adjustments of the current document; getAdjustment looks here before it selects
     * from the database.
     */
    private final Map<RfaKeyObj, RfaData> adjustmentsOfDocuments = new HashMap<>();
    /**
     * Elements of the current document grouped by document key plus variant; getElementsOfDocument
     * and getElement read only from here.
     */
    private final Map<DokKeyObj, List<ProData>> elementsOfDocuments = new HashMap<>();
    
    /**
     * Property type value rows per property type. A type with no rows is stored with an empty
     * list, so loadFtz can tell "known to have none" from "never loaded" and does not query it
     * again.
     */
    private final ListMap<FtyKeyObj, FtzData> ftzCache = new ListMap<>();
    
    /**
     * Cache key for getPrices. changeDate holds the date in epoch milliseconds, or 0 when no date
     * was given.
     */
    private record PrsCacheKey(Integer artKey, Long changeDate) {};
    /**
     * Insertion-ordered LinkedHashMap (the default constructor), so eviction is
     * first-in-first-out: for example, the 10001st put removes the entry that was put first,
     * however often that entry was read since.
     */
    private final Map<PrsCacheKey, List<PrsData>> prsCache = new LinkedHashMap<PrsCacheKey, List<PrsData>>() {
		private static final long serialVersionUID = 1L;

		// Called by LinkedHashMap after each put; returning true removes the eldest entry.
		@Override
		protected boolean removeEldestEntry(Map.Entry<PrsCacheKey, List<PrsData>> eldest) {
			return size() > SIZE_PRS_CACHE;
		}
	
	};
    /**
     * Shared single-object cache for search folders and price property lists. Entries are told
     * apart by CacheKey, and eviction is first-in-first-out above SIZE_GENERAL_CACHE entries.
     */
    private final Map<CacheKey, Object> cache = new LinkedHashMap<ExportFilter.CacheKey, Object>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<CacheKey, Object> eldest) {
			return size() > SIZE_GENERAL_CACHE;
		}
	};
    
    /**
     * Channel assignments per typed object key. Empty lists are stored too, so containsKey in
     * getChannelAssignments separates objects without assignments from objects not yet loaded.
     */
    private final Map<TypedKey, List<ChzData>> channelCache = new LinkedHashMap<TypedKey, List<ChzData>>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<TypedKey, List<ChzData>> eldest) {
			return size() > SIZE_GENERAL_CACHE;
		}
	};
	
    /**
     * Article properties per article key, capped at SIZE_ART_TO_AFL_CACHE entries with
     * first-in-first-out eviction. The key is only the article key, so a hit returns the stored
     * list whatever channels or flags the caller passes.
     */
    private final Map<Integer, List<AflData>> aflCache = new LinkedHashMap<Integer, List<AflData>>() {
    
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, List<AflData>> eldest) {
            return size() > SIZE_ART_TO_AFL_CACHE;
        }
    };
	
	/**
	 * Catchword assignments per catalog key, or NO_COZ_MARKER_MAP when the catalog has none.
	 */
	private Map<KatKeyObj, Map<CozKeyObj, CozData>> catchwordItems = new HashMap<>();
	/**
	 * Created once in the constructor on the same SQLAccess and handed to every raster field and
	 * document builder, so layouts it caches are reused across documents.
	 */
	private final CachingPageLayoutGetter pageLayoutGetter;
	/**
	 * Catchword assignments grouped by catchword node id. Set only when getCatchwordItems loads
	 * from the database; until that has run it is null, so getCatchwordItemsByCwoKey must not be
	 * called first.
	 */
	private ListMap<Integer, CozData> catchwordItemsByCwoId;

    
    ///////////    initialize SQLs
	@JUnitSQL( params = { " %A = * ", "%KOMTYPS%=(1,2,3,4)", "%KOMPROKEYI%=(10,20,30,40)" } )
	private static  String SQL_BLO_FOR_PRO = "SELECT %A FROM blo, kom WHERE blotyps = " + BlobTypeEnum.BLOB_KOMKOM.value + " AND bloobjkeyi = komkeyi AND blokavkeyi = komkavkeyi " 
			                                  + " AND komtyps IN %KOMTYPS% AND komprokeyi IN %KOMPROKEYI%";
	/**
	 * SQL_BLO_FOR_PRO above joins component blobs to the components of a list of elements.
	 * SQL_PRO_BLOBS below selects the BLOB_PROMEM blobs of a list of objects. Their % placeholders
	 * are replaced as text by getBlobs and getProductBlobs before each run.
	 */
	@JUnitSQL( params = { " %A = * ", "%BLOOBJKEYI%=(10,20,30,40)" } )
	private static  String SQL_PRO_BLOBS = "SELECT %A FROM blo WHERE blotyps = " + BlobTypeEnum.BLOB_PROMEM.value + " AND bloobjkeyi IN %BLOOBJKEYI%";
	
	/** query for all fty which has no channel assignments for the given ATY-Keys */
	@JUnitSQL( params = { ":1i=1", "$ATY_KEYS$=(1,2,42)" } )
	private final static String SQL_FTY_NO_CHANNEL = "SELECT ftykeyi FROM fty\n"
			+ "    WHERE NOT EXISTS (\n"
			+ "    SELECT 1 FROM fcz INNER JOIN chz ON fczkeyi = chzobjkeyi AND chztyps = :1\n"
			+ "WHERE ftykeyi = fczftykeyi AND fczatykeyi IN $ATY_KEYS$)\n";
	
	/**
	 * Article keys whose properties the channel-filtered branch of getArticleProperties has
	 * already loaded unfiltered into the DAO cache. Later calls leave them out of the preload; the
	 * set is only added to.
	 */
	private Set<Integer> preloadedArtKeys = new HashSet<Integer>();
    
    /** ExportFilter constructor
     * @param sqlAcc database access object with an open database connection
     * @param config the configuration of xml2 exports.
     */
    public ExportFilter(SQLAccess sqlAcc, Xml2ExportConfig config) {
        super(config);
        this.sqlAcc = sqlAcc;
        // The layout getter shares the filter's database access and is created once per filter.
        pageLayoutGetter = new CachingPageLayoutGetter(this.sqlAcc);
        // 0 marks that no document is loaded yet into the per-document caches.
        currentDokkeyi = 0;
    }
    
	/** lazy creator and getter for the kavKeys */
	protected List<KavKeyObj> getVariantKeys() {
		// Lazy, so the config's catalog variants are read on first use and not in the constructor.
		if (kavKeys == null) {
			kavKeys = KkzDataExt.getKavKeyList(getConfig().getCatalogVariants());
		}
		return kavKeys;
	}
    
    @Override
	public ITransferJobsHandler getTransferJobsHandler(){
		// A new handler is built on each call; it holds no state of this filter besides the
		// database access.
		return new TransferJobsHandler(sqlAcc);
	}
	
    @Override
	public List<AtyKeyObj> getArticleTypes() throws ComoException{
		return ExportFilterImpl.getArticleTypes(sqlAcc, getConfig().getCatalogType());
	}
	
    @Override
	public List<PrsData> getPrices(Integer articleBaseKey, Optional<Date> changedSince) throws ComoException{
	    
	    // Example: for article 7 with no date the key is (7, 0); with a date the key uses its
	    // epoch milliseconds, so each distinct date gets its own entry.
	    PrsCacheKey prsCacheKey = new PrsCacheKey(articleBaseKey, changedSince.isPresent() ? (Long) changedSince.get().getTime() : 0L);
	    List<PrsData> prsDatas = prsCache.get(prsCacheKey);
	    // On a hit the stored list instance itself is returned, so every caller with the same key
	    // shares it.
	    if (prsDatas != null) {
	        return prsDatas; 
	    }
	    List<PrsData> loadedPrices = ExportFilterImpl.getPrices(sqlAcc, articleBaseKey, getVariantKeys(), changedSince);
	    prsCache.put(prsCacheKey, loadedPrices);
	    // Each price is also stored under its own key in the DAO cache, so a later load of a
	    // single price by key can be answered from memory.
	    loadedPrices.forEach( prs -> getXMLDaoMgr().getCache().put(prs.createKeyObj(), prs));
	    return loadedPrices;
	}
	
    @Override
    public ListMap<Integer, PrsData> getPrices(Set<Integer> articleBaseKeys) throws ComoException  {
        // The set overload does not use prsCache and always queries, with no change date.
        return ExportFilterImpl.getPrices(sqlAcc, articleBaseKeys, getVariantKeys(), Optional.empty());
    }

    @Override
	public List<PavKeyObj> getFolioVersions() throws ComoException{
		return ExportFilterImpl.getFolioVersions(sqlAcc, getConfig().getCatalog());
	}
	
    @Override
	public List<PagKeyObj> getPaginations() throws ComoException{
		return ExportFilterImpl.getPaginations(sqlAcc, getVariantKeys());
	}
	
    @Override
	public List<EtyKeyObj> getProductTypes() throws ComoException{
		return ExportFilterImpl.getProductTypes(sqlAcc, getConfig().getCatalogType());
	}
	
    @Override
	public List<PpzData> getGroupProductAssignments() throws ComoException{
		return ExportFilterImpl.getGroupProductAssignments(sqlAcc, getVariantKeys());
	}
	
    @Override
	public List<IcfData> getConfiguration() throws ComoException{
		return ExportFilterImpl.getConfiguration(sqlAcc, getVariantKeys());
	}
	
    @Override
	public List<LcaData> getReferenceCategories() throws ComoException{
		return ExportFilterImpl.getReferenceCategories(sqlAcc, getConfig().getCatalogType());
	}
	
    @Override
	public Date getCurrentDatabaseDate() throws ComoException{
		return ExportFilterImpl.getCurrentDatabaseDate(sqlAcc);
	}
	
    /**
     * Loads the article properties of many articles in chunks. The key list is turned into IN
     * clauses, each clause runs as its own query, and each row is grouped under the article key
     * and variant read from that row. When changedSince is given, only rows whose afldlad is on or
     * after it are kept.
     */
    @Override
    public ListMap<ArtKeyObj, AflData> getArticleProperties(List<ArtKeyObj> artKeys, Date changedSince) throws ComoException {
        String command = SQL_AFL;
        // Applied once, before the loop, to the template that still contains $IN_CLAUSE$; each
        // loop pass then substitutes a clause into this prepared text.
        command = DataHandler.parseSQL(new AflData(), command);
        String[] artInClauses = SqlTools.getInClauses(artKeys.toArray(ArtKeyObj[]::new), new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class));
        boolean filterByChangeDate = changedSince != null;
        ListMap<ArtKeyObj, AflData> result = new ListMap<>();
        for (String clause : artInClauses) {
            String cmd = StringTools.searchAndReplace(command, "$IN_CLAUSE$", clause);
            if (filterByChangeDate) {
                // Appended after the IN clause, so it becomes one more AND condition of the WHERE
                // clause and matches the :1 bound below.
                cmd += " AND afldlad >= :1";
            }
            sqlAcc.compile(cmd);
            if (filterByChangeDate) {
                // Bind index 0 is placeholder :1; it is only bound when the date condition was
                // appended.
                sqlAcc.bind(0, changedSince);
            }
            sqlAcc.execute();
           while (sqlAcc.fetch()) {
                AflData aflData = new AflData(); 
                DataHandler.getRow(aflData, sqlAcc, 0);
                // One article in two variants gives two separate keys, because the variant from
                // the row is part of the ArtKeyObj.
                result.add(new ArtKeyObj(aflData.getAflartkeyi(), aflData.getAflkavkeyi()), aflData);
            }
        }
        return result;
    }
    
	/** retrieves for the given article key the article properties for the project variants known to this filter,
	 * filtered by the property types assigned to the given channels. The properties of the hinted articles are preloaded
	 * and cached as well.
	 * @throws ComoException */
    @Override
	public List<AflData> getArticleProperties(final Integer artKey, final Set<Integer> preloadHint, Set<ChaKeyObj> assignedChannels, ArticleType articleType, boolean skipEmpty) throws ComoException {
		// A hit returns at once, without looking at preloadHint, assignedChannels, articleType or
		// skipEmpty.
		List<AflData>  aflDatas = aflCache.get(artKey);
        if (aflDatas == null) {
            // Only keys are added here; ExportFilterImpl.getArticleProperties receives this map,
            // and the lists under these keys are read after the call.
            ListMap<Integer, AflData> preloadMap = new ListMap<>();
            if (preloadHint != null) {
                for (Integer p : preloadHint) {
                    preloadMap.add(p);
                }
            }
            Set<FtyKeyObj> ftyKeysForCurrentChannels = new HashSet<>();
            boolean isFilterPropsWithNoChannels = false;
            // A null channel set sends an empty property type set together with the
            // FilterPropsWithNoChannels flag. A non-null set may still give null from
            // getAssignedPropertyTypeKeys, which then takes the unfiltered branch below.
            if (assignedChannels != null) { //Filter by channel if channels are present
                ftyKeysForCurrentChannels = getAssignedPropertyTypeKeys(sqlAcc, articleType, assignedChannels);
            } else {
                isFilterPropsWithNoChannels = true;
            }
	        aflDatas = ExportFilterImpl.getArticleProperties(sqlAcc, artKey, getVariantKeys(), preloadMap, ftyKeysForCurrentChannels, new ExportFilterImpl.SkipEmpty(skipEmpty), new ExportFilterImpl.FilterPropsWithNoChannels(isFilterPropsWithNoChannels));
	        LruCacheAdvanced<DataSetKey, DataSet> daoCache = getXMLDaoMgr().getCache();
	
	        // do the preloads, that means the whole shopping list.
	        // If the properties were filtered by channel, the preloads are loaded again without channel filter
	        // and only put into the DAO cache.
            if (ftyKeysForCurrentChannels != null && !ftyKeysForCurrentChannels.isEmpty()) {
                // A fresh map, so the filtered lists from the first call are discarded before the
                // unfiltered reload.
                preloadMap = new ListMap<>();
                if (preloadHint != null) {
                    for (Integer p : preloadHint) {
                        // Articles preloaded by an earlier call are left out, so each hinted
                        // article is loaded unfiltered at most once per filter.
                        if (!preloadedArtKeys.contains(p)) {
                            preloadMap.add(p);
                        }
                    }
                }
                 // The return value is discarded; this call is made only to fill preloadMap, and
                 // null as the type filter loads every property type.
                 ExportFilterImpl.getArticleProperties(sqlAcc, artKey, getVariantKeys(), preloadMap, null, new ExportFilterImpl.SkipEmpty(skipEmpty), new ExportFilterImpl.FilterPropsWithNoChannels(isFilterPropsWithNoChannels));
                 // Remembers these keys before the map is cleared below, so they are skipped on
                 // later calls.
                 preloadedArtKeys.addAll(preloadMap.keySet());
                 // Add to cache
                 preloadMap.valueSet().forEach(afl -> daoCache.put(afl.createKeyObj(), afl));
                 preloadMap.clear();
	        } else {
                // Add to cache
	            for (Integer p : preloadMap.keySet()) {
	                // A hinted key can come back without a list; such keys get no aflCache entry
	                // and are loaded again if requested later.
	                List<AflData> preloaded = preloadMap.get(p);
	                if (preloaded != null) {
	                    aflCache.put(p, preloaded);
                        preloaded.forEach(afl -> daoCache.put(afl.createKeyObj(), afl));
	                }
	            }
	        }
          
	        // put the wanted into the cache
	        if (aflDatas != null) {
	            // The requested article is cached after the preloads, so its entry is the newest
	            // for first-in-first-out eviction.
	            aflCache.put(artKey, aflDatas);
                aflDatas.forEach(afl -> daoCache.put(afl.createKeyObj(), afl));
	        } 
        }
		return aflDatas; 
	}
	
	/**
	 * Creates a set of Property Type keys, which are assigned to the given channels in the article type.
	 * @param sqlAcc database access object 
	 * @param articleType the article type holding the property type channel assignments
	 * @param channels the channels to filter by. May be null (= all assigned property types).
	 * @return set of Property Type keys which are assigned to the given channels, null if there is no channel filter
	 */
	public Set<FtyKeyObj> getAssignedPropertyTypeKeys (SQLAccess sqlAcc, ArticleType articleType, Set<ChaKeyObj> channels) {
		// An empty channel set means no filter, and so does an article type without property type
		// channel assignments; both give null, which getArticleProperties treats as unfiltered. A
		// null channel set instead keeps every assigned property type. Example: assignments
		// F1->C1, F1->C2, F2->C3 with channels {C2} give {F1}; with channels null they give {F1,
		// F2}.
		if (channels != null && channels.isEmpty()) {
			return null; // null means all/no channel filter.
		}

		ListMap<FtyKeyObj, ChaKeyObj> propertyChannelAssignments = articleType.getAssignedPropertyTypeChannels();
		if (propertyChannelAssignments.isEmpty()) {
			// null means all/no channel filter. :(
			return null;
		}
		
	    Set<FtyKeyObj> result = new HashSet<>();   
        // A property type assigned to several channels is added once, since result is a set.
        propertyChannelAssignments.forEach( (ftyKey, chaKey) -> {
            if (channels == null || channels.contains(chaKey)) {
                result.add(ftyKey);
            }
        });
        return result;
	}
	
    @Override
	public List<LnkData> getReferences() throws ComoException{
		return ExportFilterImpl.getReferences(sqlAcc, getConfig().getCatalogType(), getConfig().getCatalog(), getVariantKeys());
	}

	/** retrieves all components for the specified element, which are visible in this media */
    @Override
	public List<KomData> getComponents(ProKeyObj proKey, boolean allVariants) throws ComoException{
        // Wraps the single key in a list and uses the same media and component settings as the
        // list overload.
        List<ProKeyObj> proKeyList = new ArrayList<>();
        proKeyList.add(proKey);
		return ExportFilterImpl.getComponents(sqlAcc, proKeyList, getConfig().isMediaPrint(), getConfig().isMediaInternet(), getConfig().isMediaBriefing(), getConfig().isTextCmp(),  getConfig().isPictCmp(), getConfig().isLogoCmp(), allVariants, null);
	}
	
    /** retrieves all components for the specified elements, which are visible in this media */
    @Override
    public List<KomData> getComponents(List<ProKeyObj> proKeys, boolean allVariants) throws ComoException{
        return ExportFilterImpl.getComponents(sqlAcc, proKeys, getConfig().isMediaPrint(), getConfig().isMediaInternet(), getConfig().isMediaBriefing(), getConfig().isTextCmp(),  getConfig().isPictCmp(), getConfig().isLogoCmp(), allVariants, null);
    }

    
    @Override
    protected IMasterDataAccessor getMasterData() {
        // Asks the factory for a master data accessor on this filter's database access on each
        // call; getMediaTypes and getPageLayoutModel go through such accessors.
        return LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
    }

    @Override
	public String getCustomer() throws ComoException{
		return ExportFilterImpl.getCustomer(sqlAcc);
	}
	
    @Override
	public Map<String,String> getTextExportFormatMappings() throws ComoException{
		return ExportFilterImpl.getTextExportFormatMappings(sqlAcc);
	}
	
    @Override
	public List<OhzData> getHierarchyItems(final int masterKey , final HirMasterTypeEnum masterType, final HirDestinationTypeEnum destinationType) throws ComoException{
		return ExportFilterImpl.getHierarchyItems(sqlAcc, masterKey, getVariantKeys(), masterType.value, destinationType.value);
	}
	
    @Override
	public List<HirData> getHierarchyNodes(final int masterKey , final HirMasterTypeEnum masterType, final HirDestinationTypeEnum destinationType) throws ComoException{
		 return ExportFilterImpl.getHierarchyNodes(sqlAcc, masterKey, getVariantKeys(), masterType.value, destinationType.value);
	}
	
    @Override
	public Map<CozKeyObj,CozData> getCatchwordItems() throws ComoException{
        // Cached per catalog key, so only the configured catalog is ever loaded here.
        KatKeyObj key = getConfig().getCatalog();
        Map<CozKeyObj,CozData> cozMap = catchwordItems.get(key);
        // An empty stored map is loaded again. An empty database result is therefore stored as the
        // one-entry marker map, which is not empty and so stops repeated loads.
        if ((cozMap == null) || cozMap.isEmpty() ) {
            ExportFilterImpl.CatchwordContainer cont = ExportFilterImpl.getCatchwordItems(sqlAcc, getVariantKeys());
            cozMap = cont.getByFullCwoKey();
            if (cozMap.isEmpty()) {
                catchwordItems.put(key, NO_COZ_MARKER_MAP);
            } else {
                catchwordItems.put(key, cozMap);
            }
            // Only refreshed together with a database load; a cache hit leaves the previous by-id
            // grouping in place.
            catchwordItemsByCwoId = cont.getByCwoId();
        } 
        // Filter possible Marker in returned data
        
        if (hasNoAssignments(cozMap)) {
            cozMap = Collections.emptyMap();
        }
		return cozMap;
	}
	
    @Override
	public Collection<CozData> getCatchwordItemsByCwoKey( Integer cwoKey ) throws ComoException {
        // Returns whatever the grouping holds for this node id; it depends on getCatchwordItems
        // having set catchwordItemsByCwoId.
        return catchwordItemsByCwoId.get(cwoKey);
    }
    
    private static boolean hasNoAssignments(Map<CozKeyObj,CozData> cozMap) {
        // Only the marker map matches, because a real load that returned nothing is replaced by
        // the marker map and never stored empty.
        return ((cozMap.size() == 1) && (cozMap.get(NO_COZ_MARKER) != null)); 
    }
    
    /**
     * Collects the catchword assignments of the given articles from a grouping built once from
     * getCatchwordItems. Example: if articles 4 and 9 have two and one article assignments and
     * artKeys is {4, 9, 11}, the result holds three entries; with no match an empty list that
     * cannot be modified is returned.
     */
    @Override
	public List<CozData> getArticleCatchwordItems(final Set<Integer> artKeys) throws ComoException{
		List<CozData> result = null;
		if (catchwordsOfArticle == null) {
			catchwordsOfArticle = new ListMap<>();
			Map<CozKeyObj,CozData> cozMap = getCatchwordItems();
			for (Map.Entry<CozKeyObj, CozData> entry : cozMap.entrySet()) {
				// Only assignments of type ARTICLE are grouped here; the object key of those rows
				// is the article key.
				if (entry.getValue().getCoztyps() == CatchwordAssignmentTypeEnum.ARTICLE.value) {
					catchwordsOfArticle.add(entry.getValue().getCozobjkeyi(), entry.getValue());
				}
			}
		} 
		for (Integer artKey: artKeys) {
			if (catchwordsOfArticle.containsKey(artKey)){
				// The list is created only on the first match, so the no-match case returns
				// Collections.emptyList().
				if (result == null) {
					result = new ArrayList<>();
				}
				result.addAll(catchwordsOfArticle.get(artKey));
			}
		}
		if (result == null) {
			result = Collections.emptyList();
		}
		return result;
	}
	
    @Override
	public List<CwoData> getCatchwordNodes() throws ComoException{
		return ExportFilterImpl.getCatchwordNodes(sqlAcc, getVariantKeys());
	}
	
    @Override
	public List<WobData> getWorkflowObjects( final DataSetKey[] keys, final LagoDbObjType type) throws ComoException{
        // Pairs every key with the same object type, so all keys in one call must be of that type.
        TypedKey [] typedKeys = TypedKey.createTypedKeys(keys, type);
		return Arrays.asList(WorkflowObjectLoader.getWorkflowObjects(typedKeys, sqlAcc));
	}
	
    @Override
	public DeltaKeys getDeltaKeys( final Date timeOfExport, ILogger logger) throws ComoException{  
        DeltaKeyConfig config = getDeltaExportConfig(timeOfExport);
        DeltaKeyCollector collector = new DeltaKeyCollector(sqlAcc, getXMLDaoMgr().getCache(), getConfig().isIndex());
		return collector.getDeltaKeys(config, logger);
    }
	
    @Override
    public DeltaKeys getShopDeltaKeys(final Date timeOfExport, ILogger logger) throws ComoException {

        DeltaKeyConfig config = getDeltaExportConfig(timeOfExport);
        DeltaKeyCollector collector = new DeltaKeyCollector(sqlAcc, getXMLDaoMgr().getCache(), getConfig().isIndex());
        return collector.getShopDeltaKeys(config, logger);
    }
	
    protected DeltaKeyConfig getDeltaExportConfig(Date timeOfExport) throws ComoException {
        // The last argument is false only when the export is both differential and changed-only.
        // Example: differential true with changed-only true gives false; any other combination
        // gives true.
        DeltaKeyConfig config = new DeltaKeyConfig(getConfig().getCatalogType(), getConfig().getCatalog(), getVariantKeys(), timeOfExport,
                !getConfig().isDifferentialExport() || !getConfig().isChangedOnly());
        config.setTimeOfLastExport(getTimeOfLastExport());
        config.setPageRange(getConfig().getPageRange());
        config.setExportElements( getConfig().isProducts() );
        config.setExportArticles( getConfig().isArticles() );
        config.setExportPrices( getConfig().isPrices() );
        config.setExportChannelAssignments( getConfig().isChannels() );
        config.setExportDocuments( getConfig().isDocuments() );
        config.setExportShops(getConfig().isShops());
        config.setAllArticlesOfElements(getConfig().isAllArticlesOfElements());
        config.setAllReferencedArticles(getConfig().isExportReferencedArticlesWithoutElements());
        config.setEleChangeByShop(getConfig().isEleChangeByShop());
        config.setShopValidFromOffset(getConfig().getShopValidFromOffset());
        config.setArticleAssets(getConfig().isPictAssignmentsForArticles());
        config.setElementAssets(getConfig().isPictAssignments());
        config.setInheritArticleAssets(getConfig().isPictAssignmentsForElementsFromArticles());
        config.setComponentAssets(getConfig().isPictCmp());
        // Loaded through getSearchFolder, so repeated delta runs reuse the cached folder. When no
        // folder is found the config keeps its own default.
        HirData searchFolder = getSearchFolder(getConfig().getSearchfolder());
        if (searchFolder != null) {
            config.setSearchFolder(searchFolder);
        }
        // Only the media switched on in the export config are added; with none switched on the set
        // stays empty.
        Set<ComponentMediaFlagEnum> media = new HashSet<>();
        if (getConfig().isMediaPrint()) {
            media.add(ComponentMediaFlagEnum.PRINT_ON);
        }
        if (getConfig().isMediaInternet()) {
            media.add(ComponentMediaFlagEnum.INTERNET_ON);
        }
        if (getConfig().isMediaBriefing()) {
            media.add(ComponentMediaFlagEnum.BRIEFING_ON);
        }
        config.setComponentMedia(media);
        config.setExportDeletedObjects(getConfig().isDeletedObjects());
        config.setDiffExcludeAttrUsrFlds(getConfig().getDiffExcludeAttrUsrFlds());
        return config;
    }
    
    @Override
    public VgbKeyObj getDocumentTemplate( final KavKeyObj variantKey, final int firstPage, final int lastPage ) throws ComoException  {
    	return ExportFilterImpl.getDocumentTemplate(sqlAcc, variantKey, firstPage, lastPage);
    }

    @Override
	public StlData[] getDocumentStyles( final VgbKeyObj templateKey, final KvtKeyObj variantTypeKey ) throws ComoException{
    	return ExportFilterImpl.getDocumentStyles(sqlAcc, templateKey, variantTypeKey);
	}
	
    @Override
    public MediaType[] getMediaTypes() throws ComoException {
        // Builds a new accessor for each call in the same way as getMasterData.
        return LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getMediaTypes().getAll();
    }

    @Override    
	public List<ShoData> getShopHierarchyNodes (boolean addGlobalShops) throws ComoException{
		return ExportFilterImpl.getShopHierarchyNodes(sqlAcc, getVariantKeys(), addGlobalShops);
	}

    @Override
    public List<PszData> getShopHierarchyItems(boolean addGlobalShops) throws ComoException {
        return ExportFilterImpl.getShopHierarchyItems(sqlAcc, getVariantKeys(), addGlobalShops);
    }
	
	/**
	 * Builds the layout model of one document in one variant. When the document number differs
	 * from the last call, all per-document caches are cleared and refilled with pages, elements,
	 * adjustments and extra departments in all variants. Repeated calls for other variants of the
	 * same document reuse those caches and only select the requested variant's pages.
	 */
	@Override
	public MDocument getPageLayoutModel( DokKeyObj documentKey ) throws ComoException{
		List<DpgData> pageDatas;
		List<RfaData> adjustments;
		List<OdzData> additionalDepartments;
		// Only the document number is compared, so another variant of the loaded document is
		// served from the caches.
		if (documentKey.getDokkeyi() == currentDokkeyi) {
			pageDatas = pagesOfDocuments.get(documentKey);
			// Copies of the cached values are passed on, so the builders work on their own lists.
			adjustments = new ArrayList<>(adjustmentsOfDocuments.values());
			additionalDepartments = new ArrayList<>(departmentsOfDocuments.values());
		} else {
			// The new number is set before loading, so a later call for the same document takes
			// the cached branch.
			currentDokkeyi = documentKey.getDokkeyi();
			pagesOfDocuments.clear();
			departmentsOfDocuments.clear();
			adjustmentsOfDocuments.clear();
			elementsOfDocuments.clear();
			// load the pages of the document in all variants, hashed by project-variant
			for( Iterator<DpgData> pageIter = PageLoader.loadDocumentPagesAllVariants(sqlAcc, documentKey).iterator(); pageIter.hasNext(); ){
				DpgData page = pageIter.next();
				DokKeyObj currentDocKey = new DokKeyObj(documentKey.getDokkeyi(), page.getDpgkavkeyi());
				pagesOfDocuments.add(currentDocKey, page);
			}
			// load the elements of the document. All variants should be collected and separately hashed by project-variant too
			for( Iterator<ProData> elementIter = new ElementLoader(sqlAcc).getElementsAllVariants(documentKey, false).iterator(); elementIter.hasNext(); ){
				ProData element = elementIter.next();
				DokKeyObj currentDocKey = new DokKeyObj(documentKey.getDokkeyi(), element.getProkavkeyi());
				List<ProData> elements = elementsOfDocuments.get(currentDocKey);
				if (elements != null) {
					elements.add(element);
				} else {
					elements = new ArrayList<>();
					elements.add(element);
					elementsOfDocuments.put(currentDocKey, elements);
				}
			}
			// load the adjustment of the raster fields of the document
			RasterFieldAdjustmentsHandler rfaLoader = new RasterFieldAdjustmentsHandler(sqlAcc);
			// Adjustments are loaded for the document number alone, so all variants' adjustments
			// are cached and passed on together.
			adjustments = new ArrayList<>(Arrays.asList(rfaLoader.getAdjustments(currentDokkeyi)));
			// load the additional departments for the adjustments
			DepartmentAssignmentHandler depLoader = new DepartmentAssignmentHandler(sqlAcc);
			// Extra departments are requested for the primary keys of the adjustments just loaded.
			additionalDepartments = depLoader.getAdditionalDepartments(Arrays.asList(TypedKey.createKeys(DataSetHelper.getPrimaryKeyArr(adjustments, RfaKeyObj.class))));
			for (Iterator<RfaData> adjustmentIter = adjustments.iterator(); adjustmentIter.hasNext(); ) {
				RfaData adjustment = adjustmentIter.next();
				adjustmentsOfDocuments.put(adjustment.createKeyObj(), adjustment);
			}
			for (Iterator<OdzData> departmentIter = additionalDepartments.iterator(); departmentIter.hasNext(); ) {
				OdzData department = departmentIter.next();
				departmentsOfDocuments.put(department.createKeyObj(), department);
			}
			
			pageDatas = pagesOfDocuments.get(documentKey);
		}
		IDepartmentAccessor departmentAccessor = getMasterData().getDepartmentAccessor(getConfig().getCatalogType());
		MRasterFieldBuilder fieldBuilder = new MRasterFieldBuilder(pageLayoutGetter, departmentAccessor);
		// Adjustments and extra departments become custom raster fields, using the department
		// accessor of the configured catalog type.
		List<MRasterField> adjustmentsOfDocument = fieldBuilder.getCustomFields(pageDatas, adjustments, additionalDepartments);
		MDocumentBuilder documentBuilder = new MDocumentBuilder(pageLayoutGetter);
		return documentBuilder.newDocument(pageDatas, adjustmentsOfDocument, true);
	}
	
	@Override
	public ProData[] getElementsOfDocument( DokKeyObj documentKey ) throws ComoException{
		// Only reads the cache filled by getPageLayoutModel; for any other document, or a variant
		// without elements, an empty array is returned.
		List<ProData> elements = elementsOfDocuments.get(documentKey);
		return elements == null ? new ProData[0] : elements.toArray(new ProData[elements.size()]);
	}
	
    
    //////////////// Generic Properties (PFL ) 
    private List<PflData> getGenericProperties( String joinWhereCriteria, UnkCategoryEnum category, final GenericPropertyOwnerEnum owner ) throws ComoException {
        // Loads the generic properties of one owner type with no key bound by this method. With no
        // property types configured for the category, one query is run; otherwise one query per IN
        // clause of the configured types. joinWhereCriteria must end so that " AND ..." can follow
        // it.
        List<PflData> list = Collections.emptyList();
        Set<Integer> ptyList = getConfig().getExportPropertyTypes(category);
        if (ptyList.isEmpty()) {
            Query<PflData> query = new Query<>("SELECT %A FROM pfl " + joinWhereCriteria + " AND pfltyps = :1", PflData.class, sqlAcc );
            query.bind(0, owner.value);
            // With no configured types only :1 appears, bound to the owner type.
            list = query.list();
        } else {
            for (String inPTY : SqlTools.getInClauses(ptyList, new SqlTools.IntegerDescriptor())) {
                Query<PflData> query = new Query<>("SELECT %A FROM pfl " + joinWhereCriteria + " AND pfltyps = :2 AND pflptykeyi IN " + inPTY, PflData.class, sqlAcc );
                // Index 1 is :2; this overload binds nothing at index 0, so joinWhereCriteria must
                // bring its own complete conditions.
                query.bind(1, owner.value);
                // While nothing has been collected, the list is replaced rather than appended to,
                // so the empty list it started with is never modified; later chunks append to the
                // list that Query.list() returned.
                if (list.isEmpty()) {
                    list = query.list();
                } else {
                    list.addAll(query.list());
                }
            }
        }
        return list;
    }

    /**
     * Like the overload above, but :1 is bound to masterKey, so joinWhereCriteria must use :1 for
     * exactly that key, while :2 takes the owner type.
     */
    private List<PflData> getGenericProperties(String joinWhereCriteria, UnkCategoryEnum category, final GenericPropertyOwnerEnum owner , int masterKey)
            throws ComoException {
        List<PflData> list = Collections.emptyList();
        Set<Integer> ptyList = getConfig().getExportPropertyTypes(category);
        if (ptyList.isEmpty()) {
            // Unlike the overload above, :2 is used for the owner type here even without
            // configured types, because :1 is taken by the master key.
            Query<PflData> query = new Query<>("SELECT %A FROM pfl " + joinWhereCriteria + " AND pfltyps = :2", PflData.class, sqlAcc);
            query.bind(0, masterKey);
            query.bind(1, owner.value);
            list = query.list();
        } else {
            for (String inPTY : SqlTools.getInClauses(ptyList, new SqlTools.IntegerDescriptor())) {
                Query<PflData> query = new Query<>(
                        "SELECT %A FROM pfl " + joinWhereCriteria + " AND pfltyps = :2 AND pflptykeyi IN " + inPTY, PflData.class, sqlAcc);
                query.bind(0, masterKey);
                query.bind(1, owner.value);
                if (list.isEmpty()) {
                    list = query.list();
                } else {
                    list.addAll(query.list());
                }
            }
        }
        return list;
    }
    

    /**
     * Loads generic properties for many objects and groups them under object key plus variant.
     * joinWhereCriteria must end with "IN " so that each key IN clause can be appended straight to
     * it. Each key clause is paired with each property type clause, so the query count is their
     * product.
     */
    private ListMap<ProKeyObj, PflData> getGenericProperties(String joinWhereCriteria, UnkCategoryEnum category, final GenericPropertyOwnerEnum owner, List<ProKeyObj> masterKeys) throws ComoException {
        ListMap<ProKeyObj, PflData> result = new ListMap<>();
        Set<Integer> ptyList = getConfig().getExportPropertyTypes(category);
        if (ptyList.isEmpty()) {
            for (String objKeys : SqlTools.getInClauses(masterKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class))) {
                Query<PflData> query;
                // For owners other than Element the text has only :1; for Element the pty table is
                // joined and ptyotys must also equal the owner value, and both uses of :1 get the
                // single bind below.
                if (owner != GenericPropertyOwnerEnum.Element) {
                    query = new Query<>("SELECT %A FROM pfl " + joinWhereCriteria + objKeys + " AND pfltyps = :1", PflData.class, sqlAcc );
                } else {
                    query = new Query<>("SELECT %A FROM pfl, pty " + joinWhereCriteria + objKeys + " AND pfltyps = :1 AND ptyotys = :1", PflData.class, sqlAcc );
                }
                query.bind(0, owner.value);
                List<PflData> list = query.list();
                for (PflData data : list) {
                    // Rows are grouped by the object and variant keys read from the row, matching
                    // the ProKeyObj keys the caller passed.
                    result.add(new ProKeyObj( data.getPflobjkeyi(), data.getPflvarkeyi()), data);
                }
            }
        } else {
            for (String objKeys : SqlTools.getInClauses(masterKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class))) {
                for (String inPTY : SqlTools.getInClauses(ptyList, new SqlTools.IntegerDescriptor())) {
                    Query<PflData> query = new Query<>("SELECT %A FROM pfl " + joinWhereCriteria + objKeys + " AND pfltyps = :1 AND pflptykeyi IN " + inPTY, PflData.class, sqlAcc );
                    query.bind(0, owner.value);
                    List<PflData> list = query.list();
                    for (PflData data : list) {
                        result.add(new ProKeyObj(data.getPflobjkeyi(), data.getPflvarkeyi()), data);
                    }
                }
            }
        }
        return result;
    }

    /** loads the search folder, cached by its key */
    private HirData getSearchFolder(HirKeyObj hirKey) throws ComoException {
        // Keyed by the DataSetKey constructor, so it never collides with the Integer keys used for
        // price properties.
        CacheKey key = new CacheKey(hirKey);
        Object fromCache = cache.get(key);
        if (fromCache != null) {
            return (HirData) fromCache;
        }
        HirData hirData = (HirData) getXMLDaoMgr().load(hirKey);
        // A folder that is not found is not cached and is loaded again on the next call.
        if (hirData != null) {
            cache.put(key, hirData);
        }
        return hirData;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<PflData> getPriceProperties(int articleKey) throws ComoException {
        // Keyed by the article number alone; the list is cached even when empty, so articles
        // without price properties are not queried twice.
        CacheKey key = new CacheKey(Integer.valueOf(articleKey));
        Object fromCache = cache.get(key);
        if (fromCache != null) {
            return (List<PflData>) fromCache;
        }
        List<PflData> result = getGenericProperties("WHERE pflobjkeyi = :1", UnkCategoryEnum.UNKKTG_PRICE, GenericPropertyOwnerEnum.Price, articleKey);
        cache.put(key, result);
        return result;
    }

    @Override
    public ListMap<Integer, PflData> getPriceProperties(Set<Integer> masterKeys) throws ComoException {
        // Accepts 1 to MAX_SIZE_MASTER_KEYS keys, so that getInClauses returns exactly one clause
        // and inClauses[0] covers every key.
        SafeGuard.isTrue(masterKeys != null && !masterKeys.isEmpty() && masterKeys.size() <= MAX_SIZE_MASTER_KEYS,
                "Error in getPriceProperties(): Size of masterKeys must be between 1 and 200.");
        // the size limit guarantees a single in-clause
        String[] inClauses = SqlTools.getInClauses(masterKeys.stream().mapToInt(i -> i).toArray());
        // The variant keys may give several clauses; the properties of all of them are gathered
        // into one list.
        String[] kavInClauses = ExportFilterImpl.getVariantClause(getVariantKeys());
        List<PflData> pflDatas = new ArrayList<>();
        for (String kavInClause : kavInClauses) {
            pflDatas.addAll(getGenericProperties("WHERE pflobjkeyi IN " + inClauses[0] + " AND pflvarkeyi IN " + kavInClause,
                    UnkCategoryEnum.UNKKTG_PRICE, GenericPropertyOwnerEnum.Price));
        }
        ListMap<Integer, PflData> result = new ListMap<>();
        pflDatas.forEach(pflData -> result.add(Integer.valueOf(pflData.getPflobjkeyi()), pflData));
        // Every requested key gets an entry. Example: for keys {3, 8} with rows only for 3, key 8
        // is added with an empty list, so callers can tell "checked, none" from "not requested".
        for (Integer masterKey : masterKeys) {
            if (!result.containsKey(masterKey)) {
                result.addAll(masterKey, Collections.emptyList());
            }
        }
        return result;
    }

    @Override
    public List<PflData> getDepartmentProperties() throws ComoException {
        // The catalog type key is bound to :1 of the join, limiting rows to that type's
        // departments.
        return getGenericProperties(", dep WHERE pflobjkeyi = depkeyi AND depktykeyi = :1", UnkCategoryEnum.UNKKTG_DEPARTMENT,
                GenericPropertyOwnerEnum.Department, getConfig().getCatalogType().getKtykeyi());
    }

    @Override
    public List<PflData> getProjectVariantProperties() throws ComoException {
        // Limits rows to the variants of the configured catalog, whose key is bound to :1.
        return getGenericProperties(", kav WHERE pflobjkeyi = kavkeyi AND kavkatkeyi = :1", UnkCategoryEnum.UNKKTG_CATVARIANT,
                GenericPropertyOwnerEnum.CatalogVariant, getConfig().getCatalog().getKatkeyi());
    }

    @Override
    public List<PflData> getProjectVariantTypeAssignmentProperties() throws ComoException {
        // Ties each row to a variant type assignment of the configured catalog through both its
        // object key and its pflosckeyi.
        return getGenericProperties(", kkz, kav WHERE pflobjkeyi = kkzkavkeyi AND pflosckeyi = kkzkvtkeyi AND kkzkavkeyi = kavkeyi AND kavkatkeyi = :1",
                UnkCategoryEnum.UNKKTG_CATVARIANT, GenericPropertyOwnerEnum.CatalogVariantTypeAssignment, getConfig().getCatalog().getKatkeyi());
    }

    @Override
    public List<PflData> getProjectProperties() throws ComoException {
        // The catalog key is the object key of its own properties.
        return getGenericProperties("WHERE pflobjkeyi = :1", UnkCategoryEnum.UNKKTG_CATALOG, GenericPropertyOwnerEnum.Catalog,
                getConfig().getCatalog().getKatkeyi());
    }

    @Override
    public List<PflData> getAssetProperties(BldKeyObj assetKey) throws ComoException {
        return getGenericProperties("WHERE pflobjkeyi = :1", UnkCategoryEnum.UNKKTG_ASSET, GenericPropertyOwnerEnum.Asset, assetKey.getBldkeyi());
    }

    @Override
    public List<PflData> getElementProperties(int elementKey) throws ComoException {
        return getGenericProperties("WHERE pflobjkeyi = :1", UnkCategoryEnum.UNKKTG_ELEMENT, GenericPropertyOwnerEnum.Element, elementKey);
    }

    @Override
    public ListMap<ProKeyObj, PflData> getElementProperties(List<ProKeyObj> elementKeys) throws ComoException {
        return getGenericProperties("WHERE ( pflobjkeyi, pflvarkeyi ) IN ", UnkCategoryEnum.UNKKTG_ELEMENT, GenericPropertyOwnerEnum.Element, elementKeys);
    }

    @Override
    public List<KkzData> getProjectVariantTypeAssignments() throws ComoException {
        List<KkzData> kkzList;
        // When one file is written per variant and variant type assignments are materialized, this
        // returns an empty list and no query is run.
        if (getConfig().isCreateOneFilePerVariant() && getConfig().isMaterializeVariantTypeAssignments()) {
            kkzList = Collections.emptyList();
        } else {
            KkzLoader kkzMgr = new KkzLoader(sqlAcc);
            kkzList = kkzMgr.getAssignments(getConfig().getCatalog());
        }
        return kkzList;
    }

    @Override
    public RfaData getAdjustment(RfaKeyObj adjustmentKey) throws ComoException {
        // Found only if it belongs to the document last loaded by getPageLayoutModel; otherwise a
        // single row is selected by the key fields set below.
        RfaData adjustment = adjustmentsOfDocuments.get(adjustmentKey);
        if (adjustment == null) {
            // not part of the current document, load it from the database
            adjustment = new RfaData();
            adjustment.setRfakeyi(adjustmentKey.getRfakeyi());
            adjustment.setRfakavkeyi(adjustmentKey.getRfakavkeyi());
            DataHandler.selRow(adjustment, sqlAcc);
        }
        return adjustment;
    }

    @Override
    public DpgData getDocumentPage(DpgKeyObj documentPageKey) throws ComoException {
        DpgData page = null;
        // Pages are cached per document number and variant, and within them the page is matched by
        // its dpgsnrs value.
        List<DpgData> pages = pagesOfDocuments.get(new DokKeyObj(documentPageKey.getDpgdokkeyi(), documentPageKey.getDpgkavkeyi()));
        if (pages != null) {
            Iterator<DpgData> iter = pages.iterator();
            while (iter.hasNext() && page == null) {
                DpgData tmpPage = iter.next();
                if (tmpPage.getDpgsnrs() == documentPageKey.getDpgsnrs()) {
                    page = tmpPage;
                }
            }
        }
        if (page == null) {
            // not part of the current document, load it from the database
            page = new DpgData();
            page.setDpgdokkeyi(documentPageKey.getDpgdokkeyi());
            page.setDpgkavkeyi(documentPageKey.getDpgkavkeyi());
            page.setDpgsnrs(documentPageKey.getDpgsnrs());
            DataHandler.selRow(page, sqlAcc);
        }
        return page;
    }

    @Override
    public ProData getElement(ProKeyObj elementKey) throws ComoException {
        // Scans every cached element of the current document in all variants and stops at the
        // first match on element key and variant; if none matches, a single row is selected.
        ProData result = null;
        Iterator<List<ProData>> elementListIter = elementsOfDocuments.values().iterator();
        while (elementListIter.hasNext() && result == null) {
            Iterator<ProData> elementIter = elementListIter.next().iterator();
            while (elementIter.hasNext() && result == null) {
                ProData element = elementIter.next();
                if (element.getProkeyi() == elementKey.getProkeyi() && element.getProkavkeyi() == elementKey.getProkavkeyi()) {
                    result = element;
                }
            }
        }
        if (result == null) {
            // not part of the current document, load it from the database
            result = new ProData();
            result.setProkeyi(elementKey.getProkeyi());
            result.setProkavkeyi(elementKey.getProkavkeyi());
            DataHandler.selRow(result, sqlAcc);
        }
        return result;
    }

    @Override
    public List<ChzData> getChannelAssignments(List<TypedKey> objKeyList) throws ComoException {
        List<ChzData> result = new ArrayList<>();
        List<TypedKey> shoppingList = new ArrayList<>();
        for (TypedKey key : objKeyList) {
            // containsKey rather than get, because cached objects without assignments hold an
            // empty list and must not be loaded again.
            if (!channelCache.containsKey(key)) {
                shoppingList.add(key);
                continue;
            }
            List<ChzData> cached = channelCache.get(key);
            if (cached != null) {
                result.addAll(cached);
            }
        }
        if (!shoppingList.isEmpty()) {
            ChannelLoader loader = new ChannelLoader(sqlAcc);
            List<ChzData> channelAssignments = loader.getChannelAssignments(shoppingList);
            result.addAll(channelAssignments);
            // cache the loaded assignments per object, also the empty ones
            for (TypedKey s : shoppingList) {
                // Splits the combined load back per object by object key, variant key and
                // assignment type; objects with no rows get an empty list, so they also count as
                // cached.
                List<ChzData> justLoaded = channelAssignments.stream()
                        .filter(chz -> chz.getChzobjkeyi() == s.getObjectKey() && chz.getChzvarkeyi() == s.getVarKey()
                                && chz.getChztyps() == s.getType().value)
                        .collect(Collectors.toList());
                channelCache.put(s, justLoaded);
            }
        }
        return result;
    }

    @Override
    public List<KazData> getComponentArticleAssignments() throws ComoException {
        // Selects the component article assignments of every component of every element of the
        // configured catalog.
        Query<KazData> query = new Query<>("SELECT %A FROM kaz WHERE kazkomkeyi IN ( SELECT DISTINCT komkeyi FROM kom WHERE komprokeyi IN ( SELECT DISTINCT prokeyi FROM pro WHERE prokatkeyi = :1 ) )",
                KazData.class, sqlAcc);
        query.bind(0, getConfig().getCatalog().getKatkeyi());
        return query.list();
    }

    @Override
    public List<LgoData> getLogos() throws ComoException {
        // Logos are limited to the configured catalog type.
        Query<LgoData> query = new Query<>("SELECT %A FROM lgo WHERE lgoktykeyi = :1", LgoData.class, sqlAcc);
        query.bind(0, getConfig().getCatalogType().getKtykeyi());
        return query.list();
    }

    @Override
    public List<LvaData> getLogoVariants() throws ComoException {
        Query<LvaData> query = new Query<>("SELECT %A FROM lva, lgo WHERE lvalgokeyi = lgokeyi AND lgoktykeyi = :1", LvaData.class, sqlAcc);
        query.bind(0, getConfig().getCatalogType().getKtykeyi());
        return query.list();
    }

    @Override
    public List<RakData> getCategories() throws ComoException {
        return Arrays.asList(CategoryLoader.loadAllCategories(sqlAcc, getConfig().getCatalogType()));
    }

    @Override
    public List<LanData> getLanguages() throws ComoException {
        Query<LanData> query = new Query<>("SELECT %A FROM %T", LanData.class, sqlAcc);
        return query.list();
    }

    @Override
    public List<LsoData> getTranslations(LsoObjectTypesEnum type) throws ComoException {
        // Only translations in languages present in lan are returned.
        Query<LsoData> query = new Query<>("SELECT %A FROM %T WHERE lsotyps = :1 AND lsolankeyi IN ( SELECT lankeyi FROM lan )", LsoData.class, sqlAcc);
        query.bind(0, type.value);
        return query.list();
    }

    @Override
    public Map<Integer, Set<KazData>> getArticleComponentAssignments(List<ProKeyObj> elementKeys) throws ComoException {
        // Requires a non-null, non-empty list. Only the element number of each key is collected,
        // so the variant part is not used here.
        SafeGuard.notNull(elementKeys, "Element list has to be not null.");
        SafeGuard.notEmptyCollection(elementKeys, "Element list has to be not empty.");
        IntArray elementKeyArr = new IntArray();
        elementKeyArr.setSortFlag(true);
        for (ProKeyObj elementKey : elementKeys) {
            elementKeyArr.addUni(elementKey.getProkeyi());
        }
        ComponentToArticle helper = new ComponentToArticle(sqlAcc);
        return helper.getAssignments(elementKeyArr);
    }

    @Override
    public List<BloData> getBlobs(List<ProKeyObj> proKeys, ComponentTypeEnum[] componentTypeEnums) throws ComoException {
        List<BloData> result = new ArrayList<>();
        // Builds the component type list, for example "(1,2) " for values 1 and 2; at least one
        // type must be given because the text is inserted into the IN condition as it is.
        String komTypsStr = Arrays.stream(componentTypeEnums).map(c -> Short.toString(c.value)).collect(Collectors.joining(","));
        komTypsStr = "(" + komTypsStr + ") ";
        // Only element numbers are used, so every variant of an element gives the same key; each
        // IN clause runs as its own query.
        for (String inPRO : SqlTools.getInClauses(proKeys.stream().map(p -> p.getProkeyi()).collect(Collectors.toList()), new SqlTools.IntegerDescriptor())) {
            String cmd = SQL_BLO_FOR_PRO;
            cmd = StringTools.searchAndReplace(cmd, "%KOMTYPS%", komTypsStr);
            cmd = StringTools.searchAndReplace(cmd, "%KOMPROKEYI%", inPRO);
            Query<BloData> query = new Query<>(cmd, BloData.class, sqlAcc);
            result.addAll(query.list());
        }
        return result;
    }

    @Override
    public List<BloData> getProductBlobs(List<ProKeyObj> proKeys) throws ComoException {
        List<BloData> result = new ArrayList<>();
        // Same chunking as getBlobs, but with element numbers as the object keys of the blobs.
        for (String inPRO : SqlTools.getInClauses(proKeys.stream().map(p -> p.getProkeyi()).collect(Collectors.toList()), new SqlTools.IntegerDescriptor())) {
            String cmd = SQL_PRO_BLOBS;
            cmd = StringTools.searchAndReplace(cmd, "%BLOOBJKEYI%", inPRO);
            Query<BloData> query = new Query<>(cmd, BloData.class, sqlAcc);
            result.addAll(query.list());
        }
        return result;
    }

	/** a simple cache key on demand for loading a single data-object */
	private class CacheKey {
		private DataSetKey dataSetKey;
		private Integer key;

		public CacheKey(DataSetKey dataSetKey) {
			this.dataSetKey = dataSetKey;
		}

		public CacheKey(Integer key) {
			this.key = key;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// The enclosing filter's hash is mixed in, consistent with equals comparing the outer
			// instances.
			result = prime * result + getOuterType().hashCode();
			result = prime * result + Objects.hash(dataSetKey, key);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			CacheKey other = (CacheKey) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			return Objects.equals(dataSetKey, other.dataSetKey) && Objects.equals(key, other.key);
		}

		public DataSetKey getDataSetKey() {
			return dataSetKey;
		}

		public void setDataSetKey(DataSetKey dataSetKey) {
			this.dataSetKey = dataSetKey;
		}

		public Integer getKey() {
			return key;
		}

		public void setKey(Integer key) {
			this.key = key;
		}

		private ExportFilter getOuterType() {
			return ExportFilter.this;
		}
	}
	
    @Override
    public List<FazData> getPropertyTypeAssignments(List<FtyData> propertyTypeKeys) throws ComoException {
        List<FazData> assignments = new ArrayList<>();
        for (FtyData fty : propertyTypeKeys) {
            FazData conditionalFaz = new FazData();
            conditionalFaz.setFazftykeyi(fty.getFtykeyi());
            assignments.addAll(getXMLDaoMgr().loadConditional(conditionalFaz, new int[] {2}));
        }
        return assignments;
    }

    
    @Override
    public ListMap<FtyKeyObj, FtzData> loadFtz(Set<FtyKeyObj> ftyKeys) throws ComoException {
        ListMap<FtyKeyObj, FtzData> result = new ListMap<>();
        Set<FtyKeyObj> shoppingList = new HashSet<>();
        for (FtyKeyObj fty : ftyKeys) {
            List<FtzData> cached = ftzCache.get(fty);
            if (cached != null && !cached.isEmpty()) {
                result.addAll(fty, cached);
            } else if (!ftzCache.containsKey(fty)) {
                shoppingList.add(fty);
            }
        }
        if (!shoppingList.isEmpty()) {
            // load the buggers
            ListMap<FtyKeyObj, FtzData> loadedFtz = loadFtzImpl(shoppingList);
            ListMap<FtyKeyObj, FtzData> loadedCloned = new ListMap<>();
            for (FtyKeyObj fty : shoppingList) {
                List<FtzData> values = loadedFtz.get(fty);
                if ((values != null) && !values.isEmpty()) {
                    for (FtzData v : values) {
                        // The cache is filled from clone() of each key and row, while the result
                        // below gets the loaded objects themselves.
                        loadedCloned.put(fty.clone(), v.clone());
                    }
                }
                else {
                    // Types without rows are cached as empty lists so that later calls skip them.
                    loadedCloned.addAll(   fty, Collections.emptyList());
                }
            }
            ftzCache.addAll(loadedCloned);
            result.addAll(loadedFtz);
        }
        
        return result;
    }

    /**
     * Loads property type value rows for a set of types, one query per IN clause. A single FtzData
     * is reused as the fetch buffer, so each stored row is its clone(), and the key is built from
     * the row's own type key.
     */
    private ListMap<FtyKeyObj, FtzData> loadFtzImpl(Set<FtyKeyObj> ftyKeys) throws ComoException {
        ListMap<FtyKeyObj, FtzData> result = new ListMap<>();
        String command = "SELECT %A FROM ftz WHERE ftzftykeyi IN ";
        FtzData ftzData = new FtzData();
        for (String objKeys : SqlTools.getInClauses(ftyKeys, new SqlTools.DataSetKeyDescriptor(FtyKeyObj.class))) {
            String cmd = command + objKeys;
            cmd = DataHandler.parseSQL(new FtzData(), cmd);
            sqlAcc.compile(cmd);
            sqlAcc.execute();
            while (DataHandler.fetchRow(ftzData, sqlAcc, null)) {
                result.put(new FtyKeyObj(ftzData.getFtzftykeyi()), ftzData.clone());
            }
        }
        return result;
    }
        
    @Override
    public AtyKeyObj loadPreviousArtTypeFromHistory(final ArtKeyObj artKey, final Date changesSince) throws ComoException {

        AtyKeyObj result = null;
        String command = SQL_ARTH;
        sqlAcc.compile(command);
        sqlAcc.bind(0, artKey.getArtkeyi());
        sqlAcc.bind(1, artKey.getArtkavkeyi());
        sqlAcc.bind(2, changesSince);
        sqlAcc.bind(3, ChangeLogAction.ChgLog_Update.value);
        sqlAcc.execute();
        if (sqlAcc.fetch()) {
            result = new AtyKeyObj(sqlAcc.getLongValue(0));
        }
        sqlAcc.endSelect();

        return result;
    }


    @Override
    public List<AezData> getArticleAssignmets(List<ArtKeyObj> artKeys) throws ComoException {
        // Converts the list to an array for the loader and its array result back to a fixed-size
        // list.
        return Arrays.asList(new ArticleAssignmentLoader(sqlAcc).getAssignments(artKeys.toArray(new ArtKeyObj[0])));
    }


    @Override
    public ListMap<AtyKeyObj, FczData> getFieldTypeChannelAssignments(Set<AtyKeyObj> articleTypeKeys) throws ComoException {
        ListMap<AtyKeyObj, FczData> result = new ListMap<>();
        String[] inClauses = SqlTools.getInClauses(articleTypeKeys, new SqlTools.DataSetKeyDescriptor(AtyKeyObj.class));
        for (String inClause : inClauses) {
            String cmd = "SELECT %A FROM fcz WHERE fczatykeyi IN " + inClause;
            sqlAcc.compile(DataHandler.parseSQL(new FczData(), cmd));
            sqlAcc.execute();
            FczData fczData = new FczData();
            while (DataHandler.fetchRow(fczData, sqlAcc, null)) {
                result.put(new AtyKeyObj(fczData.getFczatykeyi()), fczData.clone());
            }
        }
        return result;
    }

}
