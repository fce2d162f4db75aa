/*
 * Reads, creates, updates and deletes supplier and supplier favorite records for one sid. Each
 * call opens its own cursor from DataSourceAccessHandler inside try-with-resources, so the cursor
 * is closed before any cache or message work starts. Creations reload the new rows through DAOMgr,
 * put them into ManagerCache and broadcast a created message wrapped in a SidMsg. Updates put the
 * given data into the cache and broadcast an updated message, while deletions only broadcast. A
 * single static listener, registered by the first instance, turns SupplierUpdatedMsg and
 * SupplierDeletedMsg into cache evictions of the listed supplier keys. Reads go straight to the
 * loaders and are not cached here.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.suppliers.SuppliersCreator;
import com.drasalor.lago.lfc.suppliers.SuppliersLoader;
import com.drasalor.lago.lfc.suppliers.SuppliersRemover;
import com.drasalor.lago.lfc.suppliers.SuppliersUpdater;
import com.drasalor.lago.lfc.suppliers.favorites.FavoritesCreator;
import com.drasalor.lago.lfc.suppliers.favorites.FavoritesLoader;
import com.drasalor.lago.lfc.suppliers.favorites.FavoritesRemover;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.messages.SupplierCreatedMsg;
import com.drasalor.lago.messages.SupplierDeletedMsg;
import com.drasalor.lago.messages.SupplierFavoritesCreatedMsg;
import com.drasalor.lago.messages.SupplierFavoritesDeletedMsg;
import com.drasalor.lago.messages.SupplierUpdatedMsg;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.FadData;
import com.drasalor.lago.model.datasets.FadKeyObj;
import com.drasalor.lago.model.enums.SupplierTypesEnum;

import java.util.HashSet;
import java.util.Set;

public class SupplierMgr implements IMgr {
	/**
	 * Shared by every instance, so only the first SupplierMgr constructed registers a Listener;
	 * later instances for other sids rely on that same static listener.
	 */
	private static boolean registeredListener = false;
	private final String sid;
	/**
	 * Created per instance in init with this manager's sid, and used only to reload freshly
	 * inserted rows before they are cached.
	 */
	private DAOMgr daoMgr = null;

    public SupplierMgr(String sid) {
        this.sid = sid;
        init();
    }

    private void init() {
    	daoMgr = new DAOMgr(sid);
    	if (! registeredListener) {
    		registeredListener = true;
    		ManagerCache.getInstance().addListener(new Listener());
    	}
    }

	@Override
	public String sid() {
		return sid;
	}
	/**
	 * Only SidMsg-wrapped SupplierUpdatedMsg or SupplierDeletedMsg causes work: every listed
	 * supplier key is evicted from the cache. All other messages are ignored.
	 */
	static void receive(IMsg sidMessage) {
		int i = 0;
		IMsg message = null;

		// Messages not wrapped in a SidMsg are ignored. The sid inside the wrapper is never
		// compared with any manager's sid, so evictions apply to the shared cache whichever sid
		// sent the message.
		if (! (sidMessage instanceof SidMsg)) {
			return;
		}

		message = ((SidMsg) sidMessage).getMessage();
		if (message instanceof SupplierUpdatedMsg || message instanceof SupplierDeletedMsg) {
			// All keys are collected first, so one evict call covers every key in the message.
			CacheCleaner cleaner = new CacheCleaner();
			// Assumes a SupplierUpdatedMsg or SupplierDeletedMsg is a DataSetMsg whose items are
			// AdrKeyObj. Any other item type throws ClassCastException here.
			DataSetMsg dataSetMsg = (DataSetMsg) message;

			for (i=0; i<dataSetMsg.size(); i++) {
				cleaner.addSupplierKey((AdrKeyObj) dataSetMsg.get(i));
			}
			ManagerCache.getInstance().evict(cleaner);
		}
	}

	/**
	 * Read methods pass the sid's rights checker to SuppliersLoader, unlike the write methods
	 * below; the result comes straight from the loader without touching ManagerCache.
	 */
	public AdrKeyObj[] getSuppliers(SupplierTypesEnum supplierType,
									CltKeyObj[] clusterFilter)
	throws ComoException {
		// The cursor is closed by try-with-resources after the loader returns, and also when it
		// throws.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
	        	SuppliersLoader loader = new SuppliersLoader(sqlAcc,
	        			  new RightsMgr(sid).getRightsChecker());
            return loader.getSuppliers(supplierType,
            						   clusterFilter);
        }
	}

	public AdrKeyObj[] findSuppliers(SupplierTypesEnum supplierType,
	                                 String firmName,
	                                 String contactPerson,
	                                 String phoneNumber,
	                                 String faxNumber,
	                                 String email,
	                                 String userNameForFavorites,
	                                 CltKeyObj[] clusterFilter)
	throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
	        	SuppliersLoader loader = new SuppliersLoader(sqlAcc,
	        			  new RightsMgr(sid).getRightsChecker());
            return loader.findSuppliers(supplierType,
            							firmName,
            							contactPerson,
            							phoneNumber,
            							faxNumber,
            							email,
            							userNameForFavorites,
            							clusterFilter);
        }

	}

	/**
	 * Returns the new key, or null when the creator returns none; in that case nothing is loaded,
	 * cached or announced.
	 */
	public FadKeyObj addFavorite(FadData data)
	throws ComoException {
		FadKeyObj newKey;
		SafeGuard.notNull(data, "The favorite data must not be null");

		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			FavoritesCreator creator = new FavoritesCreator(sqlAcc);
			newKey = creator.addFavorites(data);
        }

		// Cache and message work happens only after the cursor is closed, and only if the new row
		// can be loaded back; if load returns null the key is still returned, but no
		// SupplierFavoritesCreatedMsg is sent.
		if (newKey != null) {
			FadData newData = (FadData) (Object) daoMgr.load(newKey);
            if (newData != null) {
                ManagerCache.getInstance().put(newData);
                SidMsg message = new SidMsg(sid,
                        new SupplierFavoritesCreatedMsg(newKey));
                ManagerCache.getInstance().send(message);
            }
        }
        return newKey;
	}

	/**
	 * Follows the same insert, reload, cache and announce sequence as addFavorite, using
	 * SupplierCreatedMsg. The listener here does not react to created messages, so the freshly put
	 * entry is not evicted by it.
	 */
	public AdrKeyObj addSupplier(AdrData data)
	throws ComoException {
		AdrKeyObj newKey;
		SafeGuard.notNull(data, "The supplier data must not be null");

		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			SuppliersCreator creator = new SuppliersCreator(sqlAcc);
			newKey = creator.addSupplier(data);
        }

		if (newKey != null) {
			AdrData newData = (AdrData) daoMgr.load(newKey);
            if (newData != null) {
                ManagerCache.getInstance().put(newData);
                SidMsg message = new SidMsg(sid,
                        new SupplierCreatedMsg(newKey));
                ManagerCache.getInstance().send(message);
            }
        }
        return newKey;
	}

	/**
	 * In the batch form, all rows go through one cursor and one addSuppliers call. loadAll then
	 * reloads them as AdrData in one step, and a single SupplierCreatedMsg carries every new key.
	 */
	public AdrKeyObj[] addSuppliers(AdrData[] datas)
	throws ComoException {
		AdrKeyObj[] newKeys;
		SafeGuard.notNull(datas, "The supplier datas must not be null");

		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			SuppliersCreator creator = new SuppliersCreator(sqlAcc);
			newKeys = creator.addSuppliers(datas);
        }

		if (newKeys != null) {
			AdrData[] newDatas = daoMgr.loadAll(newKeys, AdrData.class);
            if (newDatas != null) {
                ManagerCache.getInstance().put(newDatas);
                SidMsg message = new SidMsg(sid,
                        new SupplierCreatedMsg(newKeys));
                ManagerCache.getInstance().send(message);
            }
        }
        return newKeys;
	}

	/**
	 * If the remover throws, the exception propagates after the cursor is closed and no
	 * SupplierFavoritesDeletedMsg is sent. Nothing is evicted locally here, since the listener
	 * ignores favorite messages.
	 */
	public void deleteFavorite(FadKeyObj favorite)
	throws ComoException {
		SafeGuard.notNull(favorite, "The favorites key must not be null");

		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			FavoritesRemover remover = new FavoritesRemover(sqlAcc);
			remover.deleteFavorite(favorite);
        }
        SidMsg message = new SidMsg(sid,
                new SupplierFavoritesDeletedMsg(favorite));
        ManagerCache.getInstance().send(message);
	}

	public void deleteFavorites(FadKeyObj[] favorites)
	throws ComoException {
		SafeGuard.notNull(favorites, "The favorites keys must not be null");

		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			FavoritesRemover remover = new FavoritesRemover(sqlAcc);
			remover.deleteFavorites(favorites);
        }
        SidMsg message = new SidMsg(sid,
                new SupplierFavoritesDeletedMsg(favorites));
        ManagerCache.getInstance().send(message);
	}

	/**
	 * Deletion sends SupplierDeletedMsg, which the static listener turns into an eviction of every
	 * cached item whose id is this AdrKeyObj.
	 */
	public void deleteSupplier(AdrKeyObj supplier)
	throws ComoException {
		SafeGuard.notNull(supplier, "The supplier key must not be null");

		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			SuppliersRemover remover = new SuppliersRemover(sqlAcc);
			remover.deleteSupplier(supplier);
        }
        SidMsg message = new SidMsg(sid,
                new SupplierDeletedMsg(supplier));
        ManagerCache.getInstance().send(message);
	}

	/**
	 * An empty array is still passed to the remover and still produces a message, because only
	 * null is rejected.
	 */
	public void deleteSuppliers(AdrKeyObj[] suppliers)
	throws ComoException {
		SafeGuard.notNull(suppliers, "The suppliers keys must not be null");

		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			SuppliersRemover remover = new SuppliersRemover(sqlAcc);
			remover.deleteSuppliers(suppliers);
        }
        SidMsg message = new SidMsg(sid,
                new SupplierDeletedMsg(suppliers));
        ManagerCache.getInstance().send(message);
	}

	/**
	 * Favorites are loaded on each call for the given user name and never cached; the loader's
	 * array is returned as is.
	 */
	public FadData[] getFavorites(String userName)
	throws ComoException {
		FadData[] favorites = null;

		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			FavoritesLoader loader = new FavoritesLoader(sqlAcc);
			favorites = loader.getFavorites(userName);
        }

		return favorites;
	}

	/**
	 * After the update succeeds, the passed object itself, not a reloaded copy, is put into
	 * ManagerCache.
	 */
	public void updateSupplier(AdrData adrData) throws ComoException {
		SafeGuard.notNull(adrData, "The supplier data must not be null");

		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			SuppliersUpdater updater = new SuppliersUpdater(sqlAcc);
			updater.updateSupplier(adrData);
        }

        ManagerCache.getInstance().put(adrData);
        // The message carries the key built by createKeyObj, which is what the listener's
        // CacheCleaner compares against cached ids.
        SidMsg message = new SidMsg(sid,
                new SupplierUpdatedMsg(adrData.createKeyObj()));
        ManagerCache.getInstance().send(message);
	}

	public void updateSuppliers(AdrData[] adrDatas) throws ComoException {
		SafeGuard.notNull(adrDatas, "The suppliers data must not be null");

		// An empty array returns before a cursor is opened, so no update runs and no message is
		// sent.
		if (adrDatas == null || adrDatas.length == 0) {
			return;
		}

		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			SuppliersUpdater updater = new SuppliersUpdater(sqlAcc);
			updater.updateSuppliers(adrDatas);
        }

		// keys[i] corresponds to adrDatas[i]. Each data object is cached right after its key is
		// built, and one SupplierUpdatedMsg then lists all the keys.
		AdrKeyObj[] keys = new AdrKeyObj[adrDatas.length];
        for (int i=0; i<adrDatas.length; i++) {
        	keys[i] = adrDatas[i].createKeyObj();
        	ManagerCache.getInstance().put(adrDatas[i]);
        }
        SidMsg message = new SidMsg(sid,
                new SupplierUpdatedMsg(keys));
        ManagerCache.getInstance().send(message);
	}


	/**
	 * Eviction filter built from one message: it holds the supplier keys collected by receive and
	 * decides for each cached item whether it goes.
	 */
	private static class CacheCleaner implements Cache.IEvict {
		Set<AdrKeyObj> adrKeys = new HashSet<AdrKeyObj>();

		CacheCleaner() {
		}
		public void addSupplierKey(AdrKeyObj adrKey) {
			// Stores a new AdrKeyObj built from the given key instead of the message's own
			// instance; the HashSet drops keys already present.
			adrKeys.add(new AdrKeyObj(adrKey));
		}

		@Override
		public boolean mayEvict(ICacheable item) {
			// Only items whose id is an AdrKeyObj can match, so cached objects keyed by any other
			// id type are never evicted by this cleaner.
			Object key = item.getId();

			if (key instanceof AdrKeyObj) {
				if (adrKeys.contains(key)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Registered with ManagerCache, this listener forwards every message to the static
	 * SupplierMgr.receive, which does the filtering.
	 */
	private static class Listener implements IMsgListener {
		public Listener() {
		}
        @Override
        public void receive(IMsg message) {
           SupplierMgr.receive(message);
        }
	}
}
