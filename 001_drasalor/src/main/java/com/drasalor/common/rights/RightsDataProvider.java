/*
 * Supplies a rights checker with the data it needs through the IRightsCheckerDataProvider
 * interface: catalogs, catalog variants, documents, components, elements, articles, images,
 * prices, properties and workflow objects. Each method takes its own SQLAccess from the cursor
 * factory in a try-with-resources block, so the cursor is closed on return or on exception and no
 * database state carries over between calls. The only state shared across calls is the master
 * accessor, which supplies the current user name and master data. Most methods hand the work to a
 * loader or to a new RightsDataProviderLfc. The rest read a fixed field list per key and map the
 * rows into the small Catalog, Component, Element and Article models.
 */
package com.drasalor.common.rights;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.component.ComponentFilter;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.ElementForwardScope;
import com.drasalor.lago.lfc.image.ImageLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.IRightsCheckerDataProvider;
import com.drasalor.lago.lfc.rights.RightsDataProviderLfc;
import com.drasalor.lago.lfc.rights.misc.ScopeProvider;
import com.drasalor.lago.lfc.rights.model.Article;
import com.drasalor.lago.lfc.rights.model.Catalog;
import com.drasalor.lago.lfc.rights.model.Component;
import com.drasalor.lago.lfc.rights.model.Element;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.lfc.rights.wob.WobListLoader;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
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
import com.drasalor.lago.model.datasets.LongData;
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
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.List;

/**
 * No user is fixed at construction; the user name is read from whichever master accessor is set at
 * call time, so replacing the accessor changes the user for every later call.
 */
public class RightsDataProvider implements IRightsCheckerDataProvider {

	/**
	 * Hands out a fresh SQLAccess for each call; the constructor rejects null, and only the
	 * cursors it returns are closed here, never the factory itself.
	 */
	private final CMCursorFactory cursorFactory;
	/**
	 * Not set by the constructor, so it stays null until setMasterAccessor is called; methods that
	 * guard it with SafeGuard fail while it is null, and so do all RightsDataProviderLfc
	 * delegations because they call getUser first.
	 */
	private IMasterAccessor masterAccessor;

	/**
	 * Field list passed to DataSetTools.getRow in getCatalog(KatKeyObj); the getters read when
	 * building the Catalog come from that partial row, so this list and that constructor call
	 * should be kept in step.
	 */
	static final int[] katFields = new int[] { 0, 1, 34, 12, 8 };

	/**
	 * Field list used by both getComponent and getComponents(KomKeyObj[]), so a change here
	 * affects single and bulk component reads alike.
	 */
	static final int[] komFields = new int[] { 0, 1, 2, 6, 24 };

	/**
	 * Field list for the bulk element read in getElements, which feeds eight getters into each
	 * Element.
	 */
	static final int[] proFields = new int[] { 0, 1, 3, 15, 16, 5, 44, 46 };

	/**
	 * Field list shared by getArticle and getArticles, whose Article models both use the same
	 * three getters.
	 */
	static final int[] artFields = new int[] { 0, 1, 4 };

	/**
	 * Only the cursor factory is required here; the master accessor has to be supplied afterwards
	 * through the setter.
	 */
	public RightsDataProvider(CMCursorFactory sqlAccessGetter) {
		SafeGuard.notNull(sqlAccessGetter);

		this.cursorFactory = sqlAccessGetter;
	}

	public IMasterAccessor getMasterAccessor() {
		return masterAccessor;
	}

	public void setMasterAccessor(IMasterAccessor masterAccessor) {
		this.masterAccessor = masterAccessor;
	}

	/**
	 * Builds a new BnuKeyObj from the accessor's current user name on every call, so the user name
	 * is not cached.
	 */
	@Override
	public BnuKeyObj getUser() {
		SafeGuard.notNull(masterAccessor);
		return new BnuKeyObj(masterAccessor.getUserName());
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor() {
		SafeGuard.notNull(masterAccessor);
		return masterAccessor.getMasterDataAccessor();
	};

	/**
	 * The cursor stays open only for the CatalogVariantLoader call and is closed before the array
	 * is returned.
	 */
	@Override
	public KavData[] getKavsOfCatalog(KatKeyObj katkey) throws ComoException {
		try (final SQLAccess sqlAccess = cursorFactory.getCursor()) {
			return CatalogVariantLoader.getAllKavs(sqlAccess, katkey);
		}
	}

	@Override
	public KavData[] getKavs(KavKeyObj[] kavkeys) throws ComoException {
		// Starts as null and is assigned inside the block, so the value returned after the cursor
		// closes is whatever loadAll produced.
		KavData[] kavs = null;
		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			DataSetLoader dao = new DataSetLoader(sqlAccess);
			kavs = dao.loadAll(kavkeys, KavData.class);
		}
		return kavs;
	}

