/*
 * Supplies the rights checker with catalog, variant, workflow, image, element, article, price,
 * property and department data for one session. The constructor builds a master data accessor and
 * one manager per data area, each bound to the session id. Most methods either forward to one of
 * those managers or load a dataset through the generic DAO manager and wrap it in a rights model
 * object. Workflow object lists are read through a cursor taken from the session's cursor factory
 * and closed when the call ends. Two of these lookups keep their last arguments and result in the
 * shared manager cache, so a repeated call with equal arguments skips the database.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.DefaultCacheBag;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.image.ImageLoader;
import com.drasalor.lago.lfc.layout.departments.DepartmentAssignmentHandler;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.IRightsCheckerDataProvider;
import com.drasalor.lago.lfc.rights.model.Article;
import com.drasalor.lago.lfc.rights.model.Catalog;
import com.drasalor.lago.lfc.rights.model.Component;
import com.drasalor.lago.lfc.rights.model.Element;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.lfc.rights.wob.WobListLoader;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RfpKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Default implementation of {@link IRightsCheckerDataProvider}. This class accesses the
 * database using LFC managers.
 */
public class RightsMgrDataProvider implements IRightsCheckerDataProvider {

	/**
	 * Number that, paired with this class in an ID, keys the cache bag holding the arguments and
	 * result of the last getDocumentVariants call; a hit also requires the stored arguments to
	 * match the new ones.
	 */
	private static final int BAG_ID_LAST_DOC_VARIANTS = 1;
	private static final int BAG_ID_LAST_DOC_WOBS = 2;

	/**
	 * Public and static so code outside this class can address the bag that holds the last
	 * getDokWobs arguments and result; unlike the variants bag id, it is built once rather than on
	 * every call.
	 */
	public static ID docWobBagId = new ID(RightsMgrDataProvider.class, BAG_ID_LAST_DOC_WOBS);

	/**
	 * Session id
	 */
	private final String sid;

	/**
	 * Master data accessor, see {@link IMasterDataAccessor} for details
	 */
	private final IMasterDataAccessor masterDataAccessor;

	/**
	 * Several other managers to access the database
	 */
	private final RightsMgr rightsMgr;

	/**
	 * Catalog variant manager used by getKavsOfCatalog and getKavs.
	 */
	private final CatalogVariantMgr kavMgr;

	private final WorkflowObjectMgr workflowMgr;

	private final CatalogMgr catalogMgr;

	private final ElementMgr elementMgr;

	private final DocumentMgr documentMgr;

	private final ArticleMgr articleMgr;

	private final PriceMgr priceMgr;

	private final PropertyMgr propertyMgr;

	/**
	 * Generic loader behind every single-key getter here: load returns one dataset, which callers
	 * cast to the type matching the key, and loadAll returns several.
	 */
	private final DAOMgr daoMgr;

	private final ComponentMgr componentMgr;

	/**
	 * Inner class to store the parameter and the result from
	 * {@link RightsMgrDataProvider#getDocumentVariants(int[], KatKeyObj)} in a
	 * cache bag.
	 */
	private static final class DocumentVariants {

		/**
		 * Document key numbers of the cached call, compared element by element with
		 * Objects.deepEquals on the next lookup.
		 */
		private final int[] dokkeyis;

		/**
		 * Catalog hint of the cached call; it may be null, and deepEquals treats a stored null as
		 * equal only to a null hint.
		 */
		private final KatKeyObj katkeyHint;

		/**
		 * Result loaded for the stored arguments, returned as-is on a cache hit.
		 */
		private final WobList wobList;

		/**
		 * Stores the caller's array by reference, not as a copy, so the cached key is the very
		 * array passed to getDocumentVariants.
		 */
		private DocumentVariants(int[] dokkeyis, KatKeyObj katkeyHint, WobList wobList) {
			super();
			this.dokkeyis = dokkeyis;
			this.katkeyHint = katkeyHint;
			this.wobList = wobList;
		}

	}

