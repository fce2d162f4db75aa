/*
 * Supplies a layout model with its data and writes its changes back: single records, element and
 * page layouts, asset and article assignments, cluster filtering, placement rules, central
 * configuration flags, and create, update and remove of data sets. Reads by key go through an
 * IDataSetLoader wrapped in a CachingDataSetLoader over the shared Cache. Composite results such
 * as layouts, template variants, image infos, placement rules and article variants are stored in
 * the same Cache as DefaultCacheBag entries, keyed by an ID built from a class and a key. Each
 * method that queries SQL opens its own cursor from the CMCursorFactory and closes it through
 * try-with-resources before returning. Beyond the cache, an instance keeps per-image-mode asset
 * assignment maps, the asset type filter, one RightsChecker per user, a lazily built hidden-layout
 * config and an optional locale override.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.DefaultCacheBag;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.article.ArticleLoader;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.blob.story.ContextConverterDataProvider;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.cluster.ClusterAssignments;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.component.ComponentZOrderLoader;
import com.drasalor.lago.lfc.component.image.IImageInfo;
import com.drasalor.lago.lfc.component.image.LfcImageInfo;
import com.drasalor.lago.lfc.dao.CachingDataSetLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.DocumentZOrder;
import com.drasalor.lago.lfc.document.LayoutUpdaterForLinkedOffers;
import com.drasalor.lago.lfc.document.page.PageLoader;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.document.variants.DocumentVariantsLoader;
import com.drasalor.lago.lfc.element.ElementArrayCreator;
import com.drasalor.lago.lfc.layout.departments.DepartmentAssignmentHandler;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutLoader;
import com.drasalor.lago.lfc.layout.elementlayout.voter.PropertyLoader;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutAccessor;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutLoader;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustments;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.layout.placementrules.PlacementRuleAssignmentsLoader;
import com.drasalor.lago.lfc.layout.stickering.StickerUtil;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.lfc.logo.LogoData;
import com.drasalor.lago.lfc.logo.LogoFilter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentLoader;
import com.drasalor.lago.lfc.mediaassignment.model.AbstractAssetAssignments;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.mediatype.MediaTypeAccessor;
import com.drasalor.lago.lfc.mediatype.MediaTypeAssignments;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.prelayout.model.MediaAssignmentModelDataProvider;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.lfc.price.PriceLoader;
import com.drasalor.lago.lfc.property.generic.GenericPropertyLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.RightsDataProviderLfc;
import com.drasalor.lago.lfc.switchouts.SwitchOut;
import com.drasalor.lago.lfc.switchouts.SwitchOutsDataProvider;
import com.drasalor.lago.lfc.switchouts.SwitchOutsFinder;
import com.drasalor.lago.lfc.textassignment.ITextAssignmentDataHandler;
import com.drasalor.lago.lfc.textassignment.TextAssignmentDataHandlerCursorFactory;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LgoData;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.PruKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfkKeyObj;
import com.drasalor.lago.model.datasets.RfpKeyObj;
import com.drasalor.lago.model.datasets.RkpKeyObj;
import com.drasalor.lago.model.datasets.RozData;
import com.drasalor.lago.model.datasets.RszData;
import com.drasalor.lago.model.datasets.RszKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.RozMasterTypeEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class LayoutModelDataProvider implements ILayoutModelDataProvider {

	/**
	 * Source of the global central configuration accessor and of the media types. Every
	 * configuration flag in this class is read through it on each call, so changed values take
	 * effect without rebuilding the provider.
	 */
	protected IMasterDataAccessor masterDataAccessor;
	/**
	 * Each SQL-backed method opens a cursor from this factory in try-with-resources. The factory
	 * is also handed to the caching loader, the rights data providers and the text assignment
	 * handler, so all of them work on the same database.
	 */
	private final CMCursorFactory factory;
	/**
	 * Shared by the caching loader and by the DefaultCacheBag entries created here. Bag IDs pair a
	 * class with a key, so the same number under different classes (for example KypKeyObj[] and
	 * BtyKeyObj[]) gives separate entries.
	 */
	protected final Cache cache;
	/**
	 * Optional override. When it is null, getLocale falls back to the session locale, but
	 * getLinkedOffers and syncLayoutIfSameArticle pass this field directly and so receive null
	 * unless setLocale was called.
	 */
	private Locale locale;
	/**
	 * Built in the constructor from the factory and the shared cache; all key-based loads of this
	 * class go through it.
	 */
	protected IDataSetLoader loader;

	/**
	 * For each image mode, maps an element base key to its cluster-filtered asset assignments. It
	 * is filled by getElementMediaAssignments, and nothing in this class removes entries, so an
	 * element's assignments are loaded at most once per mode and instance.
	 */
	protected final Map<MediaProvider.ImageMode, Map<Integer, AbstractAssetAssignments>> assetAssignmentsCache = new HashMap<>();
	/**
	 * Lazily built by getFilterAssetTypes. Null or empty both trigger a rebuild from
	 * configuration.
	 */
	protected Set<BtyKeyObj> filterAssetTypes = null;
	protected final IPlaceholderDataProvider placeholderDataProvider;

	/**
	 * Created on first use by getHiddenInLagoLayoutConfig and then reused.
	 */
	private HiddenInLagoLayoutConfig hiddenInLagoLayoutConfig;
	
	/**
	 * One RightsChecker per user, keyed by the upper-cased user name, so rights data is fetched
	 * once per user and instance.
	 */
	private Map<BnuKeyObj, RightsChecker> rightsCheckers = new HashMap<>();

	/**
	 * Wraps a plain DataSetLoader in a CachingDataSetLoader over the given cache, so key loads and
	 * the bags built by this class share one cache.
	 */
	public LayoutModelDataProvider(IMasterDataAccessor masterDataAccessor, CMCursorFactory factory, Cache cache, IPlaceholderDataProvider placeholderDataProvider) {
		this.masterDataAccessor = masterDataAccessor;
		this.factory = factory;
		this.cache = cache;
		this.placeholderDataProvider = placeholderDataProvider;		
		loader = new CachingDataSetLoader(new DataSetLoader(factory), this.cache);
	}

	/**
	 * Adapts a single SQLAccess into a cursor factory and gives this provider its own new Cache
	 * instead of a shared one.
	 */
	public LayoutModelDataProvider(IMasterDataAccessor masterDataAccessor, SQLAccess sqlAcc, IPlaceholderDataProvider placeholderDataProvider) {
		this(masterDataAccessor, new LfcSqlAccessFactory(sqlAcc), new Cache(),placeholderDataProvider);
	}

	public Cache getCache() {
		return cache;
	}

	@Override
	public IMasterDataAccessor getMasterData() {
		return masterDataAccessor;
	}

	/**
	 * Fetched from the master data accessor on every call rather than stored.
	 */
	protected IAccessor getAccessor() {
		return getMasterData().getGlobalCentralConfigAccessor();
	}

	/**
	 * A new helper on each call, with the cluster feature flag read fresh from central
	 * configuration.
	 */
	protected ClusterHelper getClusterHelper() {
		return new ClusterHelper(loader, getAccessor().getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER));
	}

	/**
	 * The result type is inferred from the caller's assignment, so the key must belong to the data
	 * set type the caller expects; a mismatch fails with a ClassCastException at the call site.
	 */
	@Override
	public <T extends DataSet> T load(DataSetKey key) throws ComoException {
		return loader.load(key);
	}

	@Override
	public DataSet[] loadAll(DataSetKey[] keyList) throws ComoException {
		return loader.loadAll(keyList);
	}

	@Override
	public DokData getDocumentData(DokKeyObj docKey) throws ComoException {
		DokData data = load(docKey);
		
		return data;
	}

	@Override
	public DvaData getLayoutVariant(DvaKeyObj dvaKey) throws ComoException {
		return load(dvaKey);
	}

	@Override
	public DpgData getPage(DpgKeyObj pageKey) throws ComoException {
		return load(pageKey);
	}

	@Override
	public BloData getBlob(BloKeyObj blobKey) throws ComoException {
		return load(blobKey);
	}

	@Override
	public VgbData getTemplateDocument(VgbKeyObj templateKey) throws ComoException {
		return load(templateKey);
	}

	@Override
	public KomData getComponent(KomKeyObj componentKey) throws ComoException {
		return load(componentKey);
	}

	@Override
	public ProData getElement(ProKeyObj elementKey) throws ComoException {
		return load(elementKey);
	}

	/**
	 * The single component key is wrapped in a one-element key array for the loader, which accepts
	 * several components.
	 */
	@Override
	public GkoData[] getZOrder(KomKeyObj componentKey) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {			
			ComponentZOrderLoader componentZOrderLoader = new ComponentZOrderLoader(sqlAcc);
			return componentZOrderLoader.getZOrder(new int[] {componentKey.getKomkeyi()});
		}
	}

	@Override
	public RszData getRasterSize(RszKeyObj rszKey) throws ComoException {
		return load(rszKey);
	}

	/**
	 * Derived from the document's existing z-orders by DocumentZOrder, using a cursor opened only
	 * for this call.
	 */
	@Override
	public int getNextAvailableTopLevelZOrder(int documentKey) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			return DocumentZOrder.getNextAvailableTopLevelZOrder(sqlAcc, documentKey);
		}
	}

	@Override
	public int getLowLevelZOrder(int documentKey) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			return DocumentZOrder.getLowLevelZOrder(sqlAcc, documentKey);
		}
	}

	@Override
	public TextTools getTextTools() throws ComoException {
		return new TextTools();
	}

	/**
	 * Creates a new key for the given table.
	 * @param tab The database table
	 * @return A new and unique key
	 * @throws ComoException If no connection to database can be established
	 */
	protected int newKey(String tab) throws ComoException {
		// The key manager of the cursor's database allocates the next key for the given table
		// name; each new key costs one cursor open and close.
		try (SQLAccess sqlAcc = factory.getCursor()) {
			return sqlAcc.getDb().getKeyMgr().newKey(sqlAcc, tab, null);
		}
	}

	/**
	 * Keys for components come from the "kom" table's sequence.
	 */
	@Override
	public int createComponentKey() throws ComoException {
		return newKey("kom");
	}

	/**
	 * Keys for elements come from the "pro" table's sequence.
	 */
	@Override
	public int createElementKey() throws ComoException {
		return newKey("pro");
	}

	/**
	 * Returns null for a null key or key number 0. On a cache miss it loads the layout record
	 * through the caching loader, reads the layout's data sets with ElementLayoutLoader and caches
	 * the combined accessor under ID(ElementLayoutAccessor, rafkeyi). For example, two calls for
	 * layout 42 query the database only on the first call.
	 */
	@Override
	public ElementLayoutAccessor getElementLayout(RafKeyObj layoutKey) throws ComoException {
		if (layoutKey != null && layoutKey.getRafkeyi() != 0) {
			ID bagId = new ID(ElementLayoutAccessor.class, layoutKey.getRafkeyi());
			DefaultCacheBag bag = (DefaultCacheBag) cache.get(bagId);
			if (bag == null) {
				// Loaded before the cursor is opened, through the caching loader, so it can itself
				// come from the cache.
				RafData rafData = load(layoutKey);
				DataSet[] dataSets;
				try (SQLAccess sqlAcc = factory.getCursor()) {
					ElementLayoutLoader elementLayoutLoader = new ElementLayoutLoader(sqlAcc);
					dataSets = elementLayoutLoader.getElementLayout(layoutKey);
				}
				bag = new DefaultCacheBag(bagId, new ElementLayoutAccessor(rafData, dataSets));
				cache.put(bag);
			}
			return (ElementLayoutAccessor) bag.getPayload();
		}
		return null;
	}
	
	/**
	 * Bulk form that shares cache IDs with getElementLayout, so entries written by either method
	 * serve the other. Cached layouts are taken first, all missing keys are loaded in one
	 * ElementLayoutLoader call, and each loaded layout is cached. Unlike the single form, null
	 * keys and key 0 are not screened out.
	 */
	@Override
	public List<ElementLayoutAccessor> getElementLayouts(List<RafKeyObj> layoutKeys) throws ComoException {
		Map<RafKeyObj, ElementLayoutAccessor> layouts = new HashMap<>();
		List<RafKeyObj> missingLayoutKeys = new ArrayList<>();
		for (RafKeyObj layoutKey : layoutKeys) {
			DefaultCacheBag bag = (DefaultCacheBag) cache.get(new ID(ElementLayoutAccessor.class, layoutKey.getRafkeyi()));
			if (bag == null) {
				missingLayoutKeys.add(layoutKey);
			} else {
				ElementLayoutAccessor layout = (ElementLayoutAccessor) bag.getPayload();
				layouts.put(layoutKey, layout);
			}
		}
		if (!missingLayoutKeys.isEmpty()) {
			try (SQLAccess sqlAcc = factory.getCursor()) {
				List<ElementLayoutAccessor> loadedLayouts = new ElementLayoutLoader(sqlAcc).getElementLayouts(missingLayoutKeys);
				for (ElementLayoutAccessor layout : loadedLayouts) {
					// The map key is rebuilt from the loaded layout record, not taken from the
					// request list, because the loader's result need not follow the order of
					// missingLayoutKeys.
					layouts.put(layout.getLayoutData().createKeyObj(), layout);
					cache.put(new DefaultCacheBag(new ID(ElementLayoutAccessor.class, layout.getLayoutData().getRafkeyi()), layout));
				}
			}
		}
		// The result follows the request order and keeps duplicates: keys [A, B, A] give [layoutA,
		// layoutB, layoutA]. A key for which nothing was loaded yields a null entry.
		List<ElementLayoutAccessor> result = new ArrayList<>();
		layoutKeys.forEach(x -> {
			result.add(layouts.get(x));
		});
		return result;
	}	

	/**
	 * Not cached. Returns null, not an empty list, when the template key is null or 0; otherwise
	 * ElementLayoutLoader picks the layouts matching the given bounds.
	 */
	@Override
	public List<ElementLayoutAccessor> getMatchingElementLayouts(VgbKeyObj vgbKey, float boundsW, float boundsH) throws ComoException {
		if(null != vgbKey && 0 != vgbKey.getVgbkeyi()) {
			try (SQLAccess sqlAcc = factory.getCursor()) {
				ElementLayoutLoader elementLayoutLoader = new ElementLayoutLoader(sqlAcc);
				return elementLayoutLoader.getMatchingElementLayouts(vgbKey, boundsW, boundsH);
			}
		}
		return null;
		
	}
	

	/**
	 * Same as the three-argument form, with the raster field kind key passed on as an extra
	 * filter.
	 */
	@Override
	public List<ElementLayoutAccessor> getMatchingElementLayouts(VgbKeyObj vgbKey, float boundsW, float boundsH, RfkKeyObj rfkKey) throws ComoException {
		if(null != vgbKey && 0 != vgbKey.getVgbkeyi()) {
			try (SQLAccess sqlAcc = factory.getCursor()) {
				ElementLayoutLoader elementLayoutLoader = new ElementLayoutLoader(sqlAcc);
				return elementLayoutLoader.getMatchingElementLayouts(vgbKey, boundsW, boundsH, rfkKey);
			}
		}
		return null;
	}


	/**
	 * Returns null for a null key or key 0, and also when the loader finds no page layout. In that
	 * case nothing is cached, so a later call queries again. A found layout is cached under
	 * ID(PageLayoutAccessor, raskeyi).
	 */
	@Override
	public PageLayoutAccessor getPageLayout(RasKeyObj pageLayoutKey) throws ComoException {
		if (pageLayoutKey != null && pageLayoutKey.getRaskeyi() != 0) {
			ID bagId = new ID(PageLayoutAccessor.class, pageLayoutKey.getRaskeyi());
			DefaultCacheBag bag = (DefaultCacheBag) cache.get(bagId);
			if (bag == null) {
				try (SQLAccess sqlAcc = factory.getCursor()) {
				PageLayoutAccessor pageLayout = new PageLayoutLoader(sqlAcc).getPageLayout(pageLayoutKey);					
					if (pageLayout == null)
						return null;
					// Each raster field of the layout is also put into the cache as an entry of
					// its own, alongside the layout bag.
					Arrays.asList(pageLayout.getRasterFields()).forEach(f -> {
						cache.put(f);
					});
					bag = new DefaultCacheBag(bagId, pageLayout);						
				}
				cache.put(bag);
			}
			return (PageLayoutAccessor) bag.getPayload();
		}
		return null;
	}

	@Override
	public RakData getCategory(RakKeyObj categoryKey) throws ComoException {
		return load(categoryKey);
	}

	@Override
	public ThnData getThumbnail(ThnKeyObj thnKey) throws ComoException {
		return load(thnKey);
	}

	@Override
	public KypData getComponentTemplate(KypKeyObj templateKey) throws ComoException {
		return load(templateKey);
	}

	/**
	 * Cached per base template key as an array of variant keys. The returned list is an
	 * Arrays.asList view over the cached array, so it cannot grow, and set() on it would change
	 * the cached array seen by every later caller.
	 */
	@Override
	public List<KypKeyObj> getComponentTemplateVariants(int baseComponentTemplateKey) throws ComoException {
		ID bagId = new ID(KypKeyObj[].class, baseComponentTemplateKey);
		DefaultCacheBag bag = (DefaultCacheBag) cache.get(bagId);
		if (bag == null) {
			try (SQLAccess sqlAcc = factory.getCursor()) {
				DocumentTemplateLoader documentTemplateLoader = new DocumentTemplateLoader(sqlAcc);
				KypData[] kypDataArr = documentTemplateLoader.getAllComponentTemplateVariants(baseComponentTemplateKey);
				// Reduces the loaded variant records to their primary keys, in an array of the
				// same length.
				bag = new DefaultCacheBag(bagId, DataSetHelper.getPrimaryKeyArr(kypDataArr, new KypKeyObj[kypDataArr.length]));				
			}
			cache.put(bag);
		}
		return Arrays.asList((KypKeyObj[]) bag.getPayload());
	}

	/**
	 * Returns null when the variant is not found; otherwise the variant type key is taken from the
	 * variant's kavkvtkeyi column.
	 */
	@Override
	public KvtKeyObj getProjectVariantTypeKey(KavKeyObj variantKey) throws ComoException {
		KavData kavData = load(variantKey);
		return kavData != null ? new KvtKeyObj(kavData.getKavkvtkeyi()) : null;
	}

	/**
	 * Cached per image key number under ID(IImageInfo, bldkeyi). imageKey must not be null,
	 * because its key is read before any check.
	 */
	@Override
	public IImageInfo getImageInfo(BldKeyObj imageKey) throws ComoException {
		ID bagId = new ID(IImageInfo.class, imageKey.getBldkeyi());
		DefaultCacheBag bag = (DefaultCacheBag) cache.get(bagId);
		if (bag == null) {
			try (SQLAccess sqlAcc = factory.getCursor()) {
				bag = new DefaultCacheBag(bagId, LfcImageInfo.createInfo(sqlAcc, imageKey));	
			}
			cache.put(bag);
		}
		return (IImageInfo) bag.getPayload();
	}

	@Override
	public KatData getCatalog(KatKeyObj catalogKey) throws ComoException {
		return load(catalogKey);
	}

	@Override
	public KorData getCorrectionMark(KorKeyObj korKey) throws ComoException {
		return load(korKey);
	}

	/**
	 * Loads the image assignments of the element together with those of its articles (the true
	 * flag), then keeps only the assignments whose image passes filterByCluster for that element.
	 * The order of the loaded assignments is preserved.
	 */
	@Override
	public BozData[] getImageAssignments(int elementKey) throws ComoException {
		BozData[] loadedBoz;
		try (SQLAccess sqlAcc = factory.getCursor()) {
			MediaAssignmentLoader mediaAssignmentLoader = new MediaAssignmentLoader(sqlAcc, masterDataAccessor, null, null, loader);
			loadedBoz = mediaAssignmentLoader.getAssignmentsForElementPlusArticles(elementKey, true);	
		}
		List<BldKeyObj> imageKeys = new ArrayList<>();
		// One key per assignment, so an image assigned twice appears twice in the list that is
		// filtered.
		Arrays.asList(loadedBoz).forEach(b -> imageKeys.add(new BldKeyObj(b.getBozbldkeyi())));
		// Filtering the image keys, not the assignment records, lets filterByCluster be shared
		// with getElementMediaAssignments.
		List<BldKeyObj> filteredImageKeys = filterByCluster(imageKeys, elementKey);
		List<BozData> filteredBoz = Arrays.asList(loadedBoz).stream()
				.filter(boz -> filteredImageKeys.contains(new BldKeyObj(boz.getBozbldkeyi())))
				.collect(Collectors.toList());
		return filteredBoz.toArray(new BozData[filteredBoz.size()]);
	}

	/**
	 * Returns the input list object itself when the cluster feature is off or the element's
	 * catalog has no cluster. Otherwise it returns a new list of the images that have no cluster
	 * or include the catalog's cluster. Example: catalog cluster 7 and images A with no clusters,
	 * B with [7, 9] and C with [3] give [A, B].
	 */
	protected List<BldKeyObj> filterByCluster(List<BldKeyObj> imageKeys, int elementKey) throws ComoException {

		try (SQLAccess sqlAcc = factory.getCursor()) {

			ClusterHelper clusterHelper = getClusterHelper();

			List<BldKeyObj> filtered = imageKeys;

			if (clusterHelper.isClusterFeatureOn()) {
				// The subquery finds the element's catalog, and the outer query reads that
				// catalog's cluster key; only the first row is used.
				String command = "SELECT katcltkeyi FROM kat WHERE katkeyi IN ( SELECT DISTINCT prokatkeyi FROM pro WHERE prokeyi = :1 )";
				sqlAcc.compile(command);
				sqlAcc.bind(0, elementKey);
				sqlAcc.execute();

				// Stays 0 when no row is found, which is handled the same way as a catalog without
				// a cluster.
				int catalogCluster = 0;
				if (sqlAcc.fetch()) {
					catalogCluster = sqlAcc.getLongValue(0);
				}
				// Ends the select before the same cursor is reused by ClusterAssignments below.
				sqlAcc.endSelect();

				if (catalogCluster != 0) {

					filtered = new ArrayList<>();

					ClusterAssignments clusterAssignments = new ClusterAssignments(sqlAcc);

					IntArray bldKeys = new IntArray();
					for (BldKeyObj imgeKey : imageKeys) {
						bldKeys.add(imgeKey.getBldkeyi());
					}
					// One call fetches the cluster assignments of all candidate images at once,
					// keyed by image key.
					ListMap<BldKeyObj, CltKeyObj> clusters = clusterAssignments.getClustersForObjects(bldKeys.getArray(), LagoDbObjType.DBOBJTYPE_BLD);
					CltKeyObj catCluKey = new CltKeyObj(catalogCluster);

					// keep images without cluster or with the catalog's cluster
					for (BldKeyObj imageKey : imageKeys) {
						List<CltKeyObj> imgClusters = clusters.get(imageKey);
						if (imgClusters.isEmpty() || imgClusters.contains(catCluKey)) {
							filtered.add(imageKey);	
						}
					}
				}
			}
			return filtered;
		}
	}

	/**
	 * Loads through the caching loader and copies the results into a BldData array.
	 * System.arraycopy throws an ArrayStoreException if the loader returns a non-null entry of
	 * another type.
	 */
	@Override
	public BldData[] getImages(BldKeyObj[] imageKeys) throws ComoException {
		DataSet[] arr = loadAll(imageKeys);
		BldData[] bldArr = new BldData[arr.length];
		System.arraycopy(arr, 0, bldArr, 0, arr.length);
		return bldArr;
	}

	@Override
	public AezData[] getArticleAssignments(int elementKey) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			// Reads all aez rows whose element key matches, in one query on a cursor used only for
			// this call.
			Query<AezData> query = new Query<AezData>("SELECT %A FROM aez WHERE aezprokeyi = :1", AezData.class, sqlAcc);
			query.bind(0, elementKey);
			List<AezData> aezDataList = query.list();
			return aezDataList.toArray(new AezData[aezDataList.size()]);
		}
	}	

	/**
	 * Bulk form: one DataSetUtils select over all element keys, returning the list directly.
	 */
	@Override
	public List<AezData> getArticleAssignments(List<ProKeyObj> elementKeys) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			return DataSetUtils.select(AezData.class).bind(elementKeys).bind(AezData.class).execute(sqlAcc);
		}
	}
	
	/**
	 * A null cluster key is passed on as a null cluster array rather than as an array holding one
	 * entry; the duplicates flag is passed through unchanged.
	 */
	@Override
	public List<LogoData> getLogoVariants(String[] logonames, CltKeyObj clusterKey, boolean allowDublettes, KtyKeyObj catalogType) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			LogoFilter filter = new LogoFilter(sqlAcc);		
			LvaData[] lvaDataArr = filter.getLogosByName(catalogType, clusterKey != null ? new CltKeyObj[] {clusterKey} : null, allowDublettes, logonames);
			return filter.getLogoData(Arrays.asList(lvaDataArr));
		}
		
	}

	@Override
	public AflData[] getProperties(ArtKeyObj[] articleKeys, FtyKeyObj propertyKey) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			return PropertyLoader.getProperties(sqlAcc, articleKeys, propertyKey);
		}
	}

	@Override
	public PflData[] getGenericProperties(ProKeyObj[] elementKeys, PtyKeyObj propertyKey) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			GenericPropertyLoader genericPropertyLoader = new GenericPropertyLoader(sqlAcc);
			return genericPropertyLoader.getGenericProperties(elementKeys, propertyKey);
		}
	}

	@Override
	public List<PflData> getGenericPriceProperties(List<ArtKeyObj> articleKeys, PtyKeyObj propertyKey) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			GenericPropertyLoader genericPropertyLoader = new GenericPropertyLoader(sqlAcc);
			return genericPropertyLoader.getGenericPriceProperties(articleKeys, propertyKey);
		}
	}
	
	/**
	 * List.of over the loaded array gives an unmodifiable list, and it throws a
	 * NullPointerException if the loader returns a null array or an array with a null entry.
	 */
	@Override
	public List<PrsData> getPrices(List<ArtKeyObj> articleKeys) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			PriceLoader priceLoader = new PriceLoader(sqlAcc);
			return List.of(priceLoader.getAll(articleKeys));
		}
	}

	/**
	 * Looks for a dve row for the child's document, its variant and the given level. When a row is
	 * found, the document key stays the same (column 0 is bound to it) and the variant comes from
	 * dvekavkeyi, so child (100, 5) with a row holding variant 2 gives (100, 2). Without a row the
	 * child key itself is returned.
	 */
	@Override
	public DokKeyObj getHeadVariant(DokKeyObj childKey, DveLevelEnum level) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			sqlAcc.compile("SELECT dvedokkeyi, dvekavkeyi FROM dve WHERE dvedokkeyi = :1 AND dvekvekeyi = :2 AND dvelvls = :3");
			sqlAcc.bind(0, childKey.getDokkeyi());
			sqlAcc.bind(1, childKey.getDokkavkeyi());
			sqlAcc.bind(2, level.value);
			sqlAcc.execute();
			DokKeyObj key = childKey;
			if (sqlAcc.fetch()) {
				key = new DokKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
				sqlAcc.endSelect();
			}
			return key;
		}
	}

	@Override
	public int getFlashPriceNum(ArtKeyObj articleKey, PrsKeyObj flashPrice) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			ContextConverterDataProvider contextConverterDataProvider = new ContextConverterDataProvider(sqlAcc);
			return contextConverterDataProvider.getFlashPriceNum(articleKey, flashPrice);
		}
	}

	/**
	 * The raw adjustments read for the document are wrapped in a new RasterFieldAdjustments object
	 * on each call; nothing is cached.
	 */
	@Override
	public RasterFieldAdjustments getRasterFieldAdjustments(int documentKey) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			RasterFieldAdjustmentsHandler handler = new RasterFieldAdjustmentsHandler(sqlAcc);
			return new RasterFieldAdjustments(handler.getAdjustments(documentKey));	
		}
	}

	/**
	 * Correction keys come from the "kor" table's sequence.
	 */
	@Override
	public int createCorrectionKey() throws ComoException {
		return newKey("kor");
	}

	/**
	 * Reads the customer entry from the LAGO/Admin section of central configuration.
	 */
	@Override
	public String getCustomer() throws ComoException {
		return getAccessor().getValue("LAGO", "Admin", "Customer");
	}

	@Override
	public CltKeyObj getElementCluster(ProKeyObj elementKey) throws ComoException {
		return getClusterHelper().getClusterOfElement(elementKey);
	}

	@Override
	public CltKeyObj getDocumentCluster(DokKeyObj documentKey) throws ComoException {
		return getClusterHelper().getClusterOfDocument(documentKey);
	}
	
	/**
	 * Upper-casing makes lookups case-insensitive, so "abc" and "ABC" share one checker. A null
	 * user fails with a NullPointerException.
	 */
	private RightsChecker getRightsChecker(String user) {
		return rightsCheckers.computeIfAbsent(new BnuKeyObj(user.toUpperCase()), u -> new RightsChecker(new RightsDataProviderLfc(factory, u)));
	}
	
	@Override
	public CltKeyObj[] getClusters(String user) throws ComoException {
		return getRightsChecker(user).getAccessibleClusters();
	}

	/**
	 * Returns null when the logo is not found or its cluster key is 0.
	 */
	@Override
	public CltKeyObj getCluster(LgoKeyObj logoKey) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {

			LgoData lgoData = load(logoKey);

			CltKeyObj cluKey = null;
			if (lgoData != null && lgoData.getLgocltkeyi() != 0) {
				cluKey = new CltKeyObj(lgoData.getLgocltkeyi());
			}

			return cluKey;

		}
	}

	/**
	 * Looks for a bag under ID(BtyKeyObj[], category key). On a miss it reads the media types
	 * assigned to the category with MediaTypeAssignments, and the array payload is returned.
	 */
	@Override
	public BtyKeyObj[] getAssetTypes(RakKeyObj categoryKey) throws ComoException {
		ID bagId = new ID(BtyKeyObj[].class, categoryKey.getRakkeyi());
		DefaultCacheBag bag = (DefaultCacheBag) cache.get(bagId);
		if(bag == null) {
			try (SQLAccess sqlAcc = factory.getCursor()) {
				MediaTypeAssignments mediaTypeAssignments = new MediaTypeAssignments(sqlAcc);
				bag = new DefaultCacheBag(bagId, mediaTypeAssignments.getAssignedMediatypes(categoryKey));
			}
		}
		return (BtyKeyObj[]) bag.getPayload();
	}

	/**
	 * A new handler on each call, built on the shared cursor factory rather than on an open
	 * cursor.
	 */
	@Override
	public ITextAssignmentDataHandler getTextAssignmentDataHandler() {
		return new TextAssignmentDataHandlerCursorFactory(factory);
	}

	/**
	 * Delegates the whole cluster check for the element to ClusterAssignments, which receives the
	 * cursor both in its constructor and as an argument.
	 */
	@Override
	public BldKeyObj[] filterImagesForCluster(BldKeyObj[] array, int elementKey) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			ClusterAssignments cluAssignments = new ClusterAssignments(sqlAcc);
			return cluAssignments.filterByClusterForElement(array, elementKey, sqlAcc);
		}
	}

	/**
	 * The status key is read with a cursor that is then closed, and the status record is loaded
	 * through the caching loader. A document without a status key yields null.
	 */
	@Override
	public StaData getStatus(DokKeyObj documentKey) throws ComoException {
		StaKeyObj statusKey = null;
		try (SQLAccess sqlAcc = factory.getCursor()) {
			statusKey = WorkflowObjectLoader.getDocumentStatus(documentKey, sqlAcc);
		}
		
		StaData staData = null;
		if (statusKey != null) {
			staData = load(statusKey);
		}
		return staData;
	}

	/**
	 * 0 is returned when the configuration entry is not set.
	 */
	@Override
	public int getPageElementRasterFieldNumber() throws ComoException {
		return getAccessor().getIntValue("LAGO", "Elements", "PageElementRasterFieldNumber", 0);
	}

	@Override
	public KvtData getProjectVariantTypeData(KvtKeyObj variantTypeKey) throws ComoException {
		return load(variantTypeKey);
	}

	/**
	 * Cached per rule key number together with the master type value, so the same rule key asked
	 * for different types gives separate entries.
	 */
	@Override
	public RozData[] getPlacementRuleAssignments(RkpKeyObj rkpKey, RozMasterTypeEnum type) throws ComoException {
		ID bagId = new ID(RozData[].class, rkpKey.getRkpkeyi(), type.value);
		DefaultCacheBag bag = (DefaultCacheBag) cache.get(bagId);
		if(bag == null) {
			try (SQLAccess sqlAcc = factory.getCursor()) {
				PlacementRuleAssignmentsLoader rozLoader = new PlacementRuleAssignmentsLoader(sqlAcc);		
				bag = new DefaultCacheBag(bagId, rozLoader.getPlacementRules(rkpKey.getRkpkeyi(), type));
			}
			cache.put(bag);
		}
		return (RozData[]) bag.getPayload();		
	}

	/**
	 * Not cached; answers with one loader call for all given element keys.
	 */
	@Override
	public boolean hasPlacementRuleAssignments(List<ProKeyObj> elementKeys, RozMasterTypeEnum type) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			PlacementRuleAssignmentsLoader rozLoader = new PlacementRuleAssignmentsLoader(sqlAcc);
			return rozLoader.hasPlacementRuleAssignments(elementKeys, type);
		}
	}
	
	@Override
	public boolean containsPlacementRuleAssignments(RkpKeyObj rkpKey, RozMasterTypeEnum type) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			PlacementRuleAssignmentsLoader rozLoader = new PlacementRuleAssignmentsLoader(sqlAcc);
			return rozLoader.containsPlacementRuleAssignments(rkpKey, type);
		}
	}
	

	/**
	 * Fixed to the ELEMENTLAYOUT master type. It is cached under an ID built like the one in the
	 * RkpKeyObj form, from the key number and the type value.
	 */
	@Override
	public RozData[] getPlacementRuleAssignments(RfpKeyObj rfpKey) throws ComoException {
		RozMasterTypeEnum type = RozMasterTypeEnum.ELEMENTLAYOUT;
		ID bagId = new ID(RozData[].class, rfpKey.getRfpkeyi(), type.value);
		DefaultCacheBag bag = (DefaultCacheBag) cache.get(bagId);
		if(bag == null) {
			try (SQLAccess sqlAcc = factory.getCursor()) {
				PlacementRuleAssignmentsLoader rozLoader = new PlacementRuleAssignmentsLoader(sqlAcc);		
				bag = new DefaultCacheBag(bagId, rozLoader.getPlacementRules(rfpKey.getRfpkeyi(), type));
			}
			cache.put(bag);
		}
		return (RozData[]) bag.getPayload();	
	}

	@Override
	public PruData getPlacementRule(PruKeyObj pruKey) throws ComoException {
		return load(pruKey);
	}
	@Override
	public IPlaceholderDataProvider getPlaceholderDataProvider() throws ComoException{
		return this.placeholderDataProvider;
	}

	/**
	 * Takes the current date from the database connection rather than from the local clock.
	 */
	@Override
	public Date getCurrentDate() throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {		
			return sqlAcc.getCurrentDate();
		}
	}

	/**
	 * The override set through setLocale wins; otherwise the locale of the current LagoSession is
	 * used, read anew on each call.
	 */
	@Override
	public Locale getLocale() {
		Locale rLocale = locale;
		if (rLocale == null) {
			rLocale = LagoSession.getCurrent().getLocale();
		}
		return rLocale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Builds a finder over a data provider that is bound to this call's cursor, and returns every
	 * switch-out found for the variants within the page range.
	 */
	@Override
	public List<SwitchOut> getSwitchOuts(KavKeyObj baseVariantKey, KavKeyObj switchOutVariantKey, PageRange pageRange) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			SwitchOutsDataProvider dataProvider = new SwitchOutsDataProvider(sqlAcc, masterDataAccessor);
			SwitchOutsFinder finder = new SwitchOutsFinder(dataProvider);
			return finder.getSwitchOuts(baseVariantKey, switchOutVariantKey, pageRange).all();
		}
	}

	@Override
	public int getNextRasterfieldUID() throws ComoException {
		return newKey("rfa"); // a new rfa key serves as the UID
	}

	/**
	 * Passes one description per element, every one null, in parallel with the elements, so the
	 * elements are inserted without text. The keys the creator reports after the insert are
	 * returned as a fixed-size list.
	 */
	@Override
	public List<ProKeyObj> createElements(List<ProData> elementsToCreate) throws ComoException {

		BloData[] descriptions = new BloData[elementsToCreate.size()];
		for (int i = 0; i < descriptions.length; ++i) {
			descriptions[i] = null;
		}
		try (SQLAccess sqlAcc = factory.getCursor()) {
			ElementArrayCreator creator = new ElementArrayCreator(sqlAcc, elementsToCreate.toArray(new ProData[elementsToCreate.size()]), descriptions); // all without text
			creator.insert();
			return Arrays.asList(creator.getInsertedElementKeys());
		}
	}

	@Override
	public List<KavKeyObj> getExistingDocumentVariants(int dokkeyi) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			return DocumentVariantsLoader.getExistingDocumentVariants(sqlAcc, dokkeyi);
		}
	}

	@Override
	public List<OdzData> getDepartmentAssignmentsOfRasterfields(List<RfaData> rfas) throws ComoException {
		// Each raster field is turned into a typed key so the department handler can find
		// assignments made to raster field objects.
		List<TypedKey> rfaUIDs = new ArrayList<>();
		for (RfaData rfa : rfas) {
			rfaUIDs.add(TypedKey.createKey(rfa.createKeyObj()));
		}
		try (SQLAccess sqlAcc = factory.getCursor()) {
			DepartmentAssignmentHandler depAssignmentHandler = new DepartmentAssignmentHandler(sqlAcc);
			return depAssignmentHandler.getAdditionalDepartments(rfaUIDs);
		}
	}

	@Override
	public ArtData getArticle(ArtKeyObj artKeyObj) throws ComoException {
		return load(artKeyObj);
	}

	@Override
	public List<ArtData> getArticles(List<ArtKeyObj> artKeys) throws ComoException {
		// Bulk load through the caching loader; keys already cached are not read again.
		return loader.load(artKeys);
	}
	
	@Override
	public AezData getElementArticleAssignment(AezKeyObj aezKeyObj) throws ComoException {
		return load(aezKeyObj);
	}
	
	/**
	 * The sticker category depends on central configuration and the catalog type; the cursor is
	 * passed to StickerUtil for any lookup it needs.
	 */
	@Override
	public RakKeyObj getTableComponentCategory(KtyKeyObj ktyKey) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			IAccessor accessor = masterDataAccessor.getGlobalCentralConfigAccessor();
			return StickerUtil.getStickerCategory(accessor, ktyKey, sqlAcc);
		}
	}

	/**
	 * Returns an empty ListMap when syncing layouts for the same article is switched off. The
	 * method declares no checked exception, so a ComoException is logged and rethrown wrapped in a
	 * RuntimeException.
	 */
	@Override
	public ListMap<Integer, Integer> getLinkedOffers(int katKey) {
		try(SQLAccess sqlAcc = factory.getCursor()) {			
			if (CentralConfigAggregator.isSyncLayoutIfSameArticle(getAccessor())) {
				LayoutUpdaterForLinkedOffers updater = new LayoutUpdaterForLinkedOffers(sqlAcc, getMasterData(), locale);
				return updater.getLinkedElements(new KatKeyObj(katKey));
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
		return new ListMap<>();
	}
	
	/**
	 * Returns an immutable empty list when the sync option is off. A ComoException caused by
	 * locked document variants is rethrown unchanged; any other ComoException, and any other
	 * exception from the update, is logged and wrapped in a RuntimeException.
	 */
	@Override
	public List<DokKeyObj> syncLayoutIfSameArticle(List<DokKeyObj> focusedDocumentKeys) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			if (!CentralConfigAggregator.isSyncLayoutIfSameArticle(getAccessor())) {
				return Collections.emptyList();
			}
			LayoutUpdaterForLinkedOffers updater = new LayoutUpdaterForLinkedOffers(sqlAcc, getMasterData(), locale);
			return updater.alignLayoutForDok(focusedDocumentKeys);
		} catch (ComoException e) {
			// Only this cause reaches callers as a checked exception, so they can react to locked
			// variants while every other failure propagates unchecked.
			if (e.hasCauseOfType(ErrorType.LOCKED_DOCUMENT_VARIANTS)) {
				throw e;
			} else {
				Logger.APPLICATION.error(e);
				throw new RuntimeException(e);
			}
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * The cluster keys are read with ClusterAssignments on this call's cursor, and the cluster
	 * records are then loaded through the caching loader.
	 */
	@Override
	public List<CltData> getClustersForObject(TypedKey typedKey) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			ClusterAssignments clusterAssignments = new ClusterAssignments(sqlAcc);
			CltKeyObj[] cltKeys = clusterAssignments.getClustersForObject(typedKey.getObjectKey(), typedKey.getType().value);
			CltData[] clusters = loader.loadAll(cltKeys, CltData.class);
			return Arrays.asList(clusters);
		}
	}

	@Override
	public Map<BldKeyObj, BidData> getAssetFileDatas(BldKeyObj[] bldKeys) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			AssetFileTools afTools = new AssetFileTools(sqlAcc);
			return afTools.getAssetFileDatas(bldKeys);
		}
	}

	@Override
	public List<DpgData> getDocumentPages(DokKeyObj documentKey) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			DpgData[] dpgDatas = PageLoader.loadDocumentPages(sqlAcc, documentKey);
			return Arrays.asList(dpgDatas);
		}
	}
	
	/**
	 * One loader call for all documents; the result groups the pages by document key.
	 */
	@Override
	public ListMap<DokKeyObj, DpgData> getDocumentPagesForDocuments(List<DokKeyObj> documentKeys) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			return PageLoader.loadDocumentPages(sqlAcc, documentKeys.toArray(DokKeyObj[]::new));
		}
	}
	
	/**
	 * Loads pages by key through the caching loader rather than by document.
	 */
	@Override
	public List<DpgData> getDocumentPages(List<DpgKeyObj> pageKeys) throws ComoException {
		return loader.load(pageKeys);
	}
	
	@Override
	public List<DepData> getRasterDepartments(DokKeyObj documentKey) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			DocumentLoader docLoader = new DocumentLoader(sqlAcc);
			return (docLoader.getRasterDepartments(documentKey));
		}
	}

	/**
	 * Returns an empty map when no default element layout name is configured. Otherwise it maps
	 * each template of the given catalog type to its layout with that name. If one template has
	 * several layouts with that name, the one returned last by the query wins.
	 */
	@Override
	public Map<VgbKeyObj, RafKeyObj> getDefaultElementLayouts(KtyKeyObj ktyKey) throws ComoException {
		Map<VgbKeyObj, RafKeyObj> lookUp = new HashMap<>();
		String name = getAccessor().getValue("LAGO", "Prelayout", "DefaultElementLayout");
		if (!StringTools.isEmpty(name)) {			
			try (SQLAccess sqlAcc = factory.getCursor()) {
				Query<RafData> query = new Query<>("SELECT %A FROM raf, vgb WHERE rafvgbkeyi = vgbkeyi AND vgbktykeyi = :1 AND rafbezc = :2", new int[] {1, 0}, RafData.class, sqlAcc);
				query.bind(0, ktyKey.getKtykeyi());
				query.bind(1, name);
					for (RafData rafData : query.list()) {
						VgbKeyObj vgbKey = new VgbKeyObj(rafData.getRafvgbkeyi());
						RafKeyObj rafKey = rafData.createKeyObj();
						lookUp.put(vgbKey, rafKey);
					}
			}
		}
		return lookUp;
	}

	@Override
	public boolean isRuleBasedPlacement() throws ComoException {
		// false when the entry is missing.
		boolean ruleBasedPlacement = getAccessor().getBooleanValue("LAGO", "Layout", "RuleBasedPlacement", false);
		return ruleBasedPlacement;
	}

	/**
	 * Configuration read errors are logged and treated as false, because this method declares no
	 * checked exception.
	 */
	@Override
	public boolean isUseUnsortedAssetAssignments() {
		try {
			return getAccessor().getBooleanValue("LAGO", "Layout", "UseUnsortedAssetAssignments", false);
		} catch (ComoException e) {
			Logger.APPLICATION.error("An exception occurred during reading of central configuration.", e);
			return false;
		}
	}

	/**
	 * Same fallback as above: a read failure is logged and yields false.
	 */
	@Override
	public boolean isSortAssetsByDate() {
		try {
			return getAccessor().getBooleanValue("LAGO", "Assets", "SortAssetAssignmentsByLastFileChange", false);
		} catch (ComoException e) {
			Logger.APPLICATION.error("An exception occurred during reading of central configuration.", e);
			return false;
		}
	}

	@Override
	public <T extends DataSet> List<T> loadConditional(T conditionalDataSet, int[] conditionFields) throws ComoException {
		return loader.loadConditional(conditionalDataSet, conditionFields);
	}

	/**
	 * Cached under a string ID joining article key and catalog key, so article 12 in catalog 3
	 * gives "12_3", and a null article key gives "null_3". On a miss all variant keys are found,
	 * loaded in one loadAll and cast to ArtData. The cached list object itself is returned, so
	 * every caller shares it.
	 */
	@Override
	public List<ArtData> getArticleVariantsOfProject(Integer artkeyi, KatKeyObj katKey) throws ComoException {
		ID bagId = new ID(ArtData.class, new String(artkeyi + "_" + katKey.getKatkeyi()));
		DefaultCacheBag bag = (DefaultCacheBag) cache.get(bagId);
		List<ArtData> allArtDatas = new ArrayList<>();
		if (bag == null) {
			try (SQLAccess sqlAcc = factory.getCursor()) {
				ArticleLoader artLoader = new ArticleLoader(sqlAcc);
				ArtKeyObj[] artKeys = artLoader.getAllArticleVariants(artkeyi, katKey);
				DataSet[] allKavsDataSet = loadAll(artKeys);
				allArtDatas = Arrays.stream(allKavsDataSet).map(a -> (ArtData) a).collect(Collectors.toList());
				bag = new DefaultCacheBag(bagId, allArtDatas);
				cache.put(bag);
			}
		}
		return (List<ArtData>) bag.getPayload();
	}
	
	/**
	 * proKey must not be null. Returns empty when the element is not found or no matching
	 * adjustment exists. The match uses the base document, the element's variant and the element's
	 * snrs and rfns values, and more than one matching row raises a ComoException.
	 */
	@Override
	public Optional<RfaData> getRasterFieldAdjustment(int baseDokKey, ProKeyObj proKey) throws ComoException {
		SafeGuard.notNull(proKey);
		
		ProData proData = getElement(proKey);
		if(null != proData) {
			RfaData condRfaData = new RfaData();
			condRfaData.setRfadokkeyi(baseDokKey);
			condRfaData.setRfakavkeyi(proData.getProkavkeyi());	//document variant taken from the element variant
			condRfaData.setRfasnrs(proData.getProsnrs());
			condRfaData.setRfarfns(proData.getProrfns());

			try (SQLAccess sqlAccess = factory.getCursor()) {
				// The condition record is used as a row filter, so only the fields set above
				// restrict the rows read.
				List<RfaData> rfaDatas = DataSetTools.getRows(sqlAccess, RfaData.class, new AbstractDataSet[] {condRfaData});
				if(rfaDatas.isEmpty()) {
					return Optional.empty();
				} 
				else if(rfaDatas.size()>1) {
					throw new ComoException(ErrorType.UNDEFINED, new Exception("Loaded list of raster field adjustment data contains more then 1 raster field adjustment"));
				}
				else {
					RfaData rfaData = rfaDatas.get(0);
					return Optional.of(rfaData);
				}
			}
		}
		return Optional.empty();
	}
	
	

	/**
	 * Loads only the element keys not yet cached for this mode, filters each loaded assignment's
	 * assets by cluster and caches it, then returns the cached entries for all requested keys. For
	 * example, requesting {1, 2} with 1 already cached loads only 2. The result follows the map's
	 * order, not the request order, and keys for which the loader returned nothing are absent.
	 */
	@Override
	public Collection<AbstractAssetAssignments> getElementMediaAssignments(MediaAssignmentModelDataProvider mediaAssignmentModelDataProvider, Set<Integer> elementBaseKeys, MediaProvider.ImageMode mode) throws ComoException {
		try (SQLAccess sqlAcc = factory.getCursor()) {
			// Copied because removeAll below must not change the caller's set.
			List<Integer> elementBaseKeysToLoad = new ArrayList<>(elementBaseKeys);

			Map<Integer, AbstractAssetAssignments> assetCacheForImageMode = getElementMediaCacheForImageMode(mode);
			elementBaseKeysToLoad.removeAll(assetCacheForImageMode.keySet());
			// The asset type filter is resolved before loading, so the loader only sees the
			// configured asset types.
			MediaAssignmentLoader mediaAssignmentLoader = new MediaAssignmentLoader(sqlAcc, masterDataAccessor, mediaAssignmentModelDataProvider, getFilterAssetTypes(sqlAcc), loader);
			Collection<AbstractAssetAssignments> assetAssignments = mediaAssignmentLoader.getElementMediaAssignments(elementBaseKeysToLoad, mode);
			for (AbstractAssetAssignments eleAssignments : assetAssignments) {
				// filterByCluster opens a second cursor from the factory while this method's
				// cursor is still open; the cached entry holds only the assets that passed.
				eleAssignments.retainAllAssets(filterByCluster(eleAssignments.getAssets(), eleAssignments.getElementKey()));
				assetCacheForImageMode.put(eleAssignments.getElementKey(), eleAssignments);
			}
			assetAssignments = assetCacheForImageMode.entrySet().stream().filter(e -> elementBaseKeys.contains(e.getKey())).map(e -> e.getValue()).collect(Collectors.toList());
			
			return assetAssignments;
		}
	}
	
	/**
	 * Creates the map for a mode on first request and returns the same instance afterwards, so
	 * writes by callers go into the cache.
	 */
	protected Map<Integer, AbstractAssetAssignments> getElementMediaCacheForImageMode(MediaProvider.ImageMode mode) {
		if (!assetAssignmentsCache.containsKey(mode)) {
			assetAssignmentsCache.put(mode, new HashMap<>());
		}
		return assetAssignmentsCache.get(mode);
	}

	@NonNull
	protected Set<BtyKeyObj> getFilterAssetTypes(SQLAccess sqlAcc) throws ComoException {
		// Rebuilt whenever the set is null or empty, so a configuration naming no known media type
		// is read again on every call.
		if (filterAssetTypes == null || filterAssetTypes.isEmpty()) {
			String assetTypeNames = masterDataAccessor.getGlobalCentralConfigAccessor().getValue("LAGO", "Prelayout", "RasterFieldDetailsAssetTypes");
			filterAssetTypes = new HashSet<>();
			MediaTypeAccessor mediaTypes = masterDataAccessor.getMediaTypes();
			// Configured names that match no media type are skipped silently.
			for (String type : StringTools.stringToArray(assetTypeNames)) {
				MediaType mediaType = mediaTypes.byName(type);					
				if (mediaType != null) {
					filterAssetTypes.add(new BtyKeyObj(mediaType.getMediaTypeDataKey().getBtykeyi()));
				}
			}
		}
		return filterAssetTypes;
	}
	
	@Override
	public List<DveData> getDocumentEquivalenceDataSets(int baseDokKey) throws ComoException {
		// The base document key must be positive.
		SafeGuard.greaterThan(baseDokKey, 0l);
		
		try (SQLAccess sqlAccess = factory.getCursor()) {
			return DataSetUtils.select(DveData.class)
					.bind(new DveData[] {new DveData.Builder().setDvedokkeyi(baseDokKey).build()})
					.execute(sqlAccess);
		}
	}

	/**
	 * Requires a catalog key, both bounds above 0 and wpTo not below wpFrom; for example, (5, 3)
	 * is rejected before any cursor is opened. The bounds go into the prosnei and prosnli fields
	 * of a single condition record.
	 */
	@Override
	public List<ProData> getElementVariantData(KatKeyObj katKey, int wpFrom, int wpTo) throws ComoException {
		SafeGuard.notNull(katKey);
		SafeGuard.greaterThan(wpFrom, 0l);
		SafeGuard.greaterThan(wpTo, 0l);
		SafeGuard.greaterOrEqual(wpTo, wpFrom);
		
		try (SQLAccess sqlAccess = factory.getCursor()) {
			return DataSetUtils.select(ProData.class)
					.bind(new ProData[] {new ProData.Builder().setProkatkeyi(katKey.getKatkeyi()).setProsnei(wpFrom).setProsnli(wpTo).build()})
					.execute(sqlAccess);
		}
	}

	@Override
	public List<KavKeyObj> getVariantKeys(KatKeyObj katKey) throws ComoException {
		// Selects only the variant keys, not full records, for the variants whose kavkatkeyi
		// matches the catalog.
		SafeGuard.notNull(katKey);
		
		try (SQLAccess sqlAccess = factory.getCursor()) {
			return DataSetUtils.select(KavKeyObj.class)
					.bind(new KavData[] {new KavData.Builder().setKavkatkeyi(katKey.getKatkeyi()).build()})
					.execute(sqlAccess);
		}
	}

	@Override
	public <T extends DataSetKey> void remove(List<T> keys) throws ComoException {
		// A null list is rejected; an empty list returns without opening a cursor.
		SafeGuard.notNull(keys);
		
		if (!keys.isEmpty()) {
			try (SQLAccess sqlAccess = factory.getCursor()) {
				DataSetTools.delRows(sqlAccess, keys);
			}
		}
	}

	@Override
	public <T extends DataSet> void remove(Class<T> clazz, List<T> condDataSets) throws ComoException {
		// Unlike remove(List), an empty list is rejected instead of ignored.
		SafeGuard.notEmptyCollection(condDataSets);
		
		try (SQLAccess sqlAccess = factory.getCursor()) {
			DataSetTools.delRows(sqlAccess, clazz, condDataSets);
		}
	}

	@Override
	public <T extends DataSet> void create(List<T> dataSets) throws ComoException {
		// Requires at least one data set; all of them are inserted through one insRows call.
		SafeGuard.notEmptyCollection(dataSets);
		
		try (SQLAccess sqlAccess = factory.getCursor()) {
			DataSetTools.insRows(sqlAccess, dataSets);
		}
	}
	
	@Override
	public <V extends DataSet> void create(List<V> dataSets, boolean allocateNewKey) throws ComoException {
		// A null or empty list is ignored here, unlike create(List). Rows are inserted one by one
		// with the same allocateNewKey flag.
		if(null != dataSets && !dataSets.isEmpty()) {
			try (SQLAccess sqlAccess = factory.getCursor()) {
				for (V dataSet : dataSets) {
					DataSetTools.insRow(sqlAccess, dataSet, allocateNewKey);
				}
			}
		}
	}

	@Override
	public <T extends DataSet, V extends DataSetKey> void update(T condDataSet, List<V> keys) throws ComoException {
		SafeGuard.notNull(condDataSet);
		// Needs a condition record and at least one key; the rows of those keys are updated from
		// the condition record.
		SafeGuard.notEmptyCollection(keys);
		
		try (SQLAccess sqlAccess = factory.getCursor()) {
			DataSetTools.updRows(sqlAccess, condDataSet, keys);
		}
	}
	
	@Override
	public <V extends DataSet, K extends DataSetKey> List<V> load(List<K> keys) throws ComoException {
		return loader.load(keys);
	}

	@Override
	public <V extends DataSet> List<V> loadConditional(Class<V> clazz, List<V> condDataSetList) throws ComoException {
		// A null or empty condition list returns an immutable empty list without opening a cursor.
		if(null != condDataSetList && !condDataSetList.isEmpty()) {
			try (SQLAccess sqlAccess = factory.getCursor()){		
				return DataSetTools.getRows(sqlAccess, clazz, condDataSetList);
			}
		}
		return Collections.emptyList();
	}
	
	@Override
	public HiddenInLagoLayoutConfig getHiddenInLagoLayoutConfig() {
		// Built once per instance from the global configuration accessor, so later configuration
		// changes are not seen by this instance.
		if (hiddenInLagoLayoutConfig == null) {
			hiddenInLagoLayoutConfig = new HiddenInLagoLayoutConfig(masterDataAccessor.getGlobalCentralConfigAccessor());
		}
		return hiddenInLagoLayoutConfig;
	}

}