	/**
	 * Passes the optional catalog hint and the current user name through to WobListLoader
	 * unchanged.
	 */
	@Override
	public WobList getDocumentVariants(int[] dokkeyis, KatKeyObj katkeyHint) throws ComoException {
		SafeGuard.notNull(masterAccessor);
		try (final SQLAccess sqlAccess = cursorFactory.getCursor()) {
			WobListLoader loader = new WobListLoader(sqlAccess);
			return loader.loadDokWobs(dokkeyis, katkeyHint, masterAccessor.getUserName());
		}
	}

	@Override
	public WobList getDokWobs(DokKeyObj[] dokkeys) throws ComoException {
		SafeGuard.notNull(masterAccessor);
		try (final SQLAccess sqlAccess = cursorFactory.getCursor()) {
			WobListLoader loader = new WobListLoader(sqlAccess);
			return loader.loadDokWobs(dokkeys, masterAccessor.getUserName());
		}
	}

	/**
	 * The page ranges are forwarded as given, so any limit on which pages are loaded comes from
	 * the caller.
	 */
	@Override
	public WobList getDokWobsOfCatalog(KatKeyObj catKey, Ranges pageRanges) throws ComoException {
		SafeGuard.notNull(masterAccessor);
		try (final SQLAccess sqlAccess = cursorFactory.getCursor()) {
			WobListLoader loader = new WobListLoader(sqlAccess);
			return loader.loadDokWobsOfCatalog(catKey, pageRanges, masterAccessor.getUserName());
		}
	}

	@Override
	public WobList getDokWobsOfElements(ProKeyObj[] proKeys) throws ComoException {
		SafeGuard.notNull(masterAccessor);
		try (final SQLAccess sqlAccess = cursorFactory.getCursor()) {
			WobListLoader loader = new WobListLoader(sqlAccess);
			return loader.loadDokWobsOfElements(proKeys, masterAccessor.getUserName());
		}
	}

	/**
	 * Checks that the accessor is set, though the loader call receives only the flag and the keys,
	 * not the user name.
	 */
	@Override
	public WobList getProWobs(boolean globalElementWorkflow, ProKeyObj[] prokeys) throws ComoException {
		SafeGuard.notNull(masterAccessor);
		try (final SQLAccess sqlAccess = cursorFactory.getCursor()) {
			WobListLoader loader = new WobListLoader(sqlAccess);
			return loader.loadProWobs(globalElementWorkflow, prokeys);
		}
	}

	/**
	 * Unlike the other WobList methods this one has no master accessor check, so it can run before
	 * setMasterAccessor.
	 */
	@Override
	public WobList getProWobsForArticles(boolean globalElementWorkflow, ArtKeyObj[] artKeys, KatKeyObj[] catKeys)
			throws ComoException {
		try (final SQLAccess sqlAccess = cursorFactory.getCursor()) {
			WobListLoader loader = new WobListLoader(sqlAccess);
			return loader.loadProWobsOfArticles(globalElementWorkflow, artKeys, catKeys);
		}
	}

	@Override
	public DokKeyObj[] getEquivalentDocumentVariants(DokKeyObj masterDocKey) throws ComoException {
		// A new RightsDataProviderLfc is built per call; getUser runs first, so a missing master
		// accessor fails before any database work starts.
		RightsDataProviderLfc loader = new RightsDataProviderLfc(cursorFactory, getUser());
		return loader.getEquivalentDocumentVariants(masterDocKey);
	}