	/**
	 * Inner class to store the parameter and the result from
	 * {@link RightsMgrDataProvider#getDokWobs(DokKeyObj[])} in a cache bag.
	 */
	private static final class DocumentWobs {

		/**
		 * Document keys of the cached call; deepEquals compares them element by element, using
		 * each key's equals.
		 */
		private final DokKeyObj[] dokkeys;

		private final WobList wobList;

		/**
		 * Keeps the caller's key array by reference, as passed to getDokWobs.
		 */
		private DocumentWobs(DokKeyObj[] dokkeys, WobList wobList) {
			super();
			this.dokkeys = dokkeys;
			this.wobList = wobList;
		}
	}

	/**
	 * Creates a provider for the given session
	 * 
	 * @param sid
	 *            the session id of the executing request
	 */
	public RightsMgrDataProvider(String sid) {
		// The session id is assigned first because the master data accessor and every manager
		// below are created from it.
		this.sid = sid;
		masterDataAccessor = MgrMasterDataAccessorFactory.newAccessor(this.sid);
		rightsMgr = new RightsMgr(this.sid);
		kavMgr = new CatalogVariantMgr(sid);
		workflowMgr = new WorkflowObjectMgr(this.sid);
		catalogMgr = new CatalogMgr(this.sid);
		elementMgr = new ElementMgr(this.sid);
		documentMgr = new DocumentMgr(this.sid);
		articleMgr = new ArticleMgr(this.sid);
		priceMgr = new PriceMgr(this.sid);
		propertyMgr = new PropertyMgr(this.sid);
		daoMgr = new DAOMgr(this.sid);
		componentMgr = new ComponentMgr(this.sid);
	}

	@Override
	public BnuKeyObj getUser() {
		// Wraps the rights manager's user name in a user key.
		return new BnuKeyObj(rightsMgr.getUsername());
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor() {
		return masterDataAccessor;
	}

	@Override
	public Catalog getCatalog(KatKeyObj katkey) throws ComoException {
		// The DAO result is cast to a catalog dataset; when nothing is loaded the method returns
		// null instead of an empty Catalog.
		KatData catData = (KatData) daoMgr.load(katkey);
		if (null != catData) {
			return new Catalog(catData);
		}
		return null;
	}

	@Override
	public Catalog getCatalog(KavKeyObj kavkey) throws ComoException {
		KavData kavData = (KavData) daoMgr.load(kavkey);
		if (null != kavData) {
			// Resolves a catalog variant to its owning catalog through the variant's catalog key
			// number, then reuses getCatalog(KatKeyObj); the result is null when either the
			// variant or the catalog is not found.
			return getCatalog(new KatKeyObj(kavData.getKavkatkeyi()));
		}
		return null;
	}

	@Override
	public SaiData getCampaign(SaiKeyObj saiKey) throws ComoException {
		return (SaiData) daoMgr.load(saiKey);
	}

	@Override
	public KavData[] getKavsOfCatalog(KatKeyObj katkey) throws ComoException {
		return kavMgr.getCatalogVariants(katkey, null);
	}

	@Override
	public KavData[] getKavs(KavKeyObj[] kavkeys) throws ComoException {
		return kavMgr.getCatalogVariants(kavkeys);
	}

	private String getUserName() {
		// Name of the session's user, passed to the workflow list loaders that take a user name.
		return DataSourceAccessHandler.getSession(sid).getLagoUser().getName();
	}

	@Override
	public WobList getDocumentVariants(int[] dokkeyis, KatKeyObj katkeyHint) throws ComoException {

		// try to fetch the workflow object list for the given parameters from the
		// cache...

		WobList wobList = null;
		Cache cache = ManagerCache.getInstance();
		ID bagId = new ID(RightsMgrDataProvider.class, BAG_ID_LAST_DOC_VARIANTS);
		// The bag id is rebuilt from this class and the fixed number on every call, so every
		// instance of this provider shares the same bag.
		DefaultCacheBag bag = (DefaultCacheBag) cache.get(bagId);
		if (bag != null) {
			DocumentVariants variants = (DocumentVariants) bag.getPayload();
			// Both arguments must match for a hit. Example: after a call with {5, 7} and a null
			// hint, a new array {5, 7} with a null hint returns the cached list without opening a
			// cursor, while {7, 5} misses because order matters.
			if (Objects.deepEquals(dokkeyis, variants.dokkeyis) && Objects.deepEquals(katkeyHint, variants.katkeyHint)) {
				wobList = variants.wobList;
			}
		}

		// if it is not in the cache, fetch it from the database...

		if (wobList == null) {
			// try-with-resources closes the cursor even when loading throws; in that case nothing
			// new is cached and the earlier bag stays in place.
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
				WobListLoader loader = new WobListLoader(sqlAcc);
				wobList = loader.loadDokWobs(dokkeyis, katkeyHint, getUserName());
				// The bag is stored only after loading succeeds; if the loader returned null, that
				// null is cached but the next call still reloads, since the lookup treats a null
				// list as a miss.
				cache.put(new DefaultCacheBag(bagId, new DocumentVariants(dokkeyis, katkeyHint, wobList)));
			}
		}

		return wobList;
	}

