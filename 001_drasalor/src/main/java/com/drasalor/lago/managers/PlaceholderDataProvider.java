/*
 * Answers placeholder data lookups for one data source session: catalog, document, element,
 * article, price, property, menu and type queries. Most calls go to per-session managers built
 * once in the constructor, or to loaders on a cursor opened and closed within the call. Prices,
 * flash articles and keys found missing are cached in static size-bounded maps shared by every
 * instance. Article assignments, folios and per-document elements are cached per instance. A
 * lookup that found nothing is stored as a sentinel entry so it is not repeated. The message
 * broadcaster must be set before the first instance is built, or property-created messages never
 * evict missing-key entries.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.QueryListMap;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.IMsgBroadcaster;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleMatcher;
import com.drasalor.lago.lfc.article.ArticleLoader;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.cluster.ClusterAssignments;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.equivalency.DokEquivalenceUtil;
import com.drasalor.lago.lfc.document.equivalency.PageEquivalenceDAO;
import com.drasalor.lago.lfc.document.page.PageLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.placeholder.dataprovider.HeadVariantDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.IHeadVariantDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.price.hidden.PezDispenser;
import com.drasalor.lago.lfc.property.PropertyLoader;
import com.drasalor.lago.lfc.property.generic.GenericPropertyLoader;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.rasterfield.RasterFieldTools;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.messages.PropertyCreatedMsg;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpeData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds no per-call state beyond its caches, so one instance can serve repeated lookups for the
 * same session and reuse earlier results.
 */