	@Override
	public ListMap<DokKeyObj, DokKeyObj> getEquivalentDocumentVariants(final List<DokKeyObj> masterDocKeys)
			throws ComoException {
		RightsDataProviderLfc loader = new RightsDataProviderLfc(cursorFactory, getUser());
		return loader.getEquivalentDocumentVariants(masterDocKeys);
	}

	@Override
	public ListMap<DokKeyObj, DokKeyObj> getEquivalentDocumentVariantsWithKatKey(final KatKeyObj katKey,
			final List<DokKeyObj> dokKeyObjs) throws ComoException {
		RightsDataProviderLfc loader = new RightsDataProviderLfc(cursorFactory, getUser());
		return loader.getEquivalentDocumentVariantsWithKatKey(katKey, dokKeyObjs);
	}

	@Override
	public ArtKeyObj[] getArticleVariants(int[] artkeyis, KatKeyObj katkey) throws ComoException {
		RightsDataProviderLfc dp = new RightsDataProviderLfc(cursorFactory, getUser());
		return dp.getArticleVariants(artkeyis, katkey);
	}

	@Override
	public KavKeyObj[] getArticleScopeVariants(final ArtKeyObj artKey, final FieldScopeEnum scope)
			throws ComoException {
		try (final SQLAccess sqlAccess = cursorFactory.getCursor()) {
			return new ScopeProvider(sqlAccess).getArticleScopeVariants(artKey, scope.value);
		}
	}

