package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.PriceFilter;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

/**
 * Looks up price keys through PriceFilter. Every returned key is then evicted from the cache
 * obtained from ManagerCache.getInstance().
 */
public class FilterPricesMgr implements IMgr {

	private final String sid;
	private Cache cache = null;



	public FilterPricesMgr(String sid) {
		this.sid = sid;
		cache = ManagerCache.getInstance();
	}



	public String sid() {
		return sid;
	}



	/**
	 * Returns filtered, sorted and structured list of article keys with their price dates keys.
	 *
	 * @param articleKeys Key array of key objects holding article key and country-set.
	 * @param searchItems Value, fieldname and opt of filter item to search by.
	 * @param sortItems Field and sort direction of filter item to sort by.
	 * @return Filtered, sorted and structured list of PrsKeyObj objects.
	 * @throws ComoException If accessing the database fails.
	 */
	public PrsKeyObj[] getPriceKeys(ArtKeyObj[] articleKeys, SearchItemData[] searchItems,
			SortItemData[] sortItems) throws ComoException
	{
		try(SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			PriceFilter filter = new PriceFilter(sqlAcc);
		    // The cursor is closed only after the eviction has run on the filter result.
		    return checkVersion(filter.getPriceKeys(articleKeys, searchItems, sortItems));
		}
	}



	/**
	 * Evicts all given keys from cache.
	 * There is no version check to do, just evict everything.
	 *
	 * @param keys Keys which might be outdatet in cache.
	 * @return Given array with keys.
	 */
	private PrsKeyObj[] checkVersion(PrsKeyObj[] keys) {
		// A null filter result is passed on as null.
		if (null == keys) {
			return null;
		}

		for (int i = 0; i < keys.length; i++) {
			cache.evict(keys[i]);
		}

		return keys;
	}

}
