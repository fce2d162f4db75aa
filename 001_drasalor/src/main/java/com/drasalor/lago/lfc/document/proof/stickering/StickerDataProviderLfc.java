/*
 * Supplies the stickering code with catalog data read through database cursors, and memoizes the
 * results for the lifetime of the instance. Each method takes a fresh cursor from the factory in
 * try-with-resources, so the cursor is closed before the method returns or throws. Single data
 * sets are cached by key in one map. Component, element and article arrays share a second map
 * keyed by an ID, and flash-article lookups have a third map. Element, article and property types
 * are not cached here; each call builds a new master-data accessor. The maps are never cleared, so
 * cached results last as long as the provider instance.
 */
package com.drasalor.lago.lfc.document.proof.stickering;

import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.ComponentFilter;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.filter.ArticleFilter;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.FlashPriceUtil;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.util.HashMap;
import java.util.Map;

public final class StickerDataProviderLfc implements IStickerDataProvider {

	/**
	 * Bag numbers keep the array queries apart in arrayCache, since getArticles and getComponents
	 * both build their ID from the same ProKeyObj and would otherwise collide.
	 */
	private final int ART_CACHE_BAG = 1;
	private final int KOM_CACHE_BAG = 2;
	private final int PRO_CACHE_BAG = 3;

	private final CMCursorFactory sqlAccFactory;
	private final IAccessor centralCfgAcc;
	/**
	 * Holds only non-null results of load, keyed by the requested key.
	 */
	private final Map<DataSetKey, DataSet> cache = new HashMap<DataSetKey, DataSet>();
	/**
	 * Keyed by an ID made of this class, a bag number and the query arguments, and holds empty
	 * arrays too, so an empty result is not queried again.
	 */
	private final Map<ID, DataSet[]> arrayCache = new HashMap<ID, DataSet[]>();
	/**
	 * A value is either the ArtKeyObj found for the key or Boolean false, which records that no
	 * flash article exists.
	 */
	private final Map<ProKeyObj, Object> flashArtCache = new HashMap<ProKeyObj, Object>();
	
	public StickerDataProviderLfc(CMCursorFactory sqlAccFactory, IAccessor centralCfgAcc) {
		this.sqlAccFactory = sqlAccFactory;
		this.centralCfgAcc = centralCfgAcc;
	}

	@Override
	public IAccessor getCentralConfig() {
		return centralCfgAcc;
	}

	@Override
	public <T extends DataSet> T load(DataSetKey key) throws ComoException {
		// A cursor is opened even when the cache already holds the key.
		try (SQLAccess sqlAcc = sqlAccFactory.getCursor()) {
			@SuppressWarnings("unchecked")
			T result = (T) cache.get(key);
			if (result == null) {
				DataSetLoader loader = new DataSetLoader(sqlAcc);
				result = loader.load(key);
				// A key that loads nothing is not cached and is queried again on every call.
				if (result != null) {
					cache.put(key, result);
				}
			}
			return result;
		}
	}
	
	@Override
	public KomData[] getComponents(ProKeyObj proKey) throws ComoException {
		try (SQLAccess sqlAcc = sqlAccFactory.getCursor()) {
			// Components and articles of the same key differ only in the bag number.
			ID id = new ID(StickerDataProviderLfc.class, KOM_CACHE_BAG, proKey);
			KomData[] result = (KomData[]) arrayCache.get(id);
			if (result == null) {
				SortItemData[] sortItems = new SortItemData[]{new SortItemData()};
				// The one sort item orders the component keys by field code 5.
				sortItems[0].setField((short) 5);
				ComponentFilter filter = new ComponentFilter(sqlAcc);
				// Keys are restricted to the single kav key carried by proKey.
				SearchfilterData[] keys = filter.getComponentsKeys(proKey.getProkeyi(), new int[]{proKey.getProkavkeyi()}, null, sortItems);
				KomKeyObj[] compKeys = new KomKeyObj[keys.length];
				for (int i = 0; i < keys.length; i++) {
					compKeys[i] = new KomKeyObj(keys[i].getKey(), keys[i].getKavkey());
				}
				if (compKeys.length > 0) {
					DataSetLoader loader = new DataSetLoader(sqlAcc);
					result = loader.loadAll(compKeys, KomData.class);
				}
				else {
					// An empty array is cached instead of null, so later calls return it without a
					// query.
					result = new KomData[0];
				}
				arrayCache.put(id, result);
			}
			return result;
		}
	}
	