	@Override
	public Catalog getCatalog(KatKeyObj catKey) throws ComoException {
		// Both locals stay null unless a key is given and a row is found, so null is returned for
		// a null key or a missing catalog.
		KatData retData = null;
		Catalog catalog = null;
		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			if (null != catKey) {
				// Reads only the fields in katFields; for example, a key with no stored row gives
				// null here and the method returns null.
				retData = (KatData) com.drasalor.common.tools.datahandler.DataSetTools.getRow(sqlAccess, catKey,
						katFields);
				if (null != retData) {
					catalog = new Catalog(retData.getKatkeyi(), retData.getKatktykeyi(), retData.getKatspes(),
							retData.getKatflgi(), retData.getKatbezc());
				}
			}
			return catalog;
		}
	}

	@Override
	public Catalog getCatalog(KavKeyObj kavkey) throws ComoException {
		// This cursor is still open while getCatalog(KatKeyObj) opens its own, so two cursors are
		// held at once during the lookup.
		try (final SQLAccess sqlAcc = cursorFactory.getCursor();) {
			final KavData kavData = (KavData) new DataSetLoader(sqlAcc).load(kavkey);
			if (null == kavData) {
				return null;
			} else {
				// Resolves the variant to its owning catalog key and reuses the key-based read, so
				// both overloads build Catalog the same way.
				return getCatalog(new KatKeyObj(kavData.getKavkatkeyi()));
			}
		}
	}

	@Override
	public SaiData getCampaign(SaiKeyObj saiKey) throws ComoException {
		SaiData saiData = null;
		// A null key returns null without taking a cursor at all.
		if (null != saiKey) {
			try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
				saiData = (SaiData) new DataSetLoader(sqlAccess).load(saiKey);
			}
		}
		return saiData;
	}

	/**
	 * Runs in two steps: the first cursor finds the component keys for the element and is closed
	 * before getComponents(KomKeyObj[]) opens a second one to read the rows.
	 */
	@Override
	public Component[] getComponents(int proKey) throws ComoException {

		ComponentFilter filter = null;
		SearchfilterData[] srcData = null;
		KomKeyObj[] cmpKeys = null;

		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			filter = new ComponentFilter(sqlAccess);
			// Passes null and empty search and sort arrays, so only the element key narrows what
			// comes back.
			srcData = filter.getComponentsKeys(proKey, null, new SearchItemData[0], new SortItemData[0]);
		}

		// If the filter returns null, cmpKeys stays null and the bulk read below returns null; for
		// example, two results give two keys and up to two Components.
		if (null != srcData) {
			cmpKeys = new KomKeyObj[srcData.length];
			for (int i = 0; i < srcData.length; i++) {
				// Each key pairs the component key with its catalog variant key, since KomKeyObj
				// is built from both.
				cmpKeys[i] = new KomKeyObj(srcData[i].getKey(), srcData[i].getKavkey());
			}
		}

		return getComponents(cmpKeys);
	}

	@Override
	public Component getComponent(KomKeyObj cmpKey) throws ComoException {
		KomData retData = null;
		Component component = null;
		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			// A null key skips the read but the cursor has already been taken; the result is null
			// either way.
			if (null != cmpKey) {
				retData = (KomData) com.drasalor.common.tools.datahandler.DataSetTools.getRow(sqlAccess, cmpKey,
						komFields);
				if (null != retData) {
					component = new Component(retData.getKomkeyi(), retData.getKomkavkeyi(), retData.getKomprokeyi(),
							retData.getKomdokkeyi(), retData.getKomplas());
				}
			}
			return component;
		}
	}

	@Override
	public Component[] getComponents(KomKeyObj[] cmpKeys) throws ComoException {
		List<KomData> retDatas = null;
		Component[] componentArr = null;
		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			// A null key array returns null rather than an empty array, so callers must check for
			// null.
			if (null != cmpKeys) {
				DataSetSelector selector = new DataSetSelector(cmpKeys);
				retDatas = DataSetTools.getRows(sqlAccess, KomData.class, selector, komFields);
				// The array is sized by the number of rows returned, not by cmpKeys.length, so
				// index i need not correspond to cmpKeys[i].
				componentArr = new Component[retDatas.size()];
				for (int i = 0; i < retDatas.size(); i++) {
					KomData tempData = retDatas.get(i);
					componentArr[i] = new Component(tempData.getKomkeyi(), tempData.getKomkavkeyi(),
							tempData.getKomprokeyi(), tempData.getKomdokkeyi(), tempData.getKomplas());
				}
			}
			return componentArr;
		}
	}

	@Override
	public KomKeyObj[] getComponentVariants(int[] komkeyis) throws ComoException {
		RightsDataProviderLfc dp;
		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			dp = new RightsDataProviderLfc(cursorFactory, getUser());
			return dp.getComponentVariants(komkeyis);
		}
	}

	@Override
	public BldData[] getImages(BldKeyObj[] bldkeys) throws ComoException {
		BldData[] blddata = null;
		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			final DataSetLoader loader = new DataSetLoader(sqlAccess);
			blddata = loader.loadAll(bldkeys, BldData.class);
		}
		return blddata;
	}

	@Override
	public BldKeyObj[] filterImages(BldKeyObj[] bldkeys, String username, BtyKeyObj[] btykeys,
			boolean allClusterRequired, CltKeyObj[] clukeys, boolean ignoreObz, boolean ignoreBldhids,
			boolean ignoreBlddels, ObjectUserAssignmentEnum obztyps, boolean ignoreBldspes) throws ComoException {
		// Forwards every filter flag and the user name to ImageLoader; the user name is taken from
		// the caller, not from the master accessor.
		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			ImageLoader loader = new ImageLoader(sqlAccess);
			return loader.filterImages(bldkeys, username, btykeys, allClusterRequired, clukeys, ignoreObz, ignoreBldhids,
					ignoreBlddels, obztyps, ignoreBldspes);
		}
	}

	/**
	 * Same as the overload above but passes maxCount to ImageLoader as an extra argument.
	 */
	@Override
	public BldKeyObj[] filterImages(BldKeyObj[] bldkeys, String username, BtyKeyObj[] btykeys,
			boolean allClusterRequired, CltKeyObj[] clukeys, boolean ignoreObz, boolean ignoreBldhids,
			boolean ignoreBlddels, ObjectUserAssignmentEnum obztyps, boolean ignoreBldspes, int maxCount)
			throws ComoException {
		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			ImageLoader loader = new ImageLoader(sqlAccess);
			return loader.filterImages(bldkeys, username, btykeys, allClusterRequired, clukeys, ignoreObz, ignoreBldhids,
					ignoreBlddels, obztyps, ignoreBldspes, maxCount);
		}
	}

	@Override
	public Element[] getElements(ProKeyObj[] prokeys) throws ComoException {
		List<ProData> retDatas = null;
		Element[] elementArr = null;
		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			// As with components, a null key array returns null, and the result length follows the
			// rows returned rather than the key count.
			if (null != prokeys) {
				DataSetSelector selector = new DataSetSelector(prokeys);
				retDatas = DataSetTools.getRows(sqlAccess, ProData.class, selector, proFields);
				elementArr = new Element[retDatas.size()];
				for (int i = 0; i < retDatas.size(); i++) {
					ProData tempData = retDatas.get(i);
					// The eight getters used here are read from rows loaded with proFields only.
					elementArr[i] = new Element(tempData.getProkeyi(), tempData.getProkavkeyi(), tempData.getProetykeyi(),
							tempData.getProsnei(), tempData.getProsnli(), tempData.getProrafkeyi(), tempData.getPropfgs(),
							tempData.getProsnrs());
				}
			}
			return elementArr;
		}
	}

	@Override
	public KavKeyObj[] getElementScopeVariants(ProKeyObj elementKey, FieldScopeEnum scope) throws ComoException {
		// Checked up front even for the variant scope, which itself needs no master data.
		SafeGuard.notNull(masterAccessor);
		KavKeyObj[] retKavKeys = null;
		ElementForwardScope eleForwardScope = null;
		// Every scope except the variant scope runs a database lookup through ElementForwardScope;
		// the variant scope is answered from the key alone, so for an element whose kav key is 7
		// the result is a one-entry array holding KavKeyObj 7.
		if (scope != FieldScopeEnum.SCOPE_VARIANT) {
			final LongData scopeData = new LongData();
			scopeData.setValue(scope.value);
			try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
				// Scope settings are built anew from the current master data on each call, so
				// changes to the master accessor take effect at once.
				eleForwardScope = new ElementForwardScope(ScopeSettings.newInstance(masterAccessor.getMasterDataAccessor()));
				retKavKeys = eleForwardScope.getScopeVariants(sqlAccess, FieldScopeEnum.getEnum(scope.value), elementKey);
			}
		} else {
			// the variant scope only covers the element's own catalog variant
			retKavKeys = new KavKeyObj[] { new KavKeyObj(elementKey.getProkavkeyi()) };
		}
		return retKavKeys;
	}

	@Override
	public ProKeyObj[] getElementVariants(int[] elekeyis, KatKeyObj katkeyHint) throws ComoException {
		RightsDataProviderLfc dp = new RightsDataProviderLfc(cursorFactory, getUser());
		return dp.getElementVariants(elekeyis, katkeyHint);
	}

	@Override
	public Article getArticle(ArtKeyObj artkey) throws ComoException {
		ArtData retData = null;
		Article article = null;
		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			// Returns null for a null key or for a key with no row, as the catalog and component
			// reads do.
			if (null != artkey) {
				retData = (ArtData) com.drasalor.common.tools.datahandler.DataSetTools.getRow(sqlAccess, artkey, artFields);
				if (null != retData) {
					article = new Article(retData.getArtkeyi(), retData.getArtkavkeyi(),
							retData.getArtatykeyi());
				}
			}
			return article;
		}
	}

	@Override
	public Article[] getArticles(ArtKeyObj[] artKeys) throws ComoException {
		List<ArtData> retDatas = null;
		Article[] articleArr = null;
		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			if (null != artKeys) {
				DataSetSelector selector = new DataSetSelector(artKeys);
				retDatas = DataSetTools.getRows(sqlAccess, ArtData.class, selector, artFields);
				// Sized from the rows found, so missing articles shorten the array instead of
				// leaving null slots.
				articleArr = new Article[retDatas.size()];
				for (int i = 0; i < retDatas.size(); i++) {
					ArtData tempData = retDatas.get(i);
					articleArr[i] = new Article(tempData.getArtkeyi(), tempData.getArtkavkeyi(),
							tempData.getArtatykeyi());
				}
			}
			return articleArr;
		}
	}

	@Override
	public KavKeyObj[] getPriceScopeVariants(PrsKeyObj prsKey, FieldScopeEnum scope) throws ComoException {
		// Delegates to ScopeProvider with the numeric scope value instead of the enum, as the
		// article and property scope methods do.
		KavKeyObj[] retKavKeys = null;
		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			retKavKeys = new ScopeProvider(sqlAccess).getPriceScopeVariants(prsKey, scope.value);
		}
		return retKavKeys;
	}

	@Override
	public PrsKeyObj[] getPriceVariants(int artkeyi, short priceNumber, KatKeyObj katkey) throws ComoException {
		// Passes the article key, price number and catalog key through to the delegate, which
		// applies the current user.
		RightsDataProviderLfc loader = new RightsDataProviderLfc(cursorFactory, getUser());
		return loader.getPriceVariants(artkeyi, priceNumber, katkey);
	}

	@Override
	public KavKeyObj[] getPropertyScopeVariants(AflKeyObj aflKey, FieldScopeEnum scope) throws ComoException {
		// Same pattern as getPriceScopeVariants but for property keys.
		KavKeyObj[] retKavKeys = null;
		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			retKavKeys = new ScopeProvider(sqlAccess).getPropertyScopeVariants(aflKey, scope.value);
		}
		return retKavKeys;
	}

	@Override
	public AflKeyObj[] getPropertyVariants(int artkeyi, FtyKeyObj ftykey, KatKeyObj katkey) throws ComoException {
		RightsDataProviderLfc loader = new RightsDataProviderLfc(cursorFactory, getUser());
		return loader.getPropertyVariants(artkeyi, ftykey, katkey);
	}

	@Override
	public HirData getHirarchy(HirKeyObj hirkey) throws ComoException {
		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			DataSetLoader loader = new DataSetLoader(sqlAccess);
			return (HirData) loader.load(hirkey);
		}
	}

	@Override
	public WobData[] getWorkflowObjects(TypedKey[] keys) throws ComoException {

		WobData[] wobDatas = null;

		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			// A null key array gives null without calling the loader; the cursor is still opened
			// and closed.
			if (null != keys) {
				wobDatas = WorkflowObjectLoader.getWorkflowObjects(keys, sqlAccess);
			}
			return wobDatas;
		}
	}

	@Override
	public WobData getWorkflowObject(WobKeyObj wobkey) throws ComoException {
		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			DataSetLoader loader = new DataSetLoader(sqlAccess);
			return (WobData) loader.load(wobkey);
		}
	}

	@Override
	public KorData getCorrection(KorKeyObj korkey) throws ComoException {
		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			// A null key returns null before any loader is built.
			if (null != korkey) {
				DataSetLoader loader = new DataSetLoader(sqlAccess);
				return (KorData) loader.load(korkey);
			}
			return null;
		}
	}

	@Override
	public RfpData getRfp(RfpKeyObj rfpkey) throws ComoException {
		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			DataSetLoader loader = new DataSetLoader(sqlAccess);
			return (RfpData) loader.load(rfpkey);
		}
	}

	@Override
	public RfaData getRfa(RfaKeyObj rfakey) throws ComoException {
		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			final DataSetLoader loader = new DataSetLoader(sqlAccess);
			return (RfaData) loader.load(rfakey);
		}
	}

	@Override
	public boolean isCatalogAccessible(KatKeyObj katkey) throws ComoException {
		final RightsDataProviderLfc loader = new RightsDataProviderLfc(cursorFactory, getUser());
		return loader.isCatalogAccessible(katkey);
	}

	@Override
	public KatKeyObj[] getCatalogKeys() throws ComoException {
		final RightsDataProviderLfc loader = new RightsDataProviderLfc(cursorFactory, getUser());
		return loader.getCatalogKeys();
	}

	@Override
	public List<OdzData> getAdditionalDepartments(RfaKeyObj rfakey) throws ComoException {
		final RightsDataProviderLfc loader = new RightsDataProviderLfc(cursorFactory, getUser());
		return loader.getAdditionalDepartments(rfakey);
	}

	@Override
	public KatKeyObj[] getCatalogKeys(KtyKeyObj ktyKey, CltKeyObj[] clusterFilter) throws ComoException {
		final RightsDataProviderLfc loader = new RightsDataProviderLfc(cursorFactory, getUser());
		return loader.getCatalogKeys(ktyKey, clusterFilter);
	}

	@Override
	public KatKeyObj[] getCatalogKeys(SaiKeyObj campaignKey, CltKeyObj[] clusterFilter) throws ComoException {
		final RightsDataProviderLfc loader = new RightsDataProviderLfc(cursorFactory, getUser());
		return loader.getCatalogKeys(campaignKey, clusterFilter);
	}

}