public class PlaceholderDataProvider implements IPlaceholderDataProvider
	{
	/**
	 * Session key passed to every manager and to DataSourceAccessHandler to reach this session's
	 * cursors.
	 */
	private final String sid;
	
	/**
	 * Built once from the session key and used for menu and asset property lookups;
	 * getAdvertisingCircleMatcher and getFieldsResourcesAccessor build their own accessor instead
	 * of using this one.
	 */
	private final IMasterDataAccessor masterDataAccessor;
	
	private final DAOMgr dao;
	private final ArticleAssignmentMgr articleAssignmentMgr;
	private final ArticleTypeMgr articleTypeMgr;
	private final CatalogTypeMgr catalogTypeMgr;
	private final DocumentMgr documentMgr;
	private final ElementMgr elementMgr;
	private final ElementTypeMgr elementTypeMgr;
	private final ArticleMgr articleMgr;
	private final MediaTypeMgr mediaTypeMgr;
	private final PropertyTypeMgr propertyTypeMgr;
	private final EleGroupMgr elementGroupMgr;
	private final PriceMgr priceMgr;
	private final CatalogVariantMgr catalogVariantMgr;
	private final IAccessor centralConfigAccessor;
	private final PrintingPlantMgr printingPlantMgr;
	private final WorkflowObjectMgr workflowMgr;
	private final IHeadVariantDataProvider headVariantDataProvider;

	// cache for price (PrsData) query
	private static Map<ArtKeyObj, List<PrsData>> priceCache;
	/**
	 * Sentinel stored as the only element of a cached list when an article had no prices, so a
	 * cached empty result can be told apart from an uncached key.
	 */
	private static final PrsData PRS_CACHE_NO_RESULT = new PrsData();
	
	// cache for flash article (ProKeyObj -> ArtKeyObj) query
	private static Map<ProKeyObj, ArtKeyObj> flashArticleCache;
	/**
	 * Sentinel stored for an element that has no flash article; getFlashArticle turns it back into
	 * null.
	 */
	private static final ArtKeyObj FLASH_ART_CACHE_NO_RESULT = new ArtKeyObj();
	
	// cache for article assignments (ArtKeyObj -> AezData list) query
	private Map<ArtKeyObj, List<AezData>> aezCache;
	
	/**
	 * Per-instance assignment cache used by getAssignedArticles when deleted assignments are not
	 * hidden; the hideDeleted variant lives in a separate map so the two filters never mix.
	 */
	private Map<ProKeyObj, List<AezData>> aezProCache;
	
	/**
	 * Counterpart of aezProCache, used when hideDeleted is true.
	 */
	private Map<ProKeyObj, List<AezData>> aezProCacheHideDeleted;
	
	/**
	 * Sentinel placed alone in a cached list to record that a lookup found no assignments.
	 */
	private static final AezData AEZ_CACHE_NO_RESULT = new AezData();
	
	/**
	 * Upper bound on entries in each size-bounded cache map; insertion beyond it evicts the oldest
	 * entry.
	 */
	private static final int CACHE_SIZE = 10000;
	
	/**
	 * Static negative cache mapping a key to the time in milliseconds it was found missing; shared
	 * by all instances and guarded by synchronizing on the map itself.
	 */
	private static Map<DataSetKey, Long> notExistingKeys;
	
	/**
	 * Ten minutes in milliseconds (1000 * 60 * 10 = 600000); a missing-key entry older than this
	 * is ignored and dropped. It is public and not final, so a new value applies to the next
	 * check.
	 */
	public static long DEFAULT_WATCH_INTERVAL = 1000 * 60 * 10;
	
	/**
	 * Static, so one broadcaster serves every instance; it is read only while the first instance
	 * creates notExistingKeys.
	 */
	private static IMsgBroadcaster msgBroadcaster;
	
	/**
	 * configurable string used to combine multiple menu entries, falls back to comma
	 */
	private static String MENU_SEPARATOR = null;
	
	/**
	 * Built with the session's cursor factory, the data access manager and the master data
	 * accessor, and handed out unchanged by getVariantGroupsTextHelper.
	 */
	private VariantGroupsTextHelper helper;

	/**
	 * Creates one manager of each kind for the session, then creates any static cache still null
	 * and loads the menu separator once per class lifetime. The static caches are created without
	 * locking, so the first instance should be built before concurrent use.
	 */
	public PlaceholderDataProvider(final String sid)
		{
		this.sid = sid;
		this.masterDataAccessor = MgrMasterDataAccessorFactory.newAccessor(this.sid);
		this.dao = new DAOMgr(this.sid);
		this.articleAssignmentMgr = new ArticleAssignmentMgr(this.sid);
		this.articleTypeMgr = new ArticleTypeMgr(this.sid);
		this.catalogTypeMgr = new CatalogTypeMgr(this.sid);
		this.documentMgr = new DocumentMgr(this.sid);
		this.elementMgr = new ElementMgr(this.sid);
		this.articleMgr = new ArticleMgr(this.sid);
		this.elementTypeMgr = new ElementTypeMgr(this.sid);
		this.propertyTypeMgr = new PropertyTypeMgr(this.sid);
		this.elementGroupMgr = new EleGroupMgr(this.sid);
		this.priceMgr = new PriceMgr(this.sid);
		this.catalogVariantMgr = new CatalogVariantMgr(this.sid);
		this.centralConfigAccessor = new CentralConfigAccessor(this.sid);
		this.printingPlantMgr = new PrintingPlantMgr(this.sid);
		this.workflowMgr = new WorkflowObjectMgr(this.sid);
		this.mediaTypeMgr = new MediaTypeMgr(this.sid);
		this.headVariantDataProvider = new HeadVariantDataProvider(DataSourceAccessHandler.getSession(sid).getCursorFactory());
		this.helper = new VariantGroupsTextHelper(DataSourceAccessHandler.getSession(sid).getCursorFactory(), dao, masterDataAccessor);
		
		// create static cache instance
		if (notExistingKeys == null)
			{
			// Anonymous LinkedHashMap subclass with the default insertion order, so eviction
			// removes the entry that was put first, not the one least recently read.
			notExistingKeys = new LinkedHashMap<DataSetKey, Long>()
				{
				private static final long serialVersionUID = 1L;
			
				@Override
				protected boolean removeEldestEntry(Map.Entry<DataSetKey, Long> eldest)
					{
					// Called after each put: with CACHE_SIZE 10000, the 10001st insertion makes
					// size() 10001, so the eldest entry is removed and the map stays at 10000.
					return size() > CACHE_SIZE;
					}
				};
			// The listener is attached only here, inside the block that runs once when
			// notExistingKeys is first created; a broadcaster set later is never used.
			if (msgBroadcaster != null)
				{
				msgBroadcaster.addListener(message -> {
					if (message instanceof PropertyCreatedMsg)
						{
						PropertyCreatedMsg createdMsg = (PropertyCreatedMsg)message;
						// Locks the same monitor as seemsNotToExist and addToNotExistingKeys,
						// because the listener runs on the broadcaster's thread.
						synchronized (notExistingKeys)
							{
							AflKeyObj[] aflKeys = createdMsg.getAll();
							for (AflKeyObj aflKey : aflKeys)
								{
								// A newly created property means a key recorded as missing may now
								// exist, so each key in the message is removed and the next load
								// queries the database again.
								notExistingKeys.remove(aflKey);
								}
							}
						}
				});
				}
			}
		// create static cache instance
		if (priceCache == null)
			{
			// Same eviction bound as notExistingKeys; shared by all instances regardless of
			// session.
			priceCache = new LinkedHashMap<ArtKeyObj, List<PrsData>>()
				{
				private static final long serialVersionUID = 1L;
				
				@Override
				protected boolean removeEldestEntry(Map.Entry<ArtKeyObj, List<PrsData>> eldest)
					{
					return size() > CACHE_SIZE;
					}
				};
			}
		if (flashArticleCache == null)
			{
			flashArticleCache = new LinkedHashMap<ProKeyObj, ArtKeyObj>()
				{
				private static final long serialVersionUID = 1L;
				
				@Override
				protected boolean removeEldestEntry(Map.Entry<ProKeyObj, ArtKeyObj> eldest)
					{
					return size() > CACHE_SIZE;
					}
				};
			}
		// new aez cache
		if (aezCache == null)
			{
			// Instance field, so this check is always true here and every instance gets its own
			// assignment cache.
			aezCache = new LinkedHashMap<ArtKeyObj, List<AezData>>()
				{
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean removeEldestEntry(Map.Entry<ArtKeyObj, List<AezData>> eldest) 
					{
				    return size() > CACHE_SIZE;
					}
				};
			}
		
		if (aezProCache == null)
			{
			aezProCache = new LinkedHashMap<ProKeyObj, List<AezData>>()
				{
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean removeEldestEntry(Map.Entry<ProKeyObj, List<AezData>> eldest) 
					{
				    return size() > CACHE_SIZE;
					}
				};
			}
		if (aezProCacheHideDeleted == null)
			{
			aezProCacheHideDeleted = new LinkedHashMap<ProKeyObj, List<AezData>>()
				{
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean removeEldestEntry(Map.Entry<ProKeyObj, List<AezData>> eldest) 
					{
				    return size() > CACHE_SIZE;
					}
				};
			}
		
		// Read only while still null; if the central configuration throws, the separator stays
		// null and the next constructor call tries again.
		if (MENU_SEPARATOR == null)
			{
			try 
				{
				MENU_SEPARATOR = centralConfigAccessor.getValue("LAGO", "Script", "SearchResultSeparator");
				// An empty or missing configured value falls back to a comma.
				if (StringTools.isEmpty(MENU_SEPARATOR))
					{
					MENU_SEPARATOR = ",";
					}
				}
			catch (ComoException e) 
				{
				// The error is logged and swallowed so construction still succeeds.
				Logger.APPLICATION.error("Unable to load search result separator for central configuration.", e);
				}
			}
		}
	
	// broadcaster whose property-created messages invalidate the not-existing-keys cache
	public static void setMsgBroadcaster(IMsgBroadcaster broadcaster) 
		{
		msgBroadcaster = broadcaster;
		}
	
	@Override
	public IMasterDataAccessor getMasterDataAccessor()
		{
		return this.masterDataAccessor;
		}
	
	@Override
	public PrsKeyObj getFlashPrice(final ProKeyObj proKey)
		throws ComoException
		{
		SafeGuard.notNull(proKey);
		return this.elementMgr.getFlashPrice(proKey);
		}
	
	@Override
	public AezData[] getAssignedElements(final ArtKeyObj artKey)
		throws ComoException
	{
	// Looks the article up in aezCache first; on a miss it asks the assignment manager once and
	// caches either the list or the sentinel list.
	SafeGuard.notNull(artKey);
	if (this.aezCache != null)
	    {
	    List<AezData> result = null;

	    if (this.aezCache.containsKey(artKey))
		{
		List<AezData> aezDatas = this.aezCache.get(artKey);
		// A cached sentinel list leaves result null, so the caller gets null, just as on the first
		// call when the manager returned null.
		if (aezDatas.size() == 1 && aezDatas.get(0).equals(AEZ_CACHE_NO_RESULT))
		    {
		    // do nothing
		    }
		else
		    {
		    result = aezDatas;
		    }
		}
		else
		    {
		    // A non-null but empty array becomes an empty list that is cached as is, so later
		    // calls return an empty array, not null.
		    AezData[] resultArr = this.articleAssignmentMgr.getAssignedElements(artKey);
		    if (resultArr != null)
			{
			result = Arrays.asList(resultArr);
			}

		    if (result == null)
			{
			List<AezData> noResultList = new ArrayList<>();
			noResultList.add(AEZ_CACHE_NO_RESULT);
			this.aezCache.put(artKey, noResultList);
			}
		    else
			{
			this.aezCache.put(artKey, result);
			}
		    }

	    // toArray builds a new array on each call, so callers cannot change the cached list
	    // through the returned array.
	    return result == null ? null : result.toArray(new AezData[0]);
	    }

	// Uncached path, used only when aezCache is null.
	return this.articleAssignmentMgr.getAssignedElements(artKey);
		}
	
	
	
	@Override
	public AezData[] getAssignedArticles(ProKeyObj[] proKeys, boolean hideDeleted)
		throws ComoException
		{
		// Builds the result from cached entries first, then queries all uncached element keys in
		// one batch. For keys [A cached with 2 rows, B uncached], the result is A's 2 rows
		// followed by B's rows from the database.
		SafeGuard.notNull(proKeys);

		List<AezData> result = new ArrayList<>();
		List<ProKeyObj> shopList = new ArrayList<>();
		
		// hideDeleted picks the cache, so a list cached under one filter is never returned for the
		// other.
		Map<ProKeyObj, List<AezData>> aezProCacheByOption = hideDeleted ? this.aezProCacheHideDeleted : this.aezProCache;
		if (aezProCacheByOption != null)
			{
			for (ProKeyObj proKey : proKeys) 
				{
				if (aezProCacheByOption.containsKey(proKey))
					{
					List<AezData> fromCache = aezProCacheByOption.get(proKey);
					// A sentinel list adds nothing for that key.
					if (fromCache.size() == 1 && fromCache.get(0).equals(AEZ_CACHE_NO_RESULT))
						{
						// do nothing
						}
					else
						{
						result.addAll(fromCache);
						}
					}
				else 
					{
					// Uncached keys are collected so the database is hit once for all of them
					// instead of once per key.
					shopList.add(proKey);
					}
				}
			}
		
		if (!shopList.isEmpty())
			{
			queryAezDataProvider(shopList, hideDeleted, aezProCacheByOption, result);
			}
		
		return result.toArray(AezData[]::new);
		}

	/**
	 * Runs one batched query for the given element keys, caches the rows per key in theAezCache
	 * and appends every row to result, which it also returns.
	 */
	private List<AezData> queryAezDataProvider(List<ProKeyObj> proKeys, boolean hideDeleted, Map<ProKeyObj, List<AezData>> theAezCache, List<AezData> result)
			throws ComoException {
		AezData[] fromDb = this.articleAssignmentMgr.getAssignedArticles(proKeys.toArray(ProKeyObj[]::new), hideDeleted);
		List<AezData> fromDbList;
		if (fromDb != null) 
			{
			fromDbList = Arrays.asList(fromDb);
			}
		else 
			{
			fromDbList = new ArrayList<>();
			}
		
		// When the batch returns nothing, every queried key gets the sentinel list, so none of
		// them is queried again until evicted.
		if (fromDbList.isEmpty() && theAezCache != null)
			{
			List<AezData> noResultList = new ArrayList<>();
			noResultList.add(AEZ_CACHE_NO_RESULT);

			for (ProKeyObj p : proKeys) 
				{
				// All keys share one sentinel list instance; it is only compared, never changed.
				theAezCache.put(p, noResultList);
				}
			}
		else 
			{
			// distinct drops equal rows and the sort orders by element key, then variant key, then
			// article key, so results are stable whatever order the database returned.
			fromDbList = fromDbList.stream().distinct().sorted(
					Comparator.comparingInt(AezData::getAezprokeyi)
							.thenComparingInt(AezData::getAezkavkeyi)
							.thenComparingInt(AezData::getAezartkeyi)
				).toList();
			
			for (ProKeyObj p : proKeys) 
				{
				// Rows are matched by element key and variant key; a key with no matching row in a
				// non-empty batch gets an empty list, not the sentinel, which also yields nothing
				// on later hits.
				List<AezData> forElement = fromDbList.stream().filter(aez -> aez.getAezprokeyi() == p.getProkeyi() && aez.getAezkavkeyi() == p.getProkavkeyi()).toList();
				if (theAezCache != null) 
					{
					theAezCache.put(p, forElement);
					}
				}
			// All rows of the batch are appended in the sorted order, so rows of different keys
			// are grouped by element key and not by the order of proKeys.
			result.addAll(fromDbList);
			}
		return result;
	}
	
	/**
	 * Per-instance, unbounded folio cache keyed by catalog variant; not synchronized.
	 */
	private final Map<KavKeyObj,  PavData[]> pavCache = new HashMap<KavKeyObj, PavData[]>();

	@Override
	public PavData[] getAssignedFolios(final KavKeyObj kavKey) throws ComoException 
		{
		// computeIfAbsent does not store a null, so a variant for which the manager returns null
		// is queried again on the next call. The checked ComoException is wrapped in
		// ComoRuntimeException and reaches the caller unchecked.
		return this.pavCache.computeIfAbsent(kavKey, k -> 
			{
			try 
				{
				return this.catalogVariantMgr.getAssignedFolios(kavKey);	
				} 
			catch (ComoException e) 
				{
				throw new ComoRuntimeException(e);
				}
			});
		}
	
	@Override
	public DokKeyObj[] getDocuments(final KatKeyObj katkey, final int prosnei, final int prosnli)
		throws ComoException
		{
		SafeGuard.notNull(katkey);
		return this.documentMgr.getDocuments(katkey, prosnei, prosnli);
		}
	
	@Override
	public DokData getDocument(final int dokkeyi, final KatKeyObj katkey)
		throws ComoException
		{
		// Lookup by document number within the catalog given by katkey.
		SafeGuard.notNull(katkey);
		return this.documentMgr.getDocumentByDokKeyi(dokkeyi, katkey);
		}
	
	/**
	 * Maps each document to its overlapping elements, filled by the query in getElements. An entry
	 * is replaced only when a later query finds elements for its document.
	 */
	private ListMap<DokKeyObj, ProData> proByDok = new ListMap<>();
	
	/**
	 * Catalogs whose elements have already been queried into proByDok.
	 */
	private Set<Integer> loadedKatkeyis = new LinkedHashSet<>();
	
	/**
	 * The query runs when the catalog has not been queried yet or none of the requested documents
	 * is in proByDok yet. It fetches
	 * every document, not only the requested ones. Afterwards the results come from proByDok,
	 * filtered per call.
	 */
	@Override
	public ProData[] getElements(
		final KatKeyObj katKey,
		final DokKeyObj[] dokKeysArr,
		final boolean hideDeleted, 
		final boolean hideDeactived,
		final boolean hidePageElements) throws ComoException
		{
		SafeGuard.notNull(katKey);
		SafeGuard.notNull(dokKeysArr);
		
		
		// An empty key array returns at once, before any query or cache check.
		if (0 == dokKeysArr.length)
			{
			return new ProData[0];
			}
		
		// Fixed-size view of the array; it is only read, and its order sets the order of the
		// result.
		List<DokKeyObj> dokKeys = Arrays.asList(dokKeysArr);
		
		// The query is skipped only when this catalog was queried before and at least one
		// requested document is already in proByDok. For example, after a first call for catalog 7
		// and document D1, a call for catalog 7 and D2 skips it because the query loaded every
		// document; a call for catalog 8 runs it again.
		boolean isProjAlreadedLoaded = this.loadedKatkeyis.contains(katKey.getKatkeyi()) && dokKeys.stream().anyMatch(dokKey -> this.proByDok.containsKey(dokKey));
		if (!isProjAlreadedLoaded)
			{
			// The cursor is closed by try-with-resources when the block ends, even if the query
			// throws.
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) 
				{
				// The LEFT JOIN keeps every document and attaches elements whose range overlaps
				// the document's range within the same variant. A document range 10..20 and an
				// element range 15..25 match (10 <= 25 and 20 >= 15); an element range 21..30 does
				// not, since 20 >= 21 fails.
				String cmd = 
					"SELECT dokkeyi, dokkavkeyi, %A\n"
					+ "FROM dok LEFT JOIN pro ON doksnei <= prosnli AND doksnli >= prosnei AND dokkavkeyi = prokavkeyi\n"
					+ "AND prokatkeyi = :1 ORDER BY dokkeyi, dokkavkeyi\n";

				ProData proData = new ProData();
				// The %A placeholder is resolved against a ProData instance, so the element
				// columns follow the two document key columns that QueryListMap groups by.
				cmd = DataHandler.parseSQL(proData, cmd);
				sqlAcc.compile(cmd);
				
				QueryListMap<DokKeyObj, ProData> queryListMap = new QueryListMap<>(cmd, DokKeyObj.class, ProData.class, sqlAcc);
				
				// Binds the catalog key as the only query parameter; it sits in the join
				// condition, so documents without elements of this catalog still come back.
				queryListMap.bind(0, katKey.getKatkeyi());
				
				// Documents of other catalogs come back without elements; they keep what they have.
				for (Map.Entry<DokKeyObj, List<ProData>> entry : queryListMap.map().entrySet())
					{
					// An entry is replaced when the document is new or the query found at least
					// one element with a non-zero key for it; otherwise the elements found under
					// an earlier catalog are kept.
					if (!this.proByDok.containsKey(entry.getKey()) || entry.getValue().stream().anyMatch(p -> p.getProkeyi() != 0))
						{
						this.proByDok.remove(entry.getKey());
						this.proByDok.addAll(entry.getKey(), entry.getValue());
						}
					}
				// Marked only after the rows are stored, so a failing query leaves the catalog
				// unmarked and it is retried on the next call.
				this.loadedKatkeyis.add(katKey.getKatkeyi());
				}
			}
		
		return filterElements(dokKeys, hideDeleted, hideDeactived, hidePageElements);
	}

	/**
	 * Collects the cached elements of the given documents in the order of dokKeys, applying the
	 * three hide flags. A document absent from proByDok adds nothing, and a document listed twice
	 * adds its elements twice.
	 */
	private ProData[] filterElements(
			List<DokKeyObj> dokKeys, 
			final boolean hideDeleted,
			final boolean hideDeactived,
			final boolean hidePageElements) 
		{
		List<ProData> result = new ArrayList<>();
		for (DokKeyObj dokKey : dokKeys) 
			{
			List<ProData> proForDok = this.proByDok.get(dokKey);
			if (proForDok != null) 
				{
				// Filtering is skipped when no flag is set, and the cached list is added as it is.
				if (hideDeleted || hideDeactived || hidePageElements) 
					{
					// Each flag removes one kind: hideDeleted drops elements marked for deletion,
					// hideDeactived drops inactive ones and hidePageElements drops page-kind
					// elements; with all three set an element must pass all three tests.
					proForDok = proForDok.stream().filter(p -> 
							(!hideDeleted || p.getProdels() != ElementDeletionStatusEnum.MarkedForDeletion.value) 
							&& (!hideDeactived || p.getProdels() != ElementDeletionStatusEnum.Inactive.value)
							&& (!hidePageElements || p.getProtyps() != ElementKindEnum.KIND_PAGE.value)).toList();
					}
				
				result.addAll(proForDok);
				}
			}
		return result.toArray(new ProData[0]);
		}
	
	@Override
	public KavKeyObj[] getElementVariants(final int prokeyi) throws ComoException
		{
		return this.elementMgr.getElementVariants(prokeyi);
		}
	
	@Override
	public List<Integer> getElementReferencedComponentPages(
		final ProKeyObj proKey, 
		final PavKeyObj paginationVarKey, 
		final boolean isPaginated, 
		final boolean hideDeleted, 
		final boolean hideDeactived, 
		final boolean hidePageElements) throws ComoException
		{
		SafeGuard.notNull(proKey);
		SafeGuard.notNull(paginationVarKey);
		return elementMgr.getElementReferencedComponentPages(proKey, paginationVarKey, isPaginated, hideDeleted, hideDeactived, hidePageElements);
		}
	
	/**
	 * Reports whether key was recorded as missing within the last DEFAULT_WATCH_INTERVAL
	 * milliseconds. An entry 11 minutes old exceeds the 10 minute interval, so it is removed and
	 * false is returned, letting the next load query again.
	 */
	public boolean seemsNotToExist(DataSetKey key)
		{
		synchronized (notExistingKeys)
			{
			Long addedAt = notExistingKeys.get(key);
			if (addedAt == null)
				{
				return false;
				}
			if (System.currentTimeMillis() - addedAt > DEFAULT_WATCH_INTERVAL)
				{
				notExistingKeys.remove(key);
				return false;
				}
			return true;
			}
		}
	
	/**
	 * Records or refreshes the time the key was found missing; a repeated put updates the time but
	 * keeps the key's place in the eviction order.
	 */
	public void addToNotExistingKeys(DataSetKey key)
		{
		synchronized (notExistingKeys)
			{
			notExistingKeys.put(key, System.currentTimeMillis());
			}
		}
	
	/**
	 * Single-key load guarded by the negative cache: a key recorded as missing returns null
	 * without a database call, and a null from the data access manager is recorded for ten minutes
	 * by default.
	 */
	@Override
	public DataSet load(final DataSetKey key)
		throws ComoException
		{
		SafeGuard.notNull(key);
		if (seemsNotToExist(key))
			{
			return null;
			}
		
		DataSet dataSet = this.dao.load(key);
		if (dataSet == null)
			{
			addToNotExistingKeys(key);
			}
		return dataSet;
		}
	
	/**
	 * Bulk loads go straight to the data access manager and neither read nor update the negative
	 * cache.
	 */
	@Override
	public <TKey extends DataSetKey, TData extends DataSet>List<TData> load(final List<TKey> keys) throws ComoException
		{
		SafeGuard.notNull(keys);
		return this.dao.load(keys);
		}
	
	@Override
	public <TData extends DataSet>List<TData> loadConditional(TData conditionalDataSet, int[] conditionFields) throws ComoException
		{
		return this.dao.loadConditional(conditionalDataSet, conditionFields);
		}
	
	@Override
	public ArticleType getArticleType(final KtyKeyObj ktyKey, final AtyKeyObj atyKey)
		throws ComoException
		{
		// Only the article type key is checked and used; ktyKey is not passed on.
		SafeGuard.notNull(atyKey);
		return this.articleTypeMgr.getArticleType(atyKey);
		}
	
	@Override
	public CatalogType getCatalogType(final KtyKeyObj ktyKey)
		throws ComoException
		{
		SafeGuard.notNull(ktyKey);
		return this.catalogTypeMgr.getCatalogType(ktyKey);
		}
	
	@Override
	public ElementType getElementType(final KtyKeyObj ktyKey, final EtyKeyObj etyKey)
		throws ComoException
		{
		// Only the element type key is checked and used; ktyKey is not passed on.
		SafeGuard.notNull(etyKey);
		return this.elementTypeMgr.getElementType(etyKey);
		}
	

	
	
	@Override
	public MediaType getMediaType(final BtyKeyObj btyKey)
		throws ComoException
		{
		SafeGuard.notNull(btyKey);
		return this.mediaTypeMgr.getMediaType(btyKey, false);
		}
	
	@Override
	public PropertyType getPropertyType(final KtyKeyObj ktyKey, final FtyKeyObj ftyKey)
		throws ComoException
		{
		// Both keys must be non-null, but only ftyKey is passed to the manager.
		SafeGuard.notNull(ktyKey);
		SafeGuard.notNull(ftyKey);
		return this.propertyTypeMgr.getPropertyType(ftyKey);
		}
	
	@Override
	public ProKeyObj getSubElement(final ProKeyObj proKey, final int groupId)
		throws ComoException
		{
		SafeGuard.notNull(proKey);
		// Loads the direct children of the element, in the order the group manager returns them.
		PpzData[] children = this.elementGroupMgr.getChildren(new ProKeyObj[] { proKey });
		// The variant key is kept from proKey; the element key stays 0 when groupId is not below
		// the number of children, for example groupId 3 with two children.
		ProKeyObj subKey = new ProKeyObj(0, proKey.getProkavkeyi());
		if (groupId < children.length)
			{
			subKey.setProkeyi(children[groupId].getPpzsubkeyi());
			}
		return subKey;
		}
	
	@Override
	public ProKeyObj[] getSubElements(final ProKeyObj proKey)
		throws ComoException
		{
		// Returns one key per child, each with the child's own element key and variant key; an
		// element without children gives an empty array.
		SafeGuard.notNull(proKey);
		PpzData[] children = this.elementGroupMgr.getChildren(new ProKeyObj[] { proKey });
		ProKeyObj[] proKeys = new ProKeyObj[children.length];
		for (int i = 0; i < children.length; i++)
			{
			proKeys[i] = new ProKeyObj(children[i].getPpzsubkeyi(), children[i].getPpzkavkeyi());
			}
		return proKeys;
		}
	
	@Override
	public FtyKeyObj getPropertyByName(final KtyKeyObj ktyKey, final String propertyTypeName)
		throws ComoException
		{
		SafeGuard.notNull(ktyKey);
		SafeGuard.notNull(propertyTypeName);
		
		PropertyType[] types = this.propertyTypeMgr.getPropertyTypes(ktyKey);
		for (PropertyType type : types)
			{
			// Compares names ignoring case and returns the first match in the order the manager
			// returns the types; null when none matches.
			if (type.getPropertyTypeData().getFtybezc().equalsIgnoreCase(propertyTypeName))
				{
				return type.getPropertyTypeDataKey();
				}
			}
		return null;
		}

	
	@Override
	public String getValueByNameInMenu(String item, String menu, boolean exactMatch) throws ComoException 
		{
		// With one match its content is returned as is; otherwise all matches are sorted by their
		// number and joined with MENU_SEPARATOR, and no match gives an empty string.
		List<MniData> mniDatas = this.masterDataAccessor.getMenuAccessor().getMenuItemsByName(item, menu, exactMatch);
		if (mniDatas.size() == 1) 
			{
			return mniDatas.get(0).getMniinhc();
			}
		else 
			{
			// Sorts the list returned by the accessor in place by subtracting the two numbers,
			// which orders them ascending.
			mniDatas.sort( (o1, o2) -> o1.getMninums() - o2.getMninums());
			return mniDatas.stream().map(m -> m.getMniinhc()).collect(Collectors.joining(MENU_SEPARATOR));
			}
		}
	
	
	
	@Override
	public BftKeyObj getAssetPropertyByName(String propTypeName) throws ComoException 
		{
		// Matches the name exactly and case-sensitively; findAny may pick any of several types
		// with the same name, and null is returned when none matches.
		AssetPropertyType assetPropertyType = this.masterDataAccessor.getAssetPropertyTypes().getPropertyTypes().stream().filter(a -> a.getBftData().getBftbezc().equals(propTypeName)).findAny().orElse( null );
		if (assetPropertyType != null)
			{
			return assetPropertyType.getBftKeyObj();
			}
		else
			{
			return null;
			}
		}
	
	@Override
	public ArtKeyObj getFlashArticle(final ProKeyObj proKey)
		throws ComoException
		{
		// Uses the static flash article cache under its own lock, storing the sentinel when the
		// element has no flash article so the next call returns null without a query.
		SafeGuard.notNull(proKey);
		if (flashArticleCache != null)
			{
			synchronized (flashArticleCache)
			{
			ArtKeyObj result = null;
			if (flashArticleCache.containsKey(proKey))
				{
				ArtKeyObj artKey = flashArticleCache.get(proKey);
				if (!artKey.equals(FLASH_ART_CACHE_NO_RESULT))
					{
					result = artKey;
					}
				}
			else 
				{
				// The manager is called while the cache lock is held, so other callers of this
				// method wait for the query.
				result = this.elementMgr.getFlashArticle(proKey);
				if (result == null)
					{
					flashArticleCache.put(proKey, FLASH_ART_CACHE_NO_RESULT);
					}
				else
					{
					flashArticleCache.put(proKey, result);
					}
				}
			return result;
			}
			}
		
		return this.elementMgr.getFlashArticle(proKey);
		}
	
	@Override
	public PrsData[] getPrices(final List<ArtKeyObj> artKeys)
		throws ComoException
		{
		// Returns cached prices for known articles and fetches the rest in one batch under the
		// cache lock. For [A, B] with A cached as two prices and B uncached with one price, the
		// result is A1, A2, B1 and B is then cached; if B had no price, the sentinel is cached and
		// the result is A1, A2.
		SafeGuard.notNull(artKeys);
		if (priceCache != null)
			{
			synchronized (priceCache)
			{
			List<PrsData> result = new ArrayList<>();
			List<ArtKeyObj> shoppingList = new ArrayList<>();
			for (ArtKeyObj a : artKeys)
				{
				// A key listed twice and not cached goes into shoppingList twice, so its prices
				// are added to the result twice.
				if (priceCache.containsKey(a))
					{
					List<PrsData> prsDatas = priceCache.get(a);
					if (prsDatas.size() == 1 && prsDatas.get(0).equals(PRS_CACHE_NO_RESULT))
						{
						// do nothing
						}
					else
						{
						result.addAll(prsDatas);
						}
					}
				else
					{
					shoppingList.add(a);
					}
				}
			if (!shoppingList.isEmpty())
				{
				PrsData[]  prsData = this.priceMgr.getArticlePrices(shoppingList);
				for (ArtKeyObj a : shoppingList)
					{
					// Prices are assigned to an article by matching both its article key and its
					// variant key.
					List<PrsData> prsForArt =
						Arrays.stream(prsData).filter(p -> p.getPrsartkeyi() == a.getArtkeyi() && p.getPrskavkeyi() == a.getArtkavkeyi()).collect(
							Collectors.toList());
					if (!prsForArt.isEmpty())
						{
						List<PrsData> entriesForArtKey = new ArrayList<>();
						for (PrsData p : prsForArt)
							{
							entriesForArtKey.add(p);
							}
						priceCache.put(a, entriesForArtKey);
						result.addAll(prsForArt);
						}
					else
						{
						List<PrsData> noResultList = new ArrayList<>();
						noResultList.add(PRS_CACHE_NO_RESULT);
						priceCache.put(a, noResultList);
						}
					}
				}
			return result.toArray(new PrsData[0]);
			}
			}
		// Uncached path, used only when priceCache is null.
		return this.priceMgr.getArticlePrices(artKeys);
		}
	
	@Override
	public DruData getPrintingplant(final KavKeyObj kavKey)
		throws ComoException
		{
		SafeGuard.notNull(kavKey);
		return this.catalogVariantMgr.getPrintingplantInfo(kavKey);
		}
	
	@Override
	public IAccessor getCentralConfig()
		throws ComoException
		{
		return this.centralConfigAccessor;
		}
	
	@Override
	public KavKeyObj[] getPrintingPlantVariants(final KavKeyObj kavKey)
		throws ComoException 
		{
		SafeGuard.notNull(kavKey);
		return this.printingPlantMgr.getPrintingPlantVariants(kavKey);
		}

	@Override
	public DveData[] getDocumentEquivalences(final DokKeyObj dokKey, final short level) throws ComoException 
		{
		SafeGuard.notNull(dokKey);
		return this.documentMgr.getEquivalences(dokKey, level);
		}

	@Override
	public WobData getWorkflowObject(final TypedKey key) throws ComoException 
		{
		SafeGuard.notNull(key);
		
		// Asks for one typed key and returns a row only if exactly one came back; none or several
		// give null.
		WobData[] wob = this.workflowMgr.getWorkflowObjects(new TypedKey[] {key});
		if (wob != null && wob.length == 1) 
			{
			return wob[0];
			}
		else
			{
			return null;
			}
		}

	@Override
	public KavData getCatalogVariant(KatKeyObj katKey, KvtKeyObj kvtKey) throws ComoException 
		{
		SafeGuard.notNull(katKey);
		SafeGuard.notNull(kvtKey);
		return this.catalogVariantMgr.getCatalogVariant(katKey, kvtKey);
		}
	
	@Override
	public AdvertisingCircleMatcher getAdvertisingCircleMatcher() throws ComoException 
	    {
	    // Builds a new master data accessor for the session on each call.
	    return MgrMasterDataAccessorFactory.newAccessor(this.sid).getAdvertisingCircleMatcher();
	    }

	@Override
	public DvfData getDocumentVariantFile(DvaKeyObj dvaKey, KavKeyObj kavKey)
			throws ComoException {
		SafeGuard.notNull(dvaKey);
		SafeGuard.notNull(kavKey);
		
		// A new manager is built per call; the first file of the document variant whose variant
		// key equals kavKey is returned, or null when none does.
		DocVarFileMgr dvfMgr = new DocVarFileMgr(sid);
		for (DvfData dvfData : dvfMgr.getDocVarFiles(dvaKey))
			{
			if (dvfData.getDvfkavkeyi() == kavKey.getKavkeyi())
				{
				return dvfData;
				}
			}
		return null;
	}
	
	@Override
	public KvtKeyObj[] getAssignedVariantTypes(KavKeyObj variantKey)
			throws ComoException {
		SafeGuard.notNull(variantKey);
		return this.catalogVariantMgr.getAssignedVariantTypes(variantKey);
	}

	@Override
	public GenericPropertyType getGenericPropertyByName(final KtyKeyObj ktyKey, final LagoDbObjType type, final String name)
			throws ComoException 
			{
			SafeGuard.notNull(ktyKey);
			SafeGuard.notNull(type);
			SafeGuard.notNull(name);
			// A new cursor factory wrapper is built for the session on each call; nothing is
			// cached.
			PlaceholderDataProviderCursorFactory pdpcf = new  PlaceholderDataProviderCursorFactory(DataSourceAccessHandler.getSession(sid));
			return pdpcf.getGenericPropertyByName(ktyKey, type, name);
			}

	@Override
	public GenericPropertyType getGenericPropertyType(final KtyKeyObj ktyKey, final PtyKeyObj ptyKey) throws ComoException 
		{
		SafeGuard.notNull(ktyKey);
		SafeGuard.notNull(ptyKey);
		PlaceholderDataProviderCursorFactory pdpcf = new  PlaceholderDataProviderCursorFactory(DataSourceAccessHandler.getSession(sid));
		return pdpcf.getGenericPropertyType(ktyKey, ptyKey);
		}
	
	@Override
	public RfaData getRasterFieldAdjustment(DokKeyObj documentKey, short pageOffset, short rasterFieldNumber)
			throws ComoException {
		
		SafeGuard.notNull(documentKey);
		
		// The handler works on the cursor of this call only, and the cursor is closed as soon as
		// the adjustment is returned.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) 
			{
			RasterFieldAdjustmentsHandler rfaMgr = new RasterFieldAdjustmentsHandler(sqlAcc);
			return rfaMgr.getAdjustment(documentKey, pageOffset, rasterFieldNumber);
			}
		
	}
	
	@Override
	public List<PflData> getGenericProperties(List<TypedKey> keys)
			throws ComoException {
		
		SafeGuard.notNull(keys);
		
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) 
			{
			GenericPropertyLoader loader = new GenericPropertyLoader(sqlAcc);
			return loader.getGenericProperties(keys);
			}
		
	}

	@Override
	public List<AflData> getProperties(List<ArtKeyObj> keys)
			throws ComoException {
		
		SafeGuard.notNull(keys);
		
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) 
			{
			PropertyLoader loader = new PropertyLoader(sqlAcc);
			return loader.getProperties(keys);
			}
		
	}
	
	@Override
	public List<AflData> getProperties(List<ArtKeyObj> keys, List<FtyKeyObj> ftyKeys) throws ComoException 
		{
		SafeGuard.notNull(keys);
		
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) 
			{
			PropertyLoader loader = new PropertyLoader(sqlAcc);
			return loader.getProperties(keys, ftyKeys, -1);
			}
		}
	
	@Override
	public List<DpeData> getPageEquivalence(int documentKey)  throws ComoException 
		{
		
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) 
			{
			PageEquivalenceDAO loader = new PageEquivalenceDAO(sqlAcc);
			return loader.getPageEquivalence(documentKey);
			}
	
		}

	@Override
	public List<CltData> getClusterAssignments(TypedKey fsKey) throws ComoException 
		{
			SafeGuard.notNull(fsKey);
		
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) 
				{
				ClusterAssignments clusterAssignments = new ClusterAssignments(sqlAcc);
				// Two steps: the cluster keys are found for the object key and its type code, then
				// the cluster rows are loaded through the data access manager.
				CltKeyObj[] cltKeys = clusterAssignments.getClustersForObject(fsKey.getObjectKey(), fsKey.getType().value);
				CltData[] clusters = this.dao.loadAll(cltKeys, CltData.class);
				
				return Arrays.asList(clusters);
				}
		}

	@Override
	public List<DpgData> getDocumentPages(DokKeyObj documentKey) throws ComoException
		{
		SafeGuard.notNull(documentKey);
		
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) 
			{
			// The page rows are wrapped in a list view over the returned array.
			DpgData[] dpgDatas = PageLoader.loadDocumentPages(sqlAcc, documentKey);
			return Arrays.asList(dpgDatas);
			}
		
	}
	
	@Override
	public List<DepData> getRasterDepartments(DokKeyObj documentKey) throws ComoException 
		{
		
		SafeGuard.notNull(documentKey);
		
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) 
			{
			DocumentLoader docLoader = new DocumentLoader(sqlAcc);
			return docLoader.getRasterDepartments(documentKey);
			}
	
		}

	@Override
	public List<PezData> getPriceElementAssignments(List<ProKeyObj> elementKeys) throws ComoException 
		{
		
		SafeGuard.notNull(elementKeys);
		
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) 
			{
			PezDispenser pezLoader = new PezDispenser(sqlAcc);
			return pezLoader.getAssignedPriceList(elementKeys);
			}
		}

	@Override
	public IFieldsResourcesAccessor getFieldsResourcesAccessor() throws ComoException 
		{
		return MgrMasterDataAccessorFactory.newAccessor(this.sid).getFieldsResourcesAccessor();
		}

	@Override
	public RfpData getRasterFieldPlacement(int rasterKey, short rasterFieldNumber) throws ComoException 
		{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) 
			{
			return RasterFieldTools.loadRfpData(sqlAcc, rasterKey, rasterFieldNumber);
			}
		}
	
	@Override
	public Set<Integer> getTheHomeDepotEquivalentMarkets(DokKeyObj dokKeyObj, String sortingField) throws ComoException 
		{
		SafeGuard.notNull(dokKeyObj);
		
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) 
			{
			return DokEquivalenceUtil.loadTheHomeDepotEquivalentMarkets(sqlAcc, dokKeyObj.getDokkeyi(), dokKeyObj.getDokkavkeyi(), sortingField);
			}
		}
	
	@Override
	public LinkedHashSet<KavKeyObj> sortProjectVariants(Set<KavKeyObj> prjVariantKeys, int prjVariantTypeFieldIdx) throws ComoException
		{
		return new LinkedHashSet<>(prjVariantKeys);
		}

	/**
	 * This and the following single-key lookups go straight to the managers without caching or
	 * null checks.
	 */
	@Override
	public List<ProData> getElements(final int prokeyi) throws ComoException
		{
		return this.elementMgr.getElements(prokeyi);
		}

	@Override
	public List<ArtData> getArticles(final int artkeyi) throws ComoException
		{
		return this.articleMgr.getArticles(artkeyi);
		}

	@Override
	public List<PrsData> getPrices(final int artkeyi, final short prsnums) throws ComoException
		{
		return this.articleMgr.getPrices(artkeyi, prsnums);
		}

	@Override
	public List<AflData> getProperties(final int artkeyi, final int ftykeyi) throws ComoException
		{
		return this.articleMgr.getProperties(artkeyi, ftykeyi);
		}

	@Override
	public List<PflData> getElementProperties(final int prokeyi, final int ptykeyi) throws ComoException
		{
		return this.elementMgr.getElementProperties(prokeyi, ptykeyi);
		}

	@Override
	public List<PflData> getPriceProperties(final int artkeyi, final short prsnums, final int ptykeyi) throws ComoException
		{
		return this.articleMgr.getPriceProperties(artkeyi, prsnums, ptykeyi);
		}

	@Override
	public List<DokData> getDocuments(final int dokkeyi) throws ComoException
		{
		return this.documentMgr.getDocuments(dokkeyi);
		}

	@Override
	public List<KavData> getVariants(final int katkeyi) throws ComoException
		{
		return this.catalogVariantMgr.getVariants(katkeyi);
		}

	@Override
	public List<DpgData> getDocumentPages(final int dokkeyi, final short dpgsnrs) throws ComoException
		{
		return this.documentMgr.getDocumentPages(dokkeyi, dpgsnrs);
		}

	@Override
	public List<ArtData> getElementArticles(final int prokeyi) throws ComoException
		{
		return this.articleMgr.getElementArticles(prokeyi);
		}

	@Override
	public List<PrsData> getArticlePrices(final int artkeyi) throws ComoException
		{
		return this.articleMgr.getArticlePrices(artkeyi);
		}

	@Override
	public List<PrsData> getElementPrices(final int prokeyi) throws ComoException
		{
		return this.articleMgr.getElementPrices(prokeyi);
		}

	@Override
	public List<PrsData> getElementPrices(final int prokeyi, final int artkeyi) throws ComoException
		{
		return this.articleMgr.getElementPrices(prokeyi, artkeyi);
		}

	@Override
	public List<AflData> getElementArticleProperties(final int prokeyi, final int ftykeyi) throws ComoException
		{
		return this.articleMgr.getElementArticleProperties(prokeyi, ftykeyi);
		}

	@Override
	public List<AflData> getElementArticleProperties(final int prokeyi, final int artkeyi, final int ftykeyi) throws ComoException
		{
		return this.articleMgr.getElementArticleProperties(prokeyi, artkeyi, ftykeyi);
		}

	@Override
	public List<PrsData> getElementPrices(final int prokeyi, final int artkeyi, final short prsnums) throws ComoException
		{
		return this.articleMgr.getElementPrices(prokeyi, artkeyi, prsnums);
		}
	
	@Override
	public IHeadVariantDataProvider getHeadVariantDataProvider()
	    {
	    return this.headVariantDataProvider;
	    }
	
	@Override
	public Map<Integer, Map<Integer, Integer>> getHeadVariantsAndEquivalences(
		DokKeyObj dokKey,
		int kvtFieldIdx,
		boolean isSingleLevelOverride,
		boolean sortInBuyingOfficeOrder) throws ComoException
	    {
	    return null;
	    }
	
	@Override
	public Map<String, List<KvtData>> getAllMenardsPriceAndDisclaimerMarketGroupAssignments() throws ComoException
	    {
	    return null;
	    }
	
	@Override
	public Map<String, List<KvtData>> getMenardsEquivalentPriceAndDisclaimerMarketAssignments(
		DokKeyObj dokKey,
		DveLevelEnum level,
		String sortFieldName) throws ComoException
	    {
	    return null;
	    }
	
	@Override
	public boolean isMemberOfMenu(String mniinhc, String mnubezc, KtyKeyObj ktyKey) throws ComoException {
		// A new cursor factory wrapper is built per call; membership is decided there by item
		// content, menu name and catalog type.
		return new PlaceholderDataProviderCursorFactory(DataSourceAccessHandler.getSession(sid)).isMemberOfMenu(mniinhc, mnubezc, ktyKey);
	}

	@Override
	public BflData getAssetProperty(BldKeyObj bldKey, BftKeyObj bftKey) throws ComoException 
		{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getSession(sid).getCursorFactory().getCursor()) 
			{
			// Selects the single asset property row bound to the asset key and the asset property
			// type key, on a cursor closed after the row is read.
			return DataSetUtils.selectRow(BflData.class).bind(bldKey).bind(BflData.class).bind(bftKey).execute(sqlAcc);
			}
		}

	@Override
	public IDataSetLoader getDataSetLoader() 
		{
		return this.dao;
		}
	
	@Override
	public Date getCurrentDate()
		{
		// The interface method declares no checked exception, so a ComoException is logged and
		// rethrown wrapped in ComoRuntimeException.
		try 
			{
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getSession(sid).getCursorFactory().getCursor()) 
				{
				// The date comes from the database connection, not the local clock.
				return sqlAcc.getCurrentDate();
				}
			}
		catch (ComoException e) 
			{
			Logger.APPLICATION.error("Error getting current date", e);
			throw new ComoRuntimeException(e);
			}
		}

	@Override
	public List<PflData> getElementProperties(DokKeyObj dokKey, int ptykeyi) throws ComoException 
		{
		// Reads the element keys of the document and their generic properties of the given
		// property type on one cursor.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getSession(sid).getCursorFactory().getCursor())
			{
			ElementLoader elementLoader = new ElementLoader(sqlAcc);
			ProKeyObj[] proKeys = elementLoader.getElements(dokKey, false);
			GenericPropertyLoader genericPropertyLoader = new GenericPropertyLoader(sqlAcc);
			return List.of(genericPropertyLoader.getGenericProperties(proKeys, new PtyKeyObj(ptykeyi)));
			}
		}

	@Override
	public List<PflData> getPriceProperties(DokKeyObj dokKey, int ptykeyi) throws ComoException 
		{
		// Three steps on one cursor: the document's element keys, the articles of those elements,
		// then their price properties of the given property type.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getSession(sid).getCursorFactory().getCursor())
			{
			ElementLoader elementLoader = new ElementLoader(sqlAcc);
			ProKeyObj[] proKeys = elementLoader.getElements(dokKey, false);
			ArticleLoader articleLoader = new ArticleLoader(sqlAcc);
			List<ArtKeyObj> articleKeys = articleLoader.getArticlesOfElements(ArtKeyObj.class, proKeys, "");
			GenericPropertyLoader genericPropertyLoader = new GenericPropertyLoader(sqlAcc);
			return genericPropertyLoader.getGenericPriceProperties(articleKeys, new PtyKeyObj(ptykeyi));
			}
		}

	@Override
	public VariantGroupsTextHelper getVariantGroupsTextHelper() 
		{
		return this.helper;
		}
	}