	@Override
	public ProData[] getElements(KavKeyObj catalogVarKey, int fromPage, int toPage) throws ComoException {
		try (SQLAccess sqlAcc = sqlAccFactory.getCursor()) {
			// The page range is part of the ID, so each distinct range is queried and cached
			// separately.
			ID id = new ID(StickerDataProviderLfc.class, PRO_CACHE_BAG, catalogVarKey, fromPage, toPage);
			ProData[] result = (ProData[]) arrayCache.get(id);
			if (result == null) {
				ElementFilter filter = new ElementFilter(sqlAcc);
				// The condition is built by concatenating the int bounds: fromPage 3, toPage 5
				// gives " prosnei <= 5 AND prosnli >= 3".
				SearchItemData[] searchItems = new SearchItemData[]{SearchItemDataExt.create("pro", " prosnei <= " + toPage + " AND prosnli >= " + fromPage)};
				SearchfilterData[] keys = filter.getEleKeys(null, new KavKeyObj[]{ catalogVarKey }, searchItems, false, null, false, false);
				ProKeyObj[] proKeys = new ProKeyObj[keys.length];
				for (int i = 0; i < keys.length; i++) {
					proKeys[i] = new ProKeyObj(keys[i].getKey(), keys[i].getKavkey());
				}
				if (proKeys.length > 0) {
					DataSetLoader loader = new DataSetLoader(sqlAcc);
					result = loader.loadAll(proKeys, ProData.class);
				}
				else {
					result = new ProData[0];
				}
				arrayCache.put(id, result);
			}
			return result;
		}
	}

	@Override
	public ElementType getElementType(EtyKeyObj elementTypeKey) throws ComoException {
		try (SQLAccess sqlAcc = sqlAccFactory.getCursor()) {
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			// The element type data is loaded only to get its kty key, which selects the set of
			// element types to search.
			EtyData etyData = loader.load(elementTypeKey);
			IMasterDataAccessor masterAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
			// Finds the element type within the types for that catalog type key.
			return masterAcc.getElementTypes(new KtyKeyObj(etyData.getEtyktykeyi())).getElementType(elementTypeKey);
		}
	}
	
	@Override
	public ArtData[] getArticles(ProKeyObj proKey) throws ComoException {
		try (SQLAccess sqlAcc = sqlAccFactory.getCursor()) {
			ID id = new ID(StickerDataProviderLfc.class, ART_CACHE_BAG, proKey);
			ArtData[] result = (ArtData[]) arrayCache.get(id);
			if (result == null) {
				ArticleFilter filter = new ArticleFilter(sqlAcc);
				// The search item matches the pro table's prokeyi against this key's prokeyi.
				SearchItemData[] searchItems = new SearchItemData[] { SearchItemDataExt.create("pro", "prokeyi", (short) 1, proKey.getProkeyi(), 0) };
				// The search is limited to the kav key of proKey.
				SearchfilterData[] keys = filter.getArtKeys(null, new KavKeyObj[]{ new KavKeyObj(proKey.getProkavkeyi()) }, false, searchItems, null);
				ArtKeyObj[] artKeys = new ArtKeyObj[keys.length];
				for (int i = 0; i < keys.length; i++) {
					artKeys[i] = new ArtKeyObj(keys[i].getKey(), keys[i].getKavkey());
				}
				if (artKeys.length > 0) {
					DataSetLoader loader = new DataSetLoader(sqlAcc);
					result = loader.loadAll(artKeys, ArtData.class);
				}
				else {
					result = new ArtData[0];
				}
				arrayCache.put(id, result);
			}
			return result;
		}
	}

	@Override
	public ArticleType getArticleType(AtyKeyObj articleTypeKey) throws ComoException {
		try (SQLAccess sqlAcc = sqlAccFactory.getCursor()) {
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			AtyData atyData = loader.load(articleTypeKey);
			IMasterDataAccessor masterAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
			return masterAcc.getArticleTypes(new KtyKeyObj(atyData.getAtyktykeyi())).getArticleType(articleTypeKey);
		}
	}
	
	@Override
	public ArtData getFlashArticle(ProKeyObj proKey) throws ComoException {
		try (SQLAccess sqlAcc = sqlAccFactory.getCursor()) {
			ArtKeyObj artKey = null;
			// A null value means no lookup has been made yet. An ArtKeyObj is a cached hit, and
			// false leaves artKey null so the method returns null.
			Object flash = flashArtCache.get(proKey);
			if ((flash != null) && (flash instanceof ArtKeyObj)) {
				artKey = (ArtKeyObj) flash;
			}
			else if (flash == null) {
				artKey = FlashPriceUtil.getFlashArticle(sqlAcc, proKey);
				if (artKey == null) {
					// Caches the miss as false so FlashPriceUtil is not asked again for this key.
					flashArtCache.put(proKey, false);
				}
				else {
					flashArtCache.put(proKey, artKey);
				}
			}
			ArtData article = null;
			if (artKey != null) {
				// Goes through load, so the article data set lands in the data-set cache, and a
				// second cursor is opened while this one is still held.
				article = load(artKey);
			}
			return article;
		}
	}

	@Override
	public PropertyType getPropertyType(KtyKeyObj catalogTypeKey, String propertyTypeName) throws ComoException {
		try (SQLAccess sqlAcc = sqlAccFactory.getCursor()) {
			IMasterDataAccessor masterAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
			PropertyType propType = null;
			PropertyType[] propTypes = masterAcc.getPropertyTypes(catalogTypeKey).getProperties();
			for (PropertyType type : propTypes) {
				// The exact, case-sensitive comparison returns the first matching type, or null
				// when none matches.
				if (type.getPropertyTypeData().getFtybezc().equals(propertyTypeName)) {
					propType = type;
					break;
				}
			}
			return propType;
		}
	}
	
}