	@Override
	public WobData[] getWorkflowObjects(TypedKey[] typedKeys) throws ComoException {
		return workflowMgr.getWorkflowObjects(typedKeys);
	}

	@Override
	public WobList getDokWobs(DokKeyObj[] dokkeys) throws ComoException {

		// try to fetch the workflow object list for the given parameters from the
		// cache...

		WobList wobList = null;
		Cache cache = ManagerCache.getInstance();
		// Uses the shared public id, so only the arguments stored in that bag decide whether a
		// call is served from the cache.
		DefaultCacheBag bag = (DefaultCacheBag) cache.get(docWobBagId);
		if (bag != null) {
			DocumentWobs wobs = (DocumentWobs) bag.getPayload();
			// deepEquals compares the key arrays element by element, so a new array with equal
			// keys in the same order counts as a hit.
			if (Objects.deepEquals(dokkeys, wobs.dokkeys)) {
				wobList = wobs.wobList;
			}
		}

		// if it is not in the cache, fetch it from the database...

		if (wobList == null) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
				WobListLoader loader = new WobListLoader(sqlAcc);
				wobList = loader.loadDokWobs(dokkeys, getUserName());
				// Cached only after a successful load, replacing the bag stored under the same id.
				cache.put(new DefaultCacheBag(docWobBagId, new DocumentWobs(dokkeys, wobList)));
			}
		}

		return wobList;
	}

	@Override
	public WobList getDokWobsOfCatalog(KatKeyObj catKey, Ranges pageRanges) throws ComoException {
		// Uncached: every call opens a fresh cursor and loads the page ranges of the catalog
		// again.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			WobListLoader loader = new WobListLoader(sqlAcc);
			return loader.loadDokWobsOfCatalog(catKey, pageRanges, getUserName());
		}
	}

	@Override
	public WobList getDokWobsOfElements(ProKeyObj[] proKeys) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			WobListLoader loader = new WobListLoader(sqlAcc);
			return loader.loadDokWobsOfElements(proKeys, getUserName());
		}
	}

	@Override
	public WobList getProWobs(boolean globalElementWorkflow, ProKeyObj[] prokeys) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			WobListLoader loader = new WobListLoader(sqlAcc);
			// Unlike the document workflow loaders, the element workflow loaders get no user name.
			return loader.loadProWobs(globalElementWorkflow, prokeys);
		}
	}

	@Override
	public WobList getProWobsForArticles(boolean globalElementWorkflow, ArtKeyObj[] artKeys, KatKeyObj[] katKeys)
			throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			WobListLoader loader = new WobListLoader(sqlAcc);
			return loader.loadProWobsOfArticles(globalElementWorkflow, artKeys, katKeys);
		}
	}

	@Override
	public DokKeyObj[] getEquivalentDocumentVariants(DokKeyObj masterDocKey) throws ComoException {
		return documentMgr.getEquivalentDocumentVariants(masterDocKey, (short) 0);
	}

	@Override
	public ListMap<DokKeyObj, DokKeyObj> getEquivalentDocumentVariants(List<DokKeyObj> masterDocKeys) throws ComoException {
		return documentMgr.getEquivalentDocumentVariants(masterDocKeys);
	}

	@Override
	public ListMap<DokKeyObj, DokKeyObj> getEquivalentDocumentVariantsWithKatKey(KatKeyObj katKey, List<DokKeyObj> dokKeyObjs) throws ComoException {
		return documentMgr.getEquivalentDocumentVariantsWithKatKey(katKey, dokKeyObjs);
	}

	@Override
	public ArtKeyObj[] getArticleVariants(int[] artkeyis, KatKeyObj katkey) throws ComoException {
		// The manager maps each article key number to its catalog variant keys. Example: artkeyis
		// {10, 20} with 10 mapped to variants 1 and 3 and 20 absent gives article keys (10, 1) and
		// (10, 3).
		Map<Integer, KavKeyObj[]> kavLookUp = articleMgr.getArticleVariants(artkeyis, katkey);
		List<ArtKeyObj> artkeys = new ArrayList<ArtKeyObj>();
		// Walks the input numbers in their given order, so output follows input order; numbers
		// with no map entry add nothing, and a repeated number adds its keys again.
		for (int i = 0; i < artkeyis.length; i++) {
			KavKeyObj[] kavs = kavLookUp.get(artkeyis[i]);
			if (null != kavs) {
				for (int v = 0; v < kavs.length; v++) {
					artkeys.add(new ArtKeyObj(artkeyis[i], kavs[v].getKavkeyi()));
				}
			}
		}

		return artkeys.toArray(new ArtKeyObj[artkeys.size()]);
	}

	@Override
	public KavKeyObj[] getArticleScopeVariants(ArtKeyObj artKey, FieldScopeEnum scope) throws ComoException {
		return rightsMgr.getArticleScopeVariants(artKey, scope);
	}

	@Override
	public Component[] getComponents(int proKey) throws ComoException {
		// One Component per loaded component row, in the manager's order.
		KomData[] komDataArr = elementMgr.getComponents(proKey);
		Component[] componentArr = new Component[komDataArr.length];
		for (int i = 0; i < komDataArr.length; i++) {
			componentArr[i] = new Component(komDataArr[i]);
		}
		return componentArr;
	}

	@Override
	public Component getComponent(KomKeyObj cmpKey) throws ComoException {
		KomData component = (KomData) daoMgr.load(cmpKey);
		if (component != null) {
			return new Component(component);
		}
		return null;
	}

	@Override
	public Component[] getComponents(KomKeyObj[] cmpKeys) throws ComoException {
		// The result has one entry per dataset returned by loadAll, each cast to a component
		// dataset.
		DataSet[] components = daoMgr.loadAll(cmpKeys);
		Component[] result = new Component[components.length];
		for (int i = 0; i < components.length; i++) {
			result[i] = new Component((KomData) components[i]);
		}
		return result;
	}

	@Override
	public KomKeyObj[] getComponentVariants(int[] komkeyis) throws ComoException {
		List<KomKeyObj> result = new ArrayList<>();
		for (int i = 0; i < komkeyis.length; i++) {
			// One manager call per component number; each variant found yields a key made of that
			// number and the variant's number.
			KavKeyObj[] kavkeys = componentMgr.getComponentVariants(komkeyis[i]);
			for (int v = 0; v < kavkeys.length; v++) {
				result.add(new KomKeyObj(komkeyis[i], kavkeys[v].getKavkeyi()));
			}
		}
		return result.toArray(new KomKeyObj[result.size()]);
	}

	@Override
	public BldData[] getImages(BldKeyObj[] bldkeys) throws ComoException {
		// Typed loadAll, so no cast is needed here.
		BldData[] elements = daoMgr.loadAll(bldkeys, BldData.class);
		return elements;
	}

	@Override
	public BldKeyObj[] filterImages(BldKeyObj[] bldkeys, String username, BtyKeyObj[] btykeys, boolean allClusterRequired,
			CltKeyObj[] clukeys, boolean ignoreObz, boolean ignoreBldhids, boolean ignoreBlddels, ObjectUserAssignmentEnum obztyps,
			boolean ignoreBldspes) throws ComoException {

		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			// Image filtering runs in ImageLoader on a fresh cursor that try-with-resources closes
			// after the call.
			return new ImageLoader(sqlAcc).filterImages(bldkeys, username, btykeys, allClusterRequired, clukeys, ignoreObz, ignoreBldhids,
					ignoreBlddels, obztyps, ignoreBldspes);
		}
	}

	@Override
	public BldKeyObj[] filterImages(BldKeyObj[] bldkeys, String username, BtyKeyObj[] btykeys, boolean allClusterRequired,
			CltKeyObj[] clukeys, boolean ignoreObz, boolean ignoreBldhids, boolean ignoreBlddels, ObjectUserAssignmentEnum obztyps,
			boolean ignoreBldspes, int maxCount) throws ComoException {

		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			// Same filtering as the overload above, with maxCount passed through to the loader.
			return new ImageLoader(sqlAcc).filterImages(bldkeys, username, btykeys, allClusterRequired, clukeys, ignoreObz, ignoreBldhids,
					ignoreBlddels, obztyps, ignoreBldspes, maxCount);
		}
	}

	@Override
	public Element[] getElements(ProKeyObj[] prokeys) throws ComoException {
		ProData[] elements = daoMgr.loadAll(prokeys, ProData.class);
		Element[] elementArr = new Element[elements.length];
		for (int i = 0; i < elements.length; i++) {
			elementArr[i] = new Element(elements[i]);
		}
		return elementArr;
	}

	@Override
	public KavKeyObj[] getElementScopeVariants(ProKeyObj elementKey, FieldScopeEnum scope) throws ComoException {
		return elementMgr.getScopeVariants(elementKey, scope);
	}

	@Override
	public ProKeyObj[] getElementVariants(int[] prokeyis, KatKeyObj katkeyHint) throws ComoException {
		// A null input returns null without calling the manager; an empty array is still passed
		// on.
		if (null == prokeyis) {
			return null;
		}

		ProKeyObj[] prokeys = elementMgr.getElementVariants(prokeyis, katkeyHint);
		return prokeys;
	}

	@Override
	public Article getArticle(ArtKeyObj artKey) throws ComoException {
		ArtData article = (ArtData) daoMgr.load(artKey);
		if (article != null) {
			return new Article(article);
		}
		return null;
	}

	@Override
	public Article[] getArticles(ArtKeyObj[] artKeys) throws ComoException {
		DataSet[] articles = daoMgr.loadAll(artKeys);
		Article[] articleArr = new Article[articles.length];
		for (int i = 0; i < articles.length; i++) {
			articleArr[i] = new Article((ArtData) articles[i]);
		}
		return articleArr;
	}

	@Override
	public KavKeyObj[] getPriceScopeVariants(PrsKeyObj prsKey, FieldScopeEnum scope) throws ComoException {
		return rightsMgr.getPriceScopeVariants(prsKey, scope);
	}

	@Override
	public PrsKeyObj[] getPriceVariants(int artKey, short priceNumber, KatKeyObj catKey) throws ComoException {
		// Each price key combines the article number, a variant number and the price number.
		// Example: article 10, price number 2 and variants 4 and 6 give price keys (10, 4, 2) and
		// (10, 6, 2).
		KavKeyObj[] variants = priceMgr.getPriceVariants(artKey, priceNumber, catKey);
		PrsKeyObj[] prsKeys = new PrsKeyObj[variants.length];
		for (int i = 0; i < variants.length; i++) {
			prsKeys[i] = new PrsKeyObj(artKey, variants[i].getKavkeyi(), priceNumber);
		}
		return prsKeys;
	}

	@Override
	public KavKeyObj[] getPropertyScopeVariants(AflKeyObj aflKey, FieldScopeEnum scope) throws ComoException {
		return rightsMgr.getPropertyScopeVariants(aflKey, scope);
	}

	@Override
	public AflKeyObj[] getPropertyVariants(int artKey, FtyKeyObj ftyKey, KatKeyObj catKey) throws ComoException {
		// The property type number is read from ftyKey for each variant. Example: article 10,
		// property type 3 and variants 4 and 6 give property keys (10, 4, 3) and (10, 6, 3).
		KavKeyObj[] variants = propertyMgr.getPropertyVariants(artKey, ftyKey, catKey);
		AflKeyObj[] aflKeys = new AflKeyObj[variants.length];
		for (int i = 0; i < variants.length; i++) {
			aflKeys[i] = new AflKeyObj(artKey, variants[i].getKavkeyi(), ftyKey.getFtykeyi());
		}
		return aflKeys;
	}

	@Override
	public HirData getHirarchy(HirKeyObj hirkey) throws ComoException {
		// Like the getters below, returns whatever daoMgr.load yields for the key, cast to that
		// key's dataset type.
		return (HirData) daoMgr.load(hirkey);
	}

	@Override
	public WobData getWorkflowObject(WobKeyObj key) throws ComoException {
		return (WobData) daoMgr.load(key);
	}

	@Override
	public KorData getCorrection(KorKeyObj korkey) throws ComoException {
		return (KorData) daoMgr.load(korkey);
	}

	@Override
	public RfpData getRfp(RfpKeyObj rfpkey) throws ComoException {
		return (RfpData) daoMgr.load(rfpkey);
	}

	@Override
	public RfaData getRfa(RfaKeyObj rfakey) throws ComoException {
		return (RfaData) daoMgr.load(rfakey);
	}

	@Override
	public boolean isCatalogAccessible(KatKeyObj katkey) throws ComoException {
		return catalogMgr.isCatalogAccessible(katkey);
	}

	@Override
	public KatKeyObj[] getCatalogKeys() throws ComoException {
		return catalogMgr.getCatalogKeys();
	}

	@Override
	public List<OdzData> getAdditionalDepartments(RfaKeyObj rfauidi) throws ComoException {
		// Unlike the other cursor users here, this one is released in the finally block through
		// DataSourceAccessHandler.closeStatement, which runs both after the return and when the
		// handler throws.
		SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
		try {
			DepartmentAssignmentHandler hdl = new DepartmentAssignmentHandler(sqlAcc);
			// The single key is wrapped as a typed key in a one-element list, because the handler
			// works on lists of keys.
			return hdl.getAdditionalDepartments(Arrays.asList(TypedKey.createKey(rfauidi)));
		} finally {
			DataSourceAccessHandler.closeStatement(sqlAcc);
		}
	}

	@Override
	public KatKeyObj[] getCatalogKeys(KtyKeyObj ktyKey, CltKeyObj[] clusterFilter) throws ComoException {
		return catalogMgr.getCatalogKeys(ktyKey);
	}

	@Override
	public KatKeyObj[] getCatalogKeys(SaiKeyObj campaignKey, CltKeyObj[] clusterFilter) throws ComoException {
		return catalogMgr.getCatalogKeys(campaignKey);
	}
}
