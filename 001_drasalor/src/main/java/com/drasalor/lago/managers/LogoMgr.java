package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.logo.LogoData;
import com.drasalor.lago.lfc.logo.LogoFilter;
import com.drasalor.lago.lfc.logo.LogoUpdater;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.LogoVariantUpdatedMsg;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LgoData;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LogoMgr implements IMgr {

	private final String sid;
	private final DAOMgr daoMgr;

	public LogoMgr(final String sid) {
		this.sid = sid;
		this.daoMgr = new DAOMgr(this.sid);
	}

	@Override
	public String sid() {
		return this.sid;
	}

	/**
	 * Wraps each logo data set in a {@link Logo} and returns the list.
	 * 
	 * @param lgoData
	 * @return backbone of result list
	 * @throws ComoException
	 */
	private Logo[] addLogoThumbnails(LgoData[] lgoData) throws ComoException {

		// Only wraps the data; no thumbnail is loaded here and input order is kept. lgoData must
		// not be null.
		Logo[] logos = new Logo[lgoData.length];
		for (int i = 0; i < lgoData.length; i++) {
			logos[i] = new Logo();
			logos[i].lgo = lgoData[i];
		}
		return logos;
	}

	private LogoVariant[] addLogoVariantThumbnails(LvaData[] lvaData) throws ComoException {

		// find all thumbnails. Since the data may not be found, fill result
		// array by hand.
		ThnKeyObj[] thumbKeys = new ThnKeyObj[lvaData.length];
		int i;
		for (i = 0; i < thumbKeys.length; i++) {
			thumbKeys[i] = new ThnKeyObj(lvaData[i].getLvakeyi(), ThumbtypEnum.THN_PRINTLOGO.value,
					lvaData[i].getLvakvtkeyi());
		}
		// loadAll may return fewer thumbnails than keys, so each variant searches the result by
		// hand. The first match wins, and a variant without a match keeps thn null.
		ThnData[] thumbs = this.daoMgr.loadAll(thumbKeys, ThnData.class);

		// merge LvaData and ThnData
		LogoVariant[] result = new LogoVariant[lvaData.length];
		for (i = 0; i < lvaData.length; i++) {
			result[i] = new LogoVariant();
			result[i].lva = lvaData[i];
			for (int j = 0; j < thumbs.length; j++) {
				// Matches on object key and the lvakvtkeyi value that went into the key's third
				// argument.
				if (thumbs[j].getThnobjkeyi() == result[i].lva.getLvakeyi()
						&& thumbs[j].getThnkavkeyi() == result[i].lva.getLvakvtkeyi()) {
					result[i].thn = thumbs[j];
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 
	 * @param keys
	 * @return data sets from cache or db
	 * @throws ComoException
	 */
	public Logo[] getLogos(LgoKeyObj[] keys) throws ComoException {
		Cache cache = ManagerCache.getInstance();

		List<LgoData> found = new ArrayList<LgoData>();
		List<LgoKeyObj> notFound = new ArrayList<LgoKeyObj>();
		int i;
		for (i = 0; i < keys.length; i++) {
			LgoData data = (LgoData) cache.get(keys[i]);
			if (data != null) {
				found.add(data);
			} else {
				notFound.add(keys[i]);
			}
		}

		// Zero-length arrays whose only use is to fix the element type for toArray.
		LgoKeyObj[] typeArr = new LgoKeyObj[0];
		LgoData[] arr = new LgoData[0];

		if (notFound.size() > 0) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid);) {
				LogoFilter filter = new LogoFilter(sqlAcc);
				arr = filter.getLogos(notFound.toArray(typeArr));
			}
		}

		for (i = 0; i < arr.length; i++) {
			cache.put(arr[i]);
			found.add(arr[i]);
		}

		// Cache hits come first, then rows loaded from the database, so the result is not in key
		// order. Keys found in neither place are omitted. With 3 keys and 1 cache hit, found has 3
		// entries and arr has 2, so toArray allocates a new array. When every key misses, the
		// sizes match and arr itself is filled and returned.
		return addLogoThumbnails(found.toArray(arr));
	}

	/**
	 * 
	 * @param keys
	 * @return array of {@link LvaData} from cache or db.
	 * @throws ComoException
	 */
	private LvaData[] getLvas(LvaKeyObj[] keys) throws ComoException {
		Cache cache = ManagerCache.getInstance();

		List<LvaData> found = new ArrayList<LvaData>();
		List<LvaKeyObj> notFound = new ArrayList<LvaKeyObj>();
		int i;
		for (i = 0; i < keys.length; i++) {
			LvaData data = (LvaData) cache.get(keys[i]);
			if (data != null) {
				found.add(data);
			} else {
				notFound.add(keys[i]);
			}
		}

		LvaKeyObj[] typeArr = new LvaKeyObj[0];
		LvaData[] arr = new LvaData[0];

		if (notFound.size() > 0) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid);) {
				LogoFilter filter = new LogoFilter(sqlAcc);
				arr = filter.getLogoVariants(notFound.toArray(typeArr));
			}
		}

		for (i = 0; i < arr.length; i++) {
			cache.put(arr[i]);
			found.add(arr[i]);
		}

		return found.toArray(arr);
	}

	/**
	 * 
	 * @param keys
	 * @return array of {@link LogoVariant} from cache or db.
	 * @throws ComoException
	 */
	public LogoVariant[] getLogoVariants(LvaKeyObj[] keys) throws ComoException {
		return addLogoVariantThumbnails(this.getLvas(keys));
	}

	/**
	 * for a logo, its children are returned
	 * 
	 * @param key
	 * @return a {@link Logo} array of the sub logos
	 * @throws ComoException
	 */
	public Logo[] getSubLogos(final LgoKeyObj key) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid);) {
			LogoFilter filter = new LogoFilter(sqlAcc);

			// Load all sub logos below the logo
			LgoData[] lgoData = filter.getSubLogos(key);
			return addLogoThumbnails(lgoData);
		}
	}

	/**
	 * for a logo, its logo variants are returned where each variant contains at most 1 thumbnail
	 * 
	 * @param key
	 * @return a {@link LogoVariant} array with at most 1 thumbnail per variant
	 * @throws ComoException
	 */
	public LogoVariant[] getLogoVariantsForLogo(LgoKeyObj key) throws ComoException {
		LvaData[] lvaData = this.getLogoVariantRowsForLogo(key);
		return addLogoVariantThumbnails(lvaData);
	}
	
	/**
	 * Used only as the class part of the cache ID. This keeps these per-logo bags apart from the
	 * root-logo bags keyed by LogoMgr.class.
	 */
	private class LvaForLgoCacheKey {
	}

	public LvaData[] getLogoVariantRowsForLogo(LgoKeyObj key) throws ComoException {
		
		LvaData[] retval = null;
		// Null keys and keys below 1 give an empty array without touching cache or database.
		if (key == null || key.getLgokeyi() < 1) {
			return new LvaData[0];
		}

		Cache cache = ManagerCache.getInstance();
		ID bagID = new ID(LvaForLgoCacheKey.class, key.getLgokeyi());
		@SuppressWarnings("unchecked")
		ListCacheBag<LvaData> cacheBag = (ListCacheBag<LvaData>) cache.get(bagID);
		if (cacheBag == null) {
			// not found in cache
			cacheBag = new ListCacheBag<LvaData>(bagID);

			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)) {
				LogoFilter filter = new LogoFilter(sqlAcc);
				retval = filter.getLogoVariantsForLogo(key);
			}

			// A null from the filter is returned as null and nothing is cached, so the next call
			// queries again. An empty array caches an empty bag.
			if (retval != null) {
				for (int i = 0; i < retval.length; i++) {
					cacheBag.add(retval[i]);
				}
				cache.put(cacheBag);
			}
			return retval;
		} else {
			return cacheBag.getItems().toArray(new LvaData[0]);
		}

	}

	/**
	 * Finds all root logos that are visible for the user of the manager object.
	 * 
	 * @param key
	 *          the catalog type key of the logos that shall be loaded.
	 * @param clusterKeys
	 *          if not null and not empty, the search is limited to these clusters and the result is not cached.
	 * @return the root logos
	 * @throws ComoException
	 */
	public Logo[] getRootLogos(KtyKeyObj key, CltKeyObj[] clusterKeys) throws ComoException {

		LgoData[] lgoData = null;
		// A cluster-limited search neither reads nor fills the root-logo cache.
		if (clusterKeys != null && clusterKeys.length != 0) {
			// do not store or take from cache

			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
				LogoFilter filter = new LogoFilter(sqlAcc);
				lgoData = filter.getRootLogos(key, clusterKeys);
			}

		} else {
			// cluster is empty
			Cache cache = ManagerCache.getInstance();

			// load wish list from cache
			ID bagID = new ID(LogoMgr.class, key.getKtykeyi());
			@SuppressWarnings("unchecked")
			ListCacheBag<LgoKeyObj> cacheBag = (ListCacheBag<LgoKeyObj>) cache.get(bagID);

			if (cacheBag == null) {
				// wishlist not yet in cache
				// load objects from database

				try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
					LogoFilter filter = new LogoFilter(sqlAcc);
					lgoData = filter.getRootLogos(key, clusterKeys);
				}

				// and store in cache
				cacheBag = new ListCacheBag<LgoKeyObj>(bagID);
				// The bag is put into the cache before it is filled; items are added to the same
				// instance afterwards.
				cache.put(cacheBag);

				// add and cache all loaded root LgoKeyObj objects
				if (lgoData != null) {
					for (int i = 0; i < lgoData.length; i++) {
						cacheBag.add(lgoData[i].createKeyObj());
						cache.put(lgoData[i]);
					}
				}
			} else {
				// wish list found in cache, we now load the items of the list
				DataSetKey[] shopList = new DataSetKey[cacheBag.size()];
				for (int i = 0; i < cacheBag.size(); i++) {
					shopList[i] = (DataSetKey) cacheBag.get(i);
				}

				// load the logo objects from cache or database. Use DAOMgr for this.
				lgoData = this.daoMgr.loadAll(shopList, LgoData.class);
			}
		}

		return addLogoThumbnails(lgoData != null ? lgoData : new LgoData[0]);
	}

	/**
	 * Checks every mediaobj which is associated with the given logo variants.
	 * 
	 * @param keys
	 * @return true for each variant without special usage whose media objects are all usable.
	 * @throws ComoException
	 */
	public boolean[] isUsageAllowed(LvaKeyObj[] keys) throws ComoException {
		Date timeOfCreation;
		List<LvaKeyObj> lvaKeyList;
		SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor();
		List<LogoData> logoDataList;
		try {
			LogoFilter filter = new LogoFilter(sqlAcc);
			LvaData[] lvaDataArr = this.daoMgr.loadAll(keys, LvaData.class);
			logoDataList = filter.getLogoData(Arrays.asList(lvaDataArr));
			// The database's current date is read on the same connection and serves as the single
			// reference time for every media usability check.
			timeOfCreation = sqlAcc.getCurrentDate();
		} finally {
			DataSourceAccessHandler.closeStatement(sqlAcc);
		}

		boolean[] allowed = new boolean[keys.length];
		lvaKeyList = Arrays.asList(keys);
		for (LogoData logoData : logoDataList) {
			LvaData lvaData = logoData.getLogoVariant();
			// If a key occurs twice in keys, indexOf finds only the first index. With keys [A, A],
			// the second entry always stays false. Keys without loaded data or with special usage
			// also stay false.
			int index = lvaKeyList.indexOf(lvaData.createKeyObj());
			if (index > -1) {
				// Do not allow usage if LVASPES (special usage) is not 0

				if (lvaData.getLvaspes() == 0) {
					allowed[index] = true;// Preset the allowance with true. This can be set to false if a
																// mediaobject is not usable.

					if (logoData.getAssets() == null)
						continue;// Allowance is true since the variant entry is allowed to use and no
											// mediaobj is
											// connected to this variant.

					for (BldData bldData : logoData.getAssets()) {
						if (!MediaTools.isUseable(bldData, timeOfCreation)) {
							allowed[index] = false;// Is not allowed.
							break; // leave assets loop
						}
					}
				}
			}
		}
		return allowed;
	}

	/**
	 * Searches for all logos matching the <code>pattern</code>.
	 * 
	 * @param catTypeKey
	 * @param clusterKeys
	 * @param catTypeVariantKey
	 * @param pattern
	 * @param patternMode
	 * @param ignoreCase
	 *          true = ignore case
	 * @param checkVariantNames
	 * @return array of found logos.
	 * @throws ComoException
	 * @see #getLogos(LgoKeyObj[])
	 */
	public Logo[] findLogos(KtyKeyObj catTypeKey, CltKeyObj[] clusterKeys, KvtKeyObj catTypeVariantKey,
			String pattern, short patternMode,
			boolean ignoreCase, boolean checkVariantNames) throws ComoException {

		// Load logos and add them to cache
		Cache cache = ManagerCache.getInstance();
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)) {
			LogoFilter filter = new LogoFilter(sqlAcc);
			LgoData[] lgoData = filter.findLogos(catTypeKey, clusterKeys, catTypeVariantKey, pattern,
					patternMode, ignoreCase,
					checkVariantNames);
			// Every result is put into the cache, but the cache is not consulted before the query.
			for (int i = 0; i < lgoData.length; i++)
				cache.put(lgoData[i]);
			return addLogoThumbnails(lgoData);
		}

	}

	/**
	 * Finds the logo hierarchy path from the root down to key.
	 * 
	 * @param key
	 * @return logo keys from root to key with same value of key at the end of the path
	 * @throws ComoException
	 */
	public LgoKeyObj[] findPathToRoot(LgoKeyObj key) throws ComoException {

		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)) {
			LogoFilter filter = new LogoFilter(sqlAcc);
			return filter.findPathToRoot(key);
		}
	}

	/**
	 * Load logos visible for the user by name.
	 * 
	 * @param catalogType
	 * @param clusterKeys
	 * @param logonames
	 * @return List of logo data
	 * @throws ComoException
	 */
	public List<LogoData> getLogosByName(KtyKeyObj catalogType, CltKeyObj[] clusterKeys, String[] logonames)
			throws ComoException {
		SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor();
		try {
			LogoFilter filter = new LogoFilter(sqlAcc);
			LvaData[] lvaDataArr = filter.getLogosByName(catalogType, clusterKeys, logonames);
			return filter.getLogoData(Arrays.asList(lvaDataArr));
		} finally {
			DataSourceAccessHandler.closeStatement(sqlAcc);
		}
	}

	/**
	 * updates the data of the logo variant described by LvaKeyObj of <code>lvaData</code> with the values of
	 * <code>lvaData</code>.
	 * 
	 * @param lvaData
	 * @return key of object
	 * @throws ComoException
	 */
	public LvaKeyObj updateLogoVariant(LvaData lvaData) throws ComoException {
		Cache cache = ManagerCache.getInstance();
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)) {

			LogoUpdater logoUpdater = new LogoUpdater(sqlAcc);
			LvaKeyObj updatedLvaKey = logoUpdater.update(lvaData);
			// After the eviction the cache holds the caller's lvaData object itself. The message
			// is sent without a SidMsg wrapper, so LinksMgr.receive ignores it.
			cache.evict(updatedLvaKey);
			cache.put(lvaData);

			ManagerCache.getInstance().send(new LogoVariantUpdatedMsg(lvaData.createKeyObj()));

			return updatedLvaKey;
		}

	}

}
