package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.grid.GridLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.CatalogTypeDeletedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.GrdData;
import com.drasalor.lago.model.datasets.GrdKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

/**
 * The grid manager provides access to the data necessary to work with grids.
 *
 */
public class GridMgr implements IMgr
{
	private static boolean registeredListener = false;
	private static final int CAT_TYPE_GRIDS = 1;
	private final String sid;
	private DAOMgr daoMgr = null;
	private Cache cache = null;

	private static class Listener implements IMsgListener
	{
		public Listener() {
		}
	
		@Override
		public void receive(IMsg message)
		{
			if (message instanceof SidMsg) {
				GridMgr.receive((SidMsg) message);
			}
		}
	}

	public GridMgr(String sid)
	{
		this.sid = sid;

		init();
	}

	@Override
	public String sid()
	{
		return this.sid;
	}

	/**
	 * Get all grids for a catalog type. The grids are cached and will be
	 * evicted, when the catalog type is deleted.
	 *
	 * @param catalogTypeKey catalog type, the grid definitions are searched for
	 * @return List of grid definitions for this catalog type
	 * @throws ComoException if something went wrong with the access
	 */
	public GrdData[] getAll(KtyKeyObj catalogTypeKey) throws ComoException
	{
		SafeGuard.notNull(catalogTypeKey, "Missing catalog type key");
		GrdData[] result = null;
		ListCacheBag<GrdKeyObj> bag = null;
		// The bag ID comes from ktykeyi, and key 0 is rejected.
		ID bagId = getCatalogTypeBagId(catalogTypeKey.getKtykeyi());

		bag = (ListCacheBag<GrdKeyObj>) cache.get(bagId);

		if (bag == null) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
				result = GridLoader.loadAll(sqlAcc, catalogTypeKey);

				// An empty bag is cached even when the loader returns null. That stops later calls
				// for a catalog type without grids from hitting the database, and they get an
				// empty array instead of null.
				bag = new ListCacheBag<GrdKeyObj>(bagId);

				if (result != null) {
					for (int i = 0; i < result.length; i++) {
						bag.add(result[i].createKeyObj());
						cache.put(result[i]);
					}
				} else {
					result = new GrdData[0];
				}
				cache.put(bag);
			}
		} else {
			// Later calls rebuild the result in sorted order from the cached grid keys.
			DataSetKey[] shopList = bag.getItems().toArray(new DataSetKey[bag.size()]);
			result = getDaoMgr().loadSorted(shopList, GrdData.class);
		}

		return result;
	}

	/**
	 * Evicts the cached grids of the catalog types named by a catalog type deleted message.
	 *
	 * @param sidMessage message wrapping the catalog type message
	 */
	private static void receive(IMsg sidMessage)
	{
		if (!(sidMessage instanceof SidMsg)) {
			return;
		}
		IMsg message = ((SidMsg) sidMessage).getMessage();

		if (message instanceof CatalogTypeDeletedMsg) {
			CatalogTypeDeletedMsg catTypeDelMsg = (CatalogTypeDeletedMsg) message;

			Cache cache = ManagerCache.getInstance();

			for (int i = 0; i < catTypeDelMsg.size(); i++)
			{
				KtyKeyObj catTypeKey = catTypeDelMsg.get(i);
				ID bagId = getCatalogTypeBagId(catTypeKey.getKtykeyi());
				// Each cached grid and then the bag are evicted, so the next getAll reloads from
				// the database. Catalog types with no cached bag are skipped.
				ListCacheBag bag = (ListCacheBag) cache.get(bagId);

				if (bag != null)
				{
					for (int j = 0; j < bag.size(); j++) {
						cache.evict(bag.get(j));
					}

					cache.evict(bagId);
				}
			}
		}
	}

	/**
	 * Get the cache bag id for this catalog type. Cache is filled with the
	 * grids for this catalog type.
	 *
	 * @param catalogTypeKey catalog type for the cache bag id
	 * @return BagId of the cached grid definitions
	 */
	private static ID getCatalogTypeBagId(int catalogTypeKey) {
		// A zero key would collide for every catalog type without a key, so it is rejected.
		SafeGuard.isFalse(catalogTypeKey == 0, "Missing catalog type key");

		return new ID(GridMgr.class, CAT_TYPE_GRIDS, catalogTypeKey);
	}

	/**
	 * Initialize the manager.
	 */
	private void init() {
		this.cache = ManagerCache.getInstance();

		// Registration happens once per loaded class, and the static receive handles messages for
		// all instances.
		if (!registeredListener) {
			registeredListener = true;
			ManagerCache.getInstance().addListener(new Listener());
		}
	}

	private DAOMgr getDaoMgr()
	{
		// The DAO manager is created lazily for this manager's sid.
		if (null == this.daoMgr) {
			this.daoMgr = new DAOMgr(sid());
		}
		return this.daoMgr;
	}
}
