/*
 * Looks up link category records for the session given at construction. getLinkCategoriesForType
 * caches, per category type key, the list of link category keys in a ListCacheBag, then resolves
 * each key through getLinkCategory and keeps only records of the requested type. getLinkCategory
 * wraps its key in an array and calls getLinkCategories, which reads sorted datasets on a fresh
 * statement each time.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.ArrayTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.linkcategory.LinkCategoryLoader;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LcaKeyObj;

import java.util.ArrayList;

public class LinkCategoryMgr implements IMgr {

	/**
	 * Discriminator in the cache ID that separates these entries from other IDs built on the same
	 * class and category type key.
	 */
	private static int LINKCATEGORIES_FOR_CATTYPE = 1;
	private final String sid;

	public LinkCategoryMgr(String sid) {
		this.sid = sid;
	}

	@Override
	public String sid() {
		return sid;
	}

	/**
	 * Liefert die Linkcategories eines Kategorietyps mit dem angegebenen Typ; die Keys je Kategorietyp werden
	 * gecacht.
	 */
	public LcaData[] getLinkCategoriesForType(int ctykey, short type) throws ComoException {
		Cache cache = ManagerCache.getInstance();
		LcaData[] result = null;
		LcaData data = null;
		ArrayList<LcaKeyObj> list = null;
		ArrayList<LcaData> newList = new ArrayList<>();

		ID id = new ID(getClass(), LINKCATEGORIES_FOR_CATTYPE, ctykey);
		ListCacheBag<LcaKeyObj> bag = (ListCacheBag<LcaKeyObj>) cache.get(id);

		if (bag == null) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid);) {
				result = LinkCategoryLoader.getLinkCategories(sqlAcc, new KtyKeyObj(ctykey));
			}

			// When the loader returns null no bag is created, and the null check on bag below then
			// makes the method return an empty array.
			if (result != null) {
				bag = new ListCacheBag<LcaKeyObj>(id);
			}

			for (int i = 0; result != null && i < result.length; i++) {
				bag.add(result[i].createKeyObj());
				// Besides the key list, each full record is cached as its own entry; the filtering
				// loop below resolves keys through getLinkCategory.
				cache.put(result[i]);
			}
			cache.put(bag);
		}
		result = null; // enable gc

		list = bag != null ? bag.getItems() : null;
		for (int i = 0; list != null && i < list.size(); i++) {
			data = getLinkCategory(list.get(i));
			// Filtering by type happens after the cache lookup, so one cached key list per
			// category type serves every type value; calls with types 1 and 2 for the same ctykey
			// share one bag.
			if (data != null && data.getLcatyps() == type) {
				newList.add(data);
			}
		}

		return newList.toArray(new LcaData[newList.size()]);
	}

	/**
	 * Liefert die Link Category Datensätze zu den übergebenen Linkcategory Keys, oder null, wenn keine gefunden
	 * wurden.
	 */
	public LcaData[] getLinkCategories(LcaKeyObj[] lcakeys) throws ComoException {
		SafeGuard.notNull(lcakeys, "Link category keys must not be null");
		LcaData[] lcaDatas = null;
		DataSet[] datas = null;

		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid);) {
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			datas = loader.loadSorted(lcakeys);
		}

		// An empty dataset array is treated the same as no result, so the method returns null, not
		// an empty array.
		if (datas != null && datas.length > 0) {
			lcaDatas = ArrayTools.cast(datas, new LcaData[datas.length]);
		}
		return lcaDatas;
	}

	/**
	 * Liefert Linkcategory Datensatz
	 */
	public LcaData getLinkCategory(LcaKeyObj lcakey) throws ComoException {
		SafeGuard.notNull(lcakey, "Link category key must not be null");
		LcaData[] datas = null;
		// The single key is wrapped in a one-element array to reuse the batch loader, and only its
		// first record is returned.
		LcaKeyObj[] lcaKeys = { lcakey };
		datas = getLinkCategories(lcaKeys);
		if (datas != null && datas.length > 0) {
			return datas[0];
		}
		return null;
	}

}
