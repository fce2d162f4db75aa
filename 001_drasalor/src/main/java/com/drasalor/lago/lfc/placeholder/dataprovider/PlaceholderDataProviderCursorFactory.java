/*
 * Serves placeholder data from the database through cursors from a CMCursorFactory, and reads type
 * definitions, menus and central configuration through an IMasterDataAccessor. Each database
 * method opens its own SQLAccess in try-with-resources, so the cursor is closed before the method
 * returns. Several lookups are memoized in per-instance HashMaps: prices, printing plants, flash
 * articles and prices, element variants, assignments, folios, document lists and project variants.
 * These maps have no synchronization. preload seeds some of them from datasets the caller already
 * holds. reset empties all of them together with the Cache that the CachingUncheckedDataSetLoader
 * also uses.
 */
package com.drasalor.lago.lfc.placeholder.dataprovider;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleMatcher;
import com.drasalor.lago.lfc.article.ArticleLoader;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantTypeAssignmentsHandler;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.cluster.ClusterAssignments;
import com.drasalor.lago.lfc.dao.CachingUncheckedDataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.equivalency.DokEquivalenceUtil;
import com.drasalor.lago.lfc.document.equivalency.PageEquivalenceDAO;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.lfc.document.page.PageLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.element.ElementReferenceLoader;
import com.drasalor.lago.lfc.element.group.EleGroupLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.price.FlashPriceUtil;
import com.drasalor.lago.lfc.price.PriceLoader;
import com.drasalor.lago.lfc.price.hidden.PezDispenser;
import com.drasalor.lago.lfc.print.printingplant.PrintingPlantHandler;
import com.drasalor.lago.lfc.print.printingplant.PrintingplantReader;
import com.drasalor.lago.lfc.property.PropertyLoader;
import com.drasalor.lago.lfc.property.generic.GenericPropertyLoader;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.rasterfield.RasterFieldTools;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.managers.VariantGroupsTextHelper;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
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
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class PlaceholderDataProviderCursorFactory implements IPlaceholderDataProvider {

	/**
	 * Source of every SQLAccess used here; each method takes a fresh cursor from it rather than
	 * keeping one open between calls.
	 */
	protected final CMCursorFactory cursorFactory;
	/**
	 * Supplies article, element, property, media and asset property types, menus, the advertising
	 * circle matcher and the global central configuration; those methods are plain delegations to
	 * it.
	 */
	private final IMasterDataAccessor masterData;
	/**
	 * Filled lazily by getCentralConfig on first use and never cleared, not even by reset.
	 */
	private IAccessor centralConfig;
	/**
	 * Shared with the CachingUncheckedDataSetLoader built in the constructors, so loader results,
	 * the prices stored by getPrices and reset all act on the same cache.
	 */
	protected final Cache cache;
	/**
	 * Prices per article key; an empty list means the article was queried and has no prices, so
	 * getPrices does not ask the database for it again.
	 */
	private final Map<ArtKeyObj, List<PrsData>> articlePrices = new HashMap<>();
	/**
	 * Printing plant data per variant key, filled by getPrintingplant; a null result is not stored
	 * by computeIfAbsent, so such keys are queried again on every call.
	 */
	private final Map<KavKeyObj, DruData> printPlans = new HashMap<>();
	private final HeadVariantDataProvider headVariantDataProvider;
	/**
	 * Delimiter used by getValueByNameInMenu; loaded once by loadMenuSep and left null if the
	 * configuration lookup throws.
	 */
	private String menuSeparator = null;
	private final IDataSetLoader loader;
	private VariantGroupsTextHelper helper;
	/**
	 * Memoized results of getFlashArticle and getFlashPrice per element key; null results are not
	 * stored and are looked up again.
	 */
	private Map<ProKeyObj, ArtKeyObj> flashArticles = new HashMap<>();
	private Map<ProKeyObj, PrsKeyObj> flashPrices = new HashMap<>();
	/**
	 * Variant keys per element key, filled by getElementVariants or by preload.
	 */
	private Map<Integer, KavKeyObj[]> elementVariants = new HashMap<>();
	/**
	 * Assignments per article key and per element key; both are also seeded by preload, and the
	 * element map keeps empty lists for elements known to have none.
	 */
	private Map<ArtKeyObj, List<AezData>> articleAssignments = new HashMap<>();
	private Map<ProKeyObj, List<AezData>> elementAssignments = new HashMap<>();
	/**
	 * Folio versions per variant key, filled by getAssignedFolios.
	 */
	private Map<KavKeyObj, PavData[]> assignedFolios = new HashMap<>();

	/**
	 * Record equality over catalog key and page range makes two calls with the same three values
	 * share one docCache entry.
	 */
	record DocCacheKey(int catalogKey, int pageFrom, int pageTo) {
	};

	/**
	 * Document keys per catalog and page range, filled by getDocuments and cleared by reset.
	 */
	ListMap<DocCacheKey, DokKeyObj> docCache = new ListMap<>();

	public PlaceholderDataProviderCursorFactory(CMCursorFactory cursorFactory) {
		// Uses a new, empty Cache of its own.
		this(cursorFactory, new Cache());
	}

	public PlaceholderDataProviderCursorFactory(CMCursorFactory cursorFactory, Cache cache) {
		// Builds the master data accessor from the same cursor factory through the
		// LFCMasterDataAccessorFactory singleton.
		this(LFCMasterDataAccessorFactory.getInstance().createAccessor(cursorFactory), cursorFactory,
			cache);
	}

	public PlaceholderDataProviderCursorFactory(IMasterDataAccessor masterData, CMCursorFactory cursorFactory,
		Cache cache) {
		this.cursorFactory = cursorFactory;
		this.masterData = masterData;
		this.cache = cache;
		// The loader, the variant group helper and hasCacheSupport all depend on this cache
		// instance, so a null cache here reaches them too.
		this.loader = new CachingUncheckedDataSetLoader(cursorFactory, cache);
		this.headVariantDataProvider = new HeadVariantDataProvider(cursorFactory);
		this.helper = new VariantGroupsTextHelper(cursorFactory, this.loader, masterData);
		// Must run last: it calls getCentralConfig, which needs masterData already assigned.
		loadMenuSep();
	}

	@Override
	public boolean hasCacheSupport() {
		// True whenever a cache object was handed in or created; both constructors without a Cache
		// parameter create one.
		return cache != null;
	}

	public PlaceholderDataProviderCursorFactory(SQLAccess sqlAcc) {
		// Wraps a single SQLAccess in an LfcSqlAccessFactory and passes it to the constructor that
		// takes a cursor factory, which creates a fresh Cache and its own master data accessor.
		this(new LfcSqlAccessFactory(sqlAcc));
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor() {
		return this.masterData;
	}

	/**
	 * Same wiring as the three-argument constructor, but always with a new Cache instead of a
	 * caller-supplied one.
	 */
	public PlaceholderDataProviderCursorFactory(final CMCursorFactory cursorFactory, IMasterDataAccessor masterData) {
		this.masterData = masterData;
		this.cursorFactory = cursorFactory;
		this.cache = new Cache();
		this.loader = new CachingUncheckedDataSetLoader(this.cursorFactory, this.cache);
		this.headVariantDataProvider = new HeadVariantDataProvider(cursorFactory);
		this.helper = new VariantGroupsTextHelper(cursorFactory, this.loader, masterData);
		loadMenuSep();
	}

	private void loadMenuSep() {
		// The null check makes a second call a no-op once a separator has been loaded.
		if (menuSeparator == null) {
			// Loads the menu entry separator
			try {
				IAccessor acecessor = getCentralConfig();
				menuSeparator = acecessor.getValue("LAGO", "Script", "SearchResultSeparator");
				// A missing or empty configuration value falls back to a comma, so a configured
				// separator always wins over the default.
				if (StringTools.isEmpty(menuSeparator)) {
					menuSeparator = ",";
				}
			} catch (ComoException e) {
				// Only the log entry records the failure; construction goes on with the separator
				// still null.
				Logger.APPLICATION.error("Unable to load search result separator for central configuration.", e);
			}
		}
	}

	@Override
	public IFieldsResourcesAccessor getFieldsResourcesAccessor() throws ComoException {
		return this.masterData.getFieldsResourcesAccessor();
	}

	@Override
	public AezData[] getAssignedElements(ArtKeyObj artkey) throws ComoException {
		// Loads the article's assignments once per key; the checked ComoException is rethrown as
		// ComoRuntimeException because the mapping function cannot throw it, so callers see an
		// unchecked exception despite the throws clause. Each call returns a new array built from
		// the cached list.
		return articleAssignments.computeIfAbsent(artkey, k -> {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				return new ArticleAssignmentLoader(sqlAcc).getAssignments(artkey);
			} catch (ComoException e) {
				throw new ComoRuntimeException("Failed to get assigned elements for ArtKey: " + artkey, e);
			}
		}).toArray(AezData[]::new);
	}

	@Override
	public AezData[] getAssignedArticles(ProKeyObj[] prokeys, boolean hideDeleted) throws ComoException {

		List<AezData> result = new ArrayList<>();
		// Determine which prokeys are not already loaded in the elementAssignments map
		List<ProKeyObj> loadProKeys = Arrays.stream(prokeys)
			.filter(proKey -> !elementAssignments.containsKey(proKey))
			.toList();

		if (!loadProKeys.isEmpty()) {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				// The query result is grouped by a ProKeyObj rebuilt from each row's element and
				// variant key, so a row only lands under a requested key when those two values
				// match it.
				AezData[] loadedAssignments = new ArticleAssignmentLoader(sqlAcc)
					.getAssignments(loadProKeys.toArray(ProKeyObj[]::new), hideDeleted)
					.toArray(new AezData[0]);
				// Group assignments by ProKeyObj and add to elementAssignments map
				Map<ProKeyObj, List<AezData>> map = Arrays.stream(loadedAssignments)
					.collect(Collectors.groupingBy(
						a -> new ProKeyObj(a.getAezprokeyi(), a.getAezkavkeyi()),
						Collectors.mapping(Function.identity(), Collectors.toList())
					));
				elementAssignments.putAll(map);
			}
		}

		// Add assignments for the provided prokeys
		for (ProKeyObj prokey : prokeys) {
			// computeIfAbsent also records keys that the query returned nothing for; a key listed
			// twice in prokeys adds its assignments twice to the result.
			result.addAll(elementAssignments.computeIfAbsent(prokey, k -> new ArrayList<>()));
		}
		return result.toArray(AezData[]::new);
	}

	
	@Override
	public PavData[] getAssignedFolios(KavKeyObj kavKey) throws ComoException {
		// Memoized per variant key; a failing read is wrapped in ComoRuntimeException like the
		// other memoized lookups.
		return assignedFolios.computeIfAbsent(kavKey, k -> {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				return new FolioReader(sqlAcc).getFolioVersions(kavKey);
			} catch (ComoException e) {
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public DokKeyObj[] getDocuments(KatKeyObj catalogKey, int pageFrom, int pageTo) throws ComoException {

		// Only the integer catalog key and the page bounds form the cache key.
		DocCacheKey key = new DocCacheKey(catalogKey.getKatkeyi(), pageFrom, pageTo);
		if (docCache.containsKey(key)) {
			List<DokKeyObj> result = docCache.get(key);
			return result.toArray(new DokKeyObj[result.size()]);
		}

		List<DokKeyObj> list = new ArrayList<>();
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// Selects the catalog's documents whose doksnli is at least pageFrom and whose doksnei
			// is at most pageTo; the binds are zero-based, so index 0 fills :1.
			Query<DokKeyObj> query = new Query<>("SELECT %A FROM dok WHERE dokkatkeyi = :1 AND doksnli >= :2 AND doksnei <= :3",
				DokKeyObj.class, sqlAcc);
			query.bind(0, catalogKey.getKatkeyi());
			query.bind(1, pageFrom);
			query.bind(2, pageTo);
			list = query.list();
		}

		// The list is stored under the key even when the query found nothing.
		docCache.addAll(key, list);

		return list.toArray(new DokKeyObj[list.size()]);
	}

	@Override
	public DokData getDocument(int dokkeyi, KatKeyObj katkey) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// Among all variant rows of the document, only the one with the smallest dokkavkeyi is
			// chosen; :1 appears twice but is bound once at index 0.
			String SQL = "SELECT %A FROM %T WHERE dokkeyi = :1 AND dokkavkeyi IN (SELECT MIN(dokkavkeyi) FROM dok WHERE dokkeyi = :1 )";
			Query<DokData> query = new Query<>(SQL, DokData.class, sqlAcc);

			query.bind(0, dokkeyi);
			List<DokData> list = query.list();

			// Returns null when no row exists.
			if (list.isEmpty()) {
				return null;
			}

			// A non-null katkey acts as a filter: a document belonging to another catalog also
			// yields null.
			if (null != katkey && list.get(0).getDokkatkeyi() != katkey.getKatkeyi()) {
				return null;
			}
			return list.get(0);
		}
	}

	@Override
	public ProData[] getElements(KatKeyObj katkey, DokKeyObj[] dokkeys,
		final boolean hideDeleted,
		final boolean hideDeactived,
		final boolean hidePageElements) throws ComoException {
		// Empty dokkeys returns this empty array before any clause or cursor is built.
		ProData[] proDatas = new ProData[0];

		// early return
		if (0 == dokkeys.length) {
			return proDatas;
		}

		// search item list
		List<SearchItemData> searchItemList = new ArrayList<>();

		// generates the SQL
		InClauseCreator gen = new InClauseCreator("(dokkeyi,dokkavkeyi)");
		// Each document contributes its (dokkeyi, dokkavkeyi) pair, so the filter matches
		// documents per variant, not per document key alone.
		for (int i = 0; i < dokkeys.length; i++) {
			gen.addkey(dokkeys[i].getDokkeyi(), dokkeys[i].getDokkavkeyi());
		}
		searchItemList.add(SearchItemDataExt.create("dok", gen.getClause()));

		// Adds the clauses for deleted, deactivated and page elements according to the three
		// flags.
		ElementFilter.addAppFilterClause(searchItemList, hideDeleted, hideDeactived, hidePageElements);

		// sort item on field 2
		SortItemData[] sortItemData = new SortItemData[] { new SortItemData() };
		// Sorts the filter result on field 2 before the keys are extracted.
		sortItemData[0].setField((short) 2);

		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// The filter yields only element keys; loadSorted then fetches the full ProData
			// through the caching loader.
			SearchfilterData[] rawData = new ElementFilter(sqlAcc).getEleKeys(katkey, null,
				searchItemList.toArray(new SearchItemData[searchItemList.size()]), false,
				sortItemData,
				false,
				false);
			ProKeyObj[] prokeys = ElementFilter.getProKeys(rawData);
			proDatas = loader.loadSorted(prokeys, ProData.class);
		}

		return proDatas;
	}

	@Override
	public KavKeyObj[] getElementVariants(int prokeyi) throws ComoException {
		// One KavKeyObj per pro row with this element key, memoized under the plain integer key.
		return elementVariants.computeIfAbsent(prokeyi, k -> {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				Query<KavKeyObj> query = new Query<>("SELECT prokavkeyi FROM pro WHERE prokeyi = :1",
					KavKeyObj.class, sqlAcc);
				query.bind(0, prokeyi);
				return query.list().toArray(KavKeyObj[]::new);
			} catch (ComoException e) {
				throw new ComoRuntimeException("Failed to get element variants for prokeyi: " + prokeyi, e);
			}
		});
	}

	@Override
	public List<Integer> getElementReferencedComponentPages(ProKeyObj proKey, PavKeyObj folioKey,
		boolean isPaginated,
		boolean hideDeleted,
		boolean hideDeactived,
		boolean hidePageElements) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			ElementReferenceLoader elementReferenceLoader = new ElementReferenceLoader(sqlAcc);

			return elementReferenceLoader.getElementReferencedComponentPages(proKey, folioKey,
				isPaginated,
				hideDeleted,
				hideDeactived,
				hidePageElements);
		}
	}

	@Override
	public PrsKeyObj getFlashPrice(ProKeyObj proKey) throws ComoException {
		// Loads the element through load, which goes through the caching loader, and resolves its
		// flash price by element key and element kind; a missing element gives null, which
		// computeIfAbsent does not store.
		return flashPrices.computeIfAbsent(proKey, k -> {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				// Load the ProData
				ProData pro = (ProData) load(k);

				// protyps is turned into the ElementKindEnum that FlashPriceUtil needs to pick the
				// lookup.
				return (pro != null) ? FlashPriceUtil.getFlashPrice(sqlAcc, pro.createKeyObj(), ElementKindEnum.getEnum(pro.getProtyps())) : null;
			} catch (ComoException e) {
				throw new ComoRuntimeException("Failed to get flash article for ProKey: " + proKey, e);
			}
		});
	}

	@Override
	public DataSet load(DataSetKey key) throws ComoException {
		return this.loader.load(key);
	}

	@Override
	public <K extends DataSetKey, T extends DataSet> List<T> load(List<K> keys) throws ComoException {
		return this.loader.load(keys);
	}

	@Override
	public <T extends DataSet> List<T> loadConditional(T conditionalDataSet, int[] conditionFields) throws ComoException {
		return this.loader.loadConditional(conditionalDataSet, conditionFields);
	}

	@Override
	public ArticleType getArticleType(KtyKeyObj ktyKey, AtyKeyObj atyKey) throws ComoException {
		// Type lookups go through the accessor for the catalog type given by ktyKey, so the same
		// type key can resolve differently per catalog type.
		return this.masterData.getArticleTypes(ktyKey).getArticleType(atyKey);
	}

	@Override
	public CatalogType getCatalogType(KtyKeyObj ktyKey) throws ComoException {
		return this.masterData.getCatalogType(ktyKey);
	}

	@Override
	public ElementType getElementType(KtyKeyObj ktyKey, EtyKeyObj etyKey) throws ComoException {
		return this.masterData.getElementTypes(ktyKey).getElementType(etyKey);
	}

	@Override
	public PropertyType getPropertyType(KtyKeyObj ktyKey, FtyKeyObj ftyKey) throws ComoException {
		return this.masterData.getPropertyTypes(ktyKey).getPropertyType(ftyKey);
	}

	@Override
	public ProKeyObj getSubElement(ProKeyObj proKey, int groupId) throws ComoException {
		int ppzsubkeyi = 0;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			sqlAcc.compile("SELECT ppzsubkeyi FROM ppz WHERE ppzprokeyi = :1 AND ppzkavkeyi = :2 ORDER BY ppzeidi");
			sqlAcc.bind(0, proKey.getProkeyi());
			sqlAcc.bind(1, proKey.getProkavkeyi());
			sqlAcc.execute();

			// Counts rows read, starting before the first one.
			int index = -1;
			// fetch runs before the index test, so one row past the wanted one may be fetched but
			// is not read. With groupId 2 and rows s0..s3, the loop reads s0, s1 and s2, fetches
			// s3 and stops with index 2 and ppzsubkeyi s2.
			while (sqlAcc.fetch() && index < groupId) {
				++index;
				ppzsubkeyi = sqlAcc.getLongValue(0);
			}
			// Ends the select explicitly, since the loop can stop before the result is exhausted.
			sqlAcc.endSelect();

			// With groupId 2 and only two rows, index ends at 1, so the last value read is
			// discarded and 0 is returned; a negative groupId also returns 0.
			if (index < groupId) {
				ppzsubkeyi = 0;
			}
		}
		// The sub-element key always takes the variant of the parent key.
		return new ProKeyObj(ppzsubkeyi, proKey.getProkavkeyi());
	}

	@Override
	public ProKeyObj[] getSubElements(final ProKeyObj proKey) throws ComoException {

		ProKeyObj[] proKeys = new ProKeyObj[0];
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {

			// Every child row becomes a key from its ppzsubkeyi and ppzkavkeyi, in the order
			// EleGroupLoader returns them.
			PpzData[] ppzDatas = new EleGroupLoader(sqlAcc).getChildren(new ProKeyObj[] { proKey });
			proKeys = new ProKeyObj[ppzDatas.length];
			for (int i = 0; i < ppzDatas.length; i++) {
				proKeys[i] = new ProKeyObj(ppzDatas[i].getPpzsubkeyi(), ppzDatas[i].getPpzkavkeyi());
			}
		}

		return proKeys;
	}

	@Override
	public FtyKeyObj getPropertyByName(KtyKeyObj ktyKey, String propertyTypeName) throws ComoException {
		PropertyTypeAccessor types = this.masterData.getPropertyTypes(ktyKey);
		// Matches the property type name without regard to case.
		PropertyType type = types.getPropertyTypeIgnoringCases(propertyTypeName);
		// An unknown name returns an empty FtyKeyObj instead of null.
		return type != null ? type.getPropertyTypeDataKey() : new FtyKeyObj();
	}

	@Override
	public ArtKeyObj getFlashArticle(ProKeyObj proKey) throws ComoException {
		// Same pattern as getFlashPrice, but resolves the flash article; a missing element gives
		// null, which is not stored.
		return flashArticles.computeIfAbsent(proKey, k -> {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				// Load the ProData
				ProData pro = (ProData) load(k);

				return (pro != null) ? FlashPriceUtil.getFlashArticle(sqlAcc, pro.createKeyObj(), ElementKindEnum.getEnum(pro.getProtyps())) : null;
			} catch (ComoException e) {
				throw new ComoRuntimeException("Failed to get flash article for ProKey: " + proKey, e);
			}
		});
	}

	@Override
	public PrsData[] getPrices(List<ArtKeyObj> artKeys) throws ComoException {
		List<PrsData> result = new ArrayList<>();
		List<ArtKeyObj> loadArtKeys = new ArrayList<>();

		// Collect cached prices and determine missing keys
		for (ArtKeyObj artKey : artKeys) {
			// A stored empty list counts as a hit, so articles known to have no prices add nothing
			// and are not queried.
			List<PrsData> prices = articlePrices.get(artKey);
			if (prices != null) {
				result.addAll(prices);
			} else {
				loadArtKeys.add(artKey);
			}
		}

		// Load missing prices from the database
		if (!loadArtKeys.isEmpty()) {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				// All missing articles are loaded in one query, not one per key.
				PrsData[] prices = new PriceLoader(sqlAcc).getAll(loadArtKeys);
				// The loaded price datasets are also put into the shared cache, where the loader
				// can find them.
				this.cache.put(prices);
				result.addAll(Arrays.asList(prices));

				// Group prices by ArtKeyObj
				Map<ArtKeyObj, List<PrsData>> artMap = Arrays.stream(prices)
					.collect(Collectors.groupingBy(
						p -> new ArtKeyObj(p.getPrsartkeyi(), p.getPrskavkeyi()),
						Collectors.mapping(Function.identity(), Collectors.toList())
					));


				// Populate empty lists for keys with no prices
				for (ArtKeyObj artKey : loadArtKeys) {
					// Keys without any price get an empty list, so the next call treats them as
					// known. For example, loading A and B where only A has prices stores [pA] for
					// A and [] for B.
					artMap.computeIfAbsent(artKey, a -> new ArrayList<>());
				}

				// Update cache
				this.articlePrices.putAll(artMap);
			}
		}

		// Convert result list to array
		return result.toArray(PrsData[]::new);
	}

	@Override
	public DruData getPrintingplant(KavKeyObj kavKey) throws ComoException {
		// Memoized per variant key; a result of null is not stored, so the reader is asked again
		// next time.
		return printPlans.computeIfAbsent(kavKey, kav -> {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				// The reader gets a one-element array with just this variant.
				AbstractDataSet[] raw = new PrintingplantReader(sqlAcc).getPrintingplantInfo(new KavKeyObj[] { kav });
				// Anything other than exactly two entries, including null, gives null.
				if (null == raw || 2 != raw.length)
					return null;
				AbstractDataSet firstRaw = raw[0];
				// The two entries must be the requested variant key followed by its DruData; any
				// other shape ends in IllegalStateException instead of a wrong cast.
				if (!(firstRaw instanceof KavKeyObj k)
					|| !(raw[1] instanceof DruData)
					|| !k.equals(kavKey)) {
					throw new IllegalStateException(
						"Printing plant reader has changed");
				}
				return (DruData) raw[1];
			} catch (ComoException e) {
				throw new ComoRuntimeException("Failed to get printing plant for KavKey: " + kavKey, e);
			}
		});
	}

	@Override
	public IAccessor getCentralConfig() throws ComoException {
		// Fetches the global accessor on first use and reuses it afterwards.
		if (centralConfig == null) {
			this.centralConfig = this.masterData.getGlobalCentralConfigAccessor();
		}
		return this.centralConfig;
	}

	@Override
	public DveData[] getDocumentEquivalences(DokKeyObj dokKey, short level) throws ComoException {
		List<DveData> result = new ArrayList<>();
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {

			// parseSQL expands %A into the DveData columns, so each row can be read straight into
			// a new DveData.
			sqlAcc.compile(
				DataHandler.parseSQL(new DveData(), "SELECT %A FROM dve WHERE dvedokkeyi = :1 AND dvelvls = :2", null, null, false));
			sqlAcc.bind(0, dokKey.getDokkeyi());
			sqlAcc.bind(1, level);

			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				DveData dve = new DveData();
				// Reads the current row from column 0 onward into the dataset.
				DataHandler.getRow(dve, sqlAcc, 0);
				result.add(dve);
			}
		}

		return result.toArray(new DveData[result.size()]);
	}

	@Override
	public KavKeyObj[] getPrintingPlantVariants(KavKeyObj kavKey) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// Returns whatever PrintingPlantHandler finds for the variant, using a cursor closed
			// before returning.
			return PrintingPlantHandler.getPrintingPlantVariants(sqlAcc, kavKey);
		}
	}

	@Override
	public WobData getWorkflowObject(TypedKey key) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// Looks up the workflow object for the typed key on its own cursor.
			return WorkflowObjectLoader.getWorkflowObject(key, sqlAcc);
		}
	}

	@Override
	public KavData getCatalogVariant(KatKeyObj katKey, KvtKeyObj kvtKey) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// Loads the catalog variant for this catalog and variant type.
			return new CatalogVariantLoader(sqlAcc).getVariant(katKey, kvtKey);
		}
	}

	@Override
	public AdvertisingCircleMatcher getAdvertisingCircleMatcher() throws ComoException {
		// Served from master data and never from the database directly.
		return this.masterData.getAdvertisingCircleMatcher();
	}

	@Override
	public DvfData getDocumentVariantFile(final DvaKeyObj dvaKey, final KavKeyObj kavKey) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// Loads the file for the document variant within the given catalog variant.
			return DocumentVariantLoader.loadDocumentVariantFile(sqlAcc, dvaKey, kavKey);
		}
	}

	@Override
	public MediaType getMediaType(BtyKeyObj btyKey) throws ComoException {
		// The media type comes from the master data map; an unknown key gives whatever that map
		// returns for it.
		return this.masterData.getMediaTypes().get(btyKey);
	}

	@Override
	public KvtKeyObj[] getAssignedVariantTypes(KavKeyObj variantKey) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			CatalogVariantTypeAssignmentsHandler handler = new CatalogVariantTypeAssignmentsHandler(sqlAcc);
			// Copies the handler's list into a new array sized to it.
			List<KvtKeyObj> list = handler.getAssignedVariantTypeKeys(variantKey);
			return list.toArray(new KvtKeyObj[list.size()]);
		}
	}

	@Override
	public GenericPropertyType getGenericPropertyByName(KtyKeyObj ktyKey, LagoDbObjType type, String name)
		throws ComoException {
		// Looks the name up among the generic property types owned by the object type that
		// GenericPropertyOwnerEnum maps the database type to.
		return this.masterData.getGenericPropertyTypes(ktyKey).getPropertyType(name,
			GenericPropertyOwnerEnum.getEnum(type));
	}

	@Override
	public GenericPropertyType getGenericPropertyType(KtyKeyObj ktyKey, PtyKeyObj ptyKey) throws ComoException {
		return this.masterData.getGenericPropertyTypes(ktyKey).getPropertyType(ptyKey);
	}

	@Override
	public RfaData getRasterFieldAdjustment(DokKeyObj documentKey, short pageOffset, short rasterFieldNumber)
		throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			RasterFieldAdjustmentsHandler rfaMgr = new RasterFieldAdjustmentsHandler(sqlAcc);
			// Looks up the adjustment for one raster field on one page offset of the document.
			return rfaMgr.getAdjustment(documentKey, pageOffset, rasterFieldNumber);
		}
	}

	@Override
	public List<PflData> getGenericProperties(List<TypedKey> keys) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			GenericPropertyLoader genericPropertyLoader = new GenericPropertyLoader(sqlAcc);
			// Loads generic property rows for all typed keys in one loader call.
			return genericPropertyLoader.getGenericProperties(keys);
		}
	}

	@Override
	public List<AflData> getProperties(List<ArtKeyObj> keys) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			PropertyLoader propertyLoader = new PropertyLoader(sqlAcc);
			return propertyLoader.getProperties(keys);
		}
	}

	@Override
	public List<AflData> getProperties(List<ArtKeyObj> artKeys, List<FtyKeyObj> ftyKeys) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			PropertyLoader propertyLoader = new PropertyLoader(sqlAcc);
			// Passes -1 as the third argument, next to the article and property type filters.
			return propertyLoader.getProperties(artKeys, ftyKeys, -1);
		}
	}

	@Override
	public List<DpeData> getPageEquivalence(int documentKey) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			PageEquivalenceDAO pageEquivalenceDAO = new PageEquivalenceDAO(sqlAcc);
			// Reads the page equivalences stored for the integer document key.
			return pageEquivalenceDAO.getPageEquivalence(documentKey);
		}
	}

	@Override
	public List<CltData> getClusterAssignments(TypedKey typedKey) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			ClusterAssignments clusterAssignments = new ClusterAssignments(sqlAcc);
			// Finds cluster keys by the object key and the numeric value of its type, then loads
			// the CltData through the caching loader.
			CltKeyObj[] cltKeys = clusterAssignments.getClustersForObject(typedKey.getObjectKey(),
				typedKey.getType().value);
			CltData[] clusters = loader.loadAll(cltKeys, CltData.class);

			return Arrays.asList(clusters);
		}
	}

	@Override
	public List<DpgData> getDocumentPages(DokKeyObj documentKey) throws ComoException {

		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// The returned list wraps the loaded array.
			DpgData[] dpgDatas = PageLoader.loadDocumentPages(sqlAcc, documentKey);
			return Arrays.asList(dpgDatas);
		}
	}

	@Override
	public List<DepData> getRasterDepartments(DokKeyObj documentKey) throws ComoException {

		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			DocumentLoader docLoader = new DocumentLoader(sqlAcc);
			// Loads the raster departments recorded for the document.
			return docLoader.getRasterDepartments(documentKey);
		}

	}

	@Override
	public List<PezData> getPriceElementAssignments(final List<ProKeyObj> elementKeys) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			PezDispenser pezLoader = new PezDispenser(sqlAcc);
			// Loads the price lists assigned to the given elements in one call.
			return pezLoader.getAssignedPriceList(elementKeys);
		}
	}

	@Override
	public RfpData getRasterFieldPlacement(int rasterKey, short rasterFieldNumber) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// Reads the placement of one raster field of the given raster.
			return RasterFieldTools.loadRfpData(sqlAcc, rasterKey, rasterFieldNumber);
		}

	}

	@Override
	public Set<Integer> getTheHomeDepotEquivalentMarkets(
		final DokKeyObj dokKey,
		final String sortingField) throws ComoException {

		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			// Passes the document key, its variant key and the sorting field name to
			// DokEquivalenceUtil and returns its set unchanged.
			return DokEquivalenceUtil.loadTheHomeDepotEquivalentMarkets(sqlAccess, dokKey.getDokkeyi(), dokKey.getDokkavkeyi(), sortingField);
		}

	}

	@Override
	public LinkedHashSet<KavKeyObj> sortProjectVariants(
		final Set<KavKeyObj> prjVariantKeys,
		final int prjVariantTypeFieldIdx) throws ComoException {

		// Builds an IN clause on the kav column at field index 0 from every given variant key.
		InClauseCreator inClause = new InClauseCreator(KavData.getKavFieldName(0));
		prjVariantKeys.forEach(inClause::addkey);

		// CM_TONUMBER makes the chosen kvt column sort as a number; the column comes from its
		// field index, so only a KvtData field name is ever put into the SQL text.
		final String cmd = "SELECT kavkeyi FROM kav, kvt " +
			"WHERE " + inClause.getClause() + " AND kavkvtkeyi = kvtkeyi " +
			"ORDER BY CM_TONUMBER( " + KvtData.getKvtFieldName(prjVariantTypeFieldIdx) + " )";

		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {

			// LinkedHashSet keeps the SQL order while dropping repeated keys.
			LinkedHashSet<KavKeyObj> result = new LinkedHashSet<KavKeyObj>();
			sqlAcc.compile(cmd);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				result.add(new KavKeyObj(sqlAcc.getLongValue(0)));
			}

			return result;

		}
	}

	@Override
	public List<ProData> getElements(int prokeyi) throws ComoException {
		List<ProData> result = null;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			ProData conditionalProData = new ProData();
			conditionalProData.setProkeyi(prokeyi);
			// Every field set on the condition object becomes a filter value for
			// DataSetTools.getRows; here only the element key is set, so all variants of the
			// element are returned.
			result = DataSetTools.getRows(sqlAcc, ProData.class, new AbstractDataSet[] { conditionalProData });
		}
		return result;
	}

	@Override
	public List<ArtData> getArticles(int artkeyi) throws ComoException {
		List<ArtData> result = null;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			ArtData conditionalArtData = new ArtData();
			conditionalArtData.setArtkeyi(artkeyi);
			// Selects all variant rows of the article key.
			result = DataSetTools.getRows(sqlAcc, ArtData.class, new AbstractDataSet[] { conditionalArtData });
		}
		return result;
	}

	@Override
	public List<PrsData> getPrices(int artkeyi, short prsnums) throws ComoException {
		List<PrsData> result = null;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			PrsData conditionalPrsData = new PrsData();
			conditionalPrsData.setPrsartkeyi(artkeyi);
			conditionalPrsData.setPrsnums(prsnums);
			// Filters on article key and price number together.
			result = DataSetTools.getRows(sqlAcc, PrsData.class, new AbstractDataSet[] { conditionalPrsData });
		}
		return result;
	}

	@Override
	public List<AflData> getProperties(int artkeyi, int ftykeyi) throws ComoException {
		List<AflData> result = null;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			AflData conditionalAflData = new AflData();
			conditionalAflData.setAflartkeyi(artkeyi);
			conditionalAflData.setAflftykeyi(ftykeyi);
			// Filters on article key and property type key.
			result = DataSetTools.getRows(sqlAcc, AflData.class, new AbstractDataSet[] { conditionalAflData });
		}
		return result;
	}

	@Override
	public List<PflData> getElementProperties(int prokeyi, int ptykeyi) throws ComoException {
		List<PflData> result = null;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			PflData conditionalPflData = new PflData();
			conditionalPflData.setPflobjkeyi(prokeyi);
			conditionalPflData.setPflptykeyi(ptykeyi);
			// Restricts the generic property rows to those whose owner type is an element.
			conditionalPflData.setPfltyps(LagoDbObjType.DBOBJTYPE_PRO.value);
			result = DataSetTools.getRows(sqlAcc, PflData.class, new AbstractDataSet[] { conditionalPflData });
		}
		return result;
	}

	@Override
	public List<PflData> getPriceProperties(int artkeyi, short prsnums, int ptykeyi) throws ComoException {
		List<PflData> result = null;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			PflData conditionalPflData = new PflData();
			conditionalPflData.setPflobjkeyi(artkeyi);
			// For price properties the owner is the article and the price number goes into
			// pflosckeyi; pfltyps marks the owner as a price.
			conditionalPflData.setPflosckeyi(prsnums);
			conditionalPflData.setPflptykeyi(ptykeyi);
			conditionalPflData.setPfltyps(LagoDbObjType.DBOBJTYPE_PRS.value);
			result = DataSetTools.getRows(sqlAcc, PflData.class, new AbstractDataSet[] { conditionalPflData });
		}
		return result;
	}

	@Override
	public List<DokData> getDocuments(int dokkeyi) throws ComoException {
		List<DokData> result = null;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			DokData conditionalDokData = new DokData();
			conditionalDokData.setDokkeyi(dokkeyi);
			// Selects all variant rows of the document key.
			result = DataSetTools.getRows(sqlAcc, DokData.class, new AbstractDataSet[] { conditionalDokData });
		}
		return result;
	}

	/**
	 * Variants per catalog key, memoized by getVariants and cleared by reset.
	 */
	private final Map<Integer, List<KavData>> projectVariants = new HashMap<>();

	@Override
	public List<KavData> getVariants(int katkeyi) throws ComoException {
		// Loads each catalog's variants once; the returned list is the cached instance, so changes
		// a caller makes to it are seen by later calls.
		return projectVariants.computeIfAbsent(katkeyi, k -> {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				KavData conditionalKavData = new KavData();
				conditionalKavData.setKavkatkeyi(katkeyi);
				return DataSetTools.getRows(sqlAcc, KavData.class, new AbstractDataSet[] { conditionalKavData });
			} catch (ComoException e) {
				throw new ComoRuntimeException("Failed to get variants for KatKey: " + katkeyi, e);
			}
		});
	}

	@Override
	public List<DpgData> getDocumentPages(int dokkeyi, short dpgsnrs) throws ComoException {
		List<DpgData> result = null;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			DpgData conditionalDpgData = new DpgData();
			conditionalDpgData.setDpgdokkeyi(dokkeyi);
			conditionalDpgData.setDpgsnrs(dpgsnrs);
			// Filters on document key and dpgsnrs together.
			result = DataSetTools.getRows(sqlAcc, DpgData.class, new AbstractDataSet[] { conditionalDpgData });
		}
		return result;
	}

	@Override
	public List<ArtData> getElementArticles(int prokeyi) throws ComoException {
		List<ArtData> result = null;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			AezData conditionalAezData = new AezData();
			conditionalAezData.setAezprokeyi(prokeyi);
			ArtData conditionalArtData = new ArtData();
			// The assignment condition carries the element key, and the empty ArtData condition
			// names the dataset type to return, so the articles come through the element's
			// assignments.
			result = DataSetTools.getRows(sqlAcc, ArtData.class, new AbstractDataSet[] { conditionalAezData, conditionalArtData });
		}
		return result;
	}

	@Override
	public List<PrsData> getArticlePrices(int artkeyi) throws ComoException {
		List<PrsData> result = null;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			PrsData conditionalPrsData = new PrsData();
			conditionalPrsData.setPrsartkeyi(artkeyi);
			result = DataSetTools.getRows(sqlAcc, PrsData.class, new AbstractDataSet[] { conditionalPrsData });
		}
		return result;
	}

	@Override
	public List<PrsData> getElementPrices(int prokeyi) throws ComoException {
		List<PrsData> result = null;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			AezData conditionalAezData = new AezData();
			conditionalAezData.setAezprokeyi(prokeyi);
			PrsData conditionalPrsData = new PrsData();
			// Same shape as getElementArticles, returning prices through the element's
			// assignments.
			result = DataSetTools.getRows(sqlAcc, PrsData.class, new AbstractDataSet[] { conditionalAezData, conditionalPrsData });
		}
		return result;
	}

	@Override
	public List<PrsData> getElementPrices(int prokeyi, int artkeyi, short prsnums) throws ComoException {
		List<PrsData> result = null;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			AezData conditionalAezData = new AezData();
			conditionalAezData.setAezprokeyi(prokeyi);
			conditionalAezData.setAezartkeyi(artkeyi);
			PrsData conditionalPrsData = new PrsData();
			conditionalPrsData.setPrsnums(prsnums);
			// Narrows to one article of the element and one price number.
			result = DataSetTools.getRows(sqlAcc, PrsData.class, new AbstractDataSet[] { conditionalAezData, conditionalPrsData });
		}
		return result;
	}

	@Override
	public List<PrsData> getElementPrices(int prokeyi, int artkeyi) throws ComoException {
		List<PrsData> result = null;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			AezData conditionalAezData = new AezData();
			conditionalAezData.setAezprokeyi(prokeyi);
			conditionalAezData.setAezartkeyi(artkeyi);
			PrsData conditionalPrsData = new PrsData();
			result = DataSetTools.getRows(sqlAcc, PrsData.class, new AbstractDataSet[] { conditionalAezData, conditionalPrsData });
		}
		return result;
	}

	@Override
	public List<AflData> getElementArticleProperties(int prokeyi, int ftykeyi) throws ComoException {
		List<AflData> result = null;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			AezData conditionalAezData = new AezData();
			conditionalAezData.setAezprokeyi(prokeyi);
			AflData conditionalAflData = new AflData();
			conditionalAflData.setAflftykeyi(ftykeyi);
			// Returns article properties of one property type for all articles assigned to the
			// element.
			result = DataSetTools.getRows(sqlAcc, AflData.class, new AbstractDataSet[] { conditionalAezData, conditionalAflData });
		}
		return result;
	}

	@Override
	public List<AflData> getElementArticleProperties(int prokeyi, int artkeyi, int ftykeyi) throws ComoException {
		List<AflData> result = null;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			AezData conditionalAezData = new AezData();
			conditionalAezData.setAezprokeyi(prokeyi);
			conditionalAezData.setAezartkeyi(artkeyi);
			AflData conditionalAflData = new AflData();
			conditionalAflData.setAflftykeyi(ftykeyi);
			// Same as above, narrowed to one assigned article.
			result = DataSetTools.getRows(sqlAcc, AflData.class, new AbstractDataSet[] { conditionalAezData, conditionalAflData });
		}
		return result;
	}

	@Override
	public Map<String, List<KvtData>> getAllMenardsPriceAndDisclaimerMarketGroupAssignments() throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			// An empty condition array puts no filter on the rows, so every KvtData row is
			// grouped.
			List<KvtData> kvtDatas = DataSetTools.getRows(sqlAccess, KvtData.class, new AbstractDataSet[0]);
			return toEquivalentPriceAndDisclaimerMarketAssignment(kvtDatas);
		}
	}

	@Override
	public Map<String, List<KvtData>> getMenardsEquivalentPriceAndDisclaimerMarketAssignments(DokKeyObj dokKey,
		DveLevelEnum level, String sortFieldName) throws ComoException {

		// Rejects a null document key, null level, null sort field name and empty sort field name
		// before any database work.
		SafeGuard.notNull(dokKey);
		SafeGuard.notNull(level);
		SafeGuard.notNull(sortFieldName);
		SafeGuard.isTrue(!sortFieldName.isEmpty(), "The given argument for parameter sortFieldName is empty!");

		String sortFieldColumnName = "";
		// Uses the given name as the sort column only if KvtData recognises it as one of its
		// fields; otherwise falls back to the column of field 0.
		try {
			KvtData.findKvtField(sortFieldName);
			sortFieldColumnName = sortFieldName;
		} catch (IllegalArgumentException iae) {
			sortFieldColumnName = KvtData.getKvtFieldName(0); // kvtkeyi
		}

		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			// Loads the variant types equivalent to the document and its variant at the given
			// level, sorted by the chosen column, then groups them like the unfiltered method
			// does.
			List<KvtData> kvtDatas = new MenardsMarketEquivalenceDataLoader(sqlAccess)
				.loadEquivalentProjectVariantTypes(dokKey.getDokkeyi(), dokKey.getDokkavkeyi(), level, sortFieldColumnName);

			return toEquivalentPriceAndDisclaimerMarketAssignment(kvtDatas);
		}
	}

	protected Map<String, List<KvtData>> toEquivalentPriceAndDisclaimerMarketAssignment(List<KvtData> kvtDatas) {
		// Groups variant types by a key built from kvtvf4c and kvtvf3c, joined by "-" when both
		// are present, keeping the first-seen key order. For example, vf4c "A" with vf3c "7" gives
		// "A-7", vf4c null with vf3c "7" gives "7", and both empty gives "".
		SafeGuard.notNull(kvtDatas);

		Map<String, List<KvtData>> result = new LinkedHashMap<String, List<KvtData>>();

		for (KvtData kvtData : kvtDatas) {
			String key = "";
			if (kvtData.getKvtvf4c() != null && !kvtData.getKvtvf4c().isEmpty()) {
				key = kvtData.getKvtvf4c();
			}

			// Null and empty values are treated alike and never add a "-".
			if (kvtData.getKvtvf3c() != null && !kvtData.getKvtvf3c().isEmpty()) {
				key = key.isEmpty() ? kvtData.getKvtvf3c() : key + "-" + kvtData.getKvtvf3c();
			}

			// getOrDefault returns a fresh list for a new key; the put below is what stores it.
			List<KvtData> kvtDataList = result.getOrDefault(key, new ArrayList<KvtData>());
			// Skips a variant type that equals one already in the group.
			if (!kvtDataList.contains(kvtData)) {
				kvtDataList.add(kvtData);
			}

			result.put(key, kvtDataList);
		}

		return result;
	}

	@Override
	public HeadVariantDataProvider getHeadVariantDataProvider() {
		return headVariantDataProvider;
	}

	@Override
	public Map<Integer, Map<Integer, Integer>> getHeadVariantsAndEquivalences(DokKeyObj dokKey, int kvtFieldIdx,
		boolean isSingleLevelOverride,
		boolean sortInBuyingOfficeOrder) throws ComoException {
		try {
			// Builds a new HeadVariantDataProvider instead of using the field and passes only the
			// document key.
			return new HeadVariantDataProvider(cursorFactory).getHeadVariantsWithEquivalences(dokKey.getDokkeyi());
		} catch (NumberFormatException nfe) {
			// A NumberFormatException during the lookup yields an empty, immutable map.
			return Collections.emptyMap();
		}
	}

	@Override
	public void reset() {
		// Clearing the shared cache also drops everything the loader cached, so later load calls
		// go back to the database.
		this.cache.clear();
		this.articlePrices.clear();
		this.printPlans.clear();
		this.flashArticles.clear();
		this.flashPrices.clear();
		this.elementVariants.clear();
		this.articleAssignments.clear();
		this.elementAssignments.clear();
		this.assignedFolios.clear();
		this.docCache.clear();
		this.projectVariants.clear();
	}

	@Override
	public boolean isMarketListStyleCompressedRepresentation() throws ComoException {
		SafeGuard.notNull(masterData);
		// The central config is loaded lazily on the first call that needs it.
		IAccessor acecessor = getCentralConfig();
		// The CompressMarketList flag counts as false when it is not configured.
		return acecessor.getBooleanValue("LAGO", "Placeholder", "CompressMarketList", false);
	}

	@Override
	public boolean isMemberOfMenu(String mniinhc, String mnubezc, KtyKeyObj ktyKey) throws ComoException {
		return this.masterData.getMenuAccessor().isMemberOfMenu(mniinhc, mnubezc, ktyKey);
	}

	@Override
	public String getValueByNameInMenu(String item, String menu, boolean exactMatch) throws ComoException {
		List<MniData> mniDatas = this.masterData.getMenuAccessor().getMenuItemsByName(item, menu, exactMatch);
		// A single result is returned directly.
		if (mniDatas.size() == 1) {
			// A single match bypasses the separator entirely.
			return mniDatas.get(0).getMniinhc();
		}
		// Otherwise all entries are sorted by MNINUMS and their MNIINHC values are joined
		// with a separator.
		// The separator is loaded from CentralConfig LAGO.Script.SearchResultSeparator. By default it's ","
		// The result will be "INHC1,INHC2,..."
		mniDatas.sort((o1, o2) -> o1.getMninums() - o2.getMninums());
		// Joins on the separator from central config
		return mniDatas.stream().map(MniData::getMniinhc).collect(Collectors.joining(menuSeparator));
	}

	@Override
	public BftKeyObj getAssetPropertyByName(String propTypeName) throws ComoException {
		// Compares bftbezc with the given name exactly, including case; with several matches
		// findAny may return any of them, and no match returns null.
		AssetPropertyType assetPropertyType = this.masterData.getAssetPropertyTypes().getPropertyTypes().stream()
			.filter(a -> a.getBftData().getBftbezc().equals(propTypeName))
			.findAny()
			.orElse(null);
		if (assetPropertyType != null) {
			return assetPropertyType.getBftKeyObj();
		}
		return null;
	}

	@Override
	public BflData getAssetProperty(BldKeyObj bldKey, BftKeyObj bftKey) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// Selects the BflData row that links the given asset to the given asset property type,
			// through the fluent DataSetUtils builder.
			return DataSetUtils.selectRow(BflData.class)
				.bind(bldKey)
				.bind(BflData.class)
				.bind(bftKey)
				.execute(sqlAcc);
		}
	}

	@Override
	public IDataSetLoader getDataSetLoader() {
		return loader;
	}

	@Override
	public Date getCurrentDate() {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// The date comes from the database, not from the local clock.
			return sqlAcc.getCurrentDate();
		} catch (ComoException e) {
			Logger.APPLICATION.error("Error getting current date", e);
			// The ComoException is logged and rethrown unchecked, since the method declares no
			// checked exception.
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public List<PflData> getElementProperties(DokKeyObj dokKey, int ptykeyi) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			ElementLoader elementLoader = new ElementLoader(sqlAcc);
			// Collects the document's element keys first, then loads their generic properties of
			// one property type with the same cursor.
			ProKeyObj[] proKeys = elementLoader.getElements(dokKey, false);

			GenericPropertyLoader genericPropertyLoader = new GenericPropertyLoader(sqlAcc);
			// List.of returns an unmodifiable list of the array's elements.
			return List.of(genericPropertyLoader.getGenericProperties(
				proKeys,
				new PtyKeyObj(ptykeyi)));
		}
	}


	@Override
	public List<PflData> getPriceProperties(DokKeyObj dokKey, int ptykeyi) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			ElementLoader elementLoader = new ElementLoader(sqlAcc);
			ProKeyObj[] proKeys = elementLoader.getElements(dokKey, false);

			ArticleLoader articleLoader = new ArticleLoader(sqlAcc);
			// Goes from the document's elements to their articles with the same cursor, then loads
			// the price properties of those articles.
			List<ArtKeyObj> articleKeys = articleLoader.getArticlesOfElements(ArtKeyObj.class, proKeys, "");

			GenericPropertyLoader genericPropertyLoader = new GenericPropertyLoader(sqlAcc);

			return genericPropertyLoader.getGenericPriceProperties(articleKeys, new PtyKeyObj(ptykeyi));
		}
	}

	@Override
	public VariantGroupsTextHelper getVariantGroupsTextHelper() {
		return helper;
	}

	@Override
	public void preload(List<DataSet> dataSets) {
		// Temporary maps to collect data
		Map<Integer, List<KavKeyObj>> elementVariantsMap = new HashMap<>();
		Map<ArtKeyObj, List<PrsData>> articlePricesMap = new HashMap<>();
		Map<ArtKeyObj, List<AezData>> articleAssignmentsMap = new HashMap<>();
		Map<ProKeyObj, List<AezData>> elementAssignmentsMap = new HashMap<>();

		// Keys already cached are left untouched, because each process method checks the live map
		// before collecting.
		for (DataSet dataSet : dataSets) {
			if (dataSet instanceof ProData proData) {
				processProData(proData, elementVariantsMap);
			} else if (dataSet instanceof PrsData prsData) {
				processPrsData(prsData, articlePricesMap);
			} else if (dataSet instanceof AezData aezData) {
				processAezData(aezData, articleAssignmentsMap, elementAssignmentsMap);
			}
		}

		// Populate elementVariants
		populateElementVariants(elementVariantsMap);

		// Update maps
		articlePrices.putAll(articlePricesMap);
		// Putting whole lists replaces nothing cached, since only uncached keys were collected. A
		// preloaded article, though, is treated as complete from then on: if only one of its three
		// prices was passed in, getPrices returns that one price.
		articleAssignments.putAll(articleAssignmentsMap);
		elementAssignments.putAll(elementAssignmentsMap);
	}

	private void processProData(ProData proData, Map<Integer, List<KavKeyObj>> elementVariantsMap) {
		int key = proData.getProkeyi();
		// Gathers the variant key of every ProData row under its element key.
		if (!elementVariants.containsKey(key)) {
			elementVariantsMap.computeIfAbsent(key, p -> new ArrayList<>()).add(new KavKeyObj(proData.getProkavkeyi()));
		}
	}

	private void processPrsData(PrsData prsData, Map<ArtKeyObj, List<PrsData>> articlePricesMap) {
		ArtKeyObj artKey = new ArtKeyObj(prsData.getPrsartkeyi(), prsData.getPrskavkeyi());
		// Groups prices by article and variant key, the same key shape getPrices uses.
		if (!articlePrices.containsKey(artKey)) {
			articlePricesMap.computeIfAbsent(artKey, a -> new ArrayList<>()).add(prsData);
		}
	}

	private void processAezData(AezData aezData, Map<ArtKeyObj, List<AezData>> articleAssignmentsMap,
		Map<ProKeyObj, List<AezData>> elementAssignmentsMap) {
		// Process articleAssignments
		ArtKeyObj artKey = new ArtKeyObj(aezData.getAezartkeyi(), aezData.getAezkavkeyi());
		// One assignment row feeds both maps, by its article key and by its element key, each
		// taking the assignment's variant.
		if (!articleAssignments.containsKey(artKey)) {
			articleAssignmentsMap.computeIfAbsent(artKey, a -> new ArrayList<>()).add(aezData);
		}

		// Process elementAssignments
		ProKeyObj proKey = new ProKeyObj(aezData.getAezprokeyi(), aezData.getAezkavkeyi());
		if (!elementAssignments.containsKey(proKey)) {
			elementAssignmentsMap.computeIfAbsent(proKey, a -> new ArrayList<>()).add(aezData);
		}
	}

	private void populateElementVariants(Map<Integer, List<KavKeyObj>> elementVariantsMap) {
		elementVariantsMap.forEach((key, value) -> {
			// distinct drops repeated variant keys, so the same ProData given twice yields one
			// entry.
			KavKeyObj[] kavKeys = value.stream().distinct().toArray(KavKeyObj[]::new);
			elementVariants.put(key, kavKeys);
		});
	}
}
