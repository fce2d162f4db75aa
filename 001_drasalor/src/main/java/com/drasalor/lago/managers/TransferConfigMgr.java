package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.transfer.config.TransferConfigCreator;
import com.drasalor.lago.lfc.transfer.config.TransferConfigEraser;
import com.drasalor.lago.lfc.transfer.config.TransferConfigLoader;
import com.drasalor.lago.lfc.transfer.config.TransferConfigUpdater;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.UntTypeEnum;

public class TransferConfigMgr implements IMgr
{
	/**
	 * Forwards cache messages to this class.
	 */
	private static class Listener implements IMsgListener
	{
		public Listener()
		{
		}

		@Override
		public void receive(IMsg message)
		{
			TransferConfigMgr.receive(message);
		}
	}

	/**
	 * This is a static flag, so the listener is added once for the class rather than once per
	 * instance.
	 */
	private static boolean registeredListener = false;
	private final String sid;
	private DAOMgr daoMgr = null;
	private Cache cache = null;

	/**
	 * @param sid the session id with which this instance is associated.
	 */
	public TransferConfigMgr(String sid)
	{
		this.sid = sid;
		cache = ManagerCache.getInstance();
		init();
	}

	@Override
	public String sid()
	{
		return sid;
	}

	private void init()
	{
		daoMgr = new DAOMgr(sid);
		if (!registeredListener)
		{
			registeredListener = true;
			ManagerCache.getInstance().addListener(new Listener());
		}
	}

	static void receive(IMsg sidMessage)
	{
	}

	/**
	 * Returns transfer configurations as requested.
	 *
	 * @param ktyKeyObj the catalog type key; value may not be null
	 * @param kind      determines what kind of transfer configs are to be read
	 * @return transfer config data.
	 * @throws ComoException in case of an error.
	 */
	public UntData[] getTransferConfigs(KtyKeyObj ktyKeyObj, UntTypeEnum kind) throws ComoException
	{
		if (ktyKeyObj == null)
			throw new IllegalArgumentException("Missing catalog type key");
		UntData[] result = null;
		// The bag holds only keys. The UntData records are cached on their own, each under its
		// key.
		ID bagId = createBagId(ktyKeyObj, kind);
		// possibility that multiple threads hit the database in parallel to obtain same result set
		ListCacheBag<UntKeyObj> bag = (ListCacheBag<UntKeyObj>) cache.get(bagId);
		if (bag == null)
		{
			// read configs from DB
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid()))
			{
				TransferConfigLoader loader = new TransferConfigLoader(sqlAcc);
				result = loader.getTransferConfigs(ktyKeyObj, kind);
			}
			// A null result is turned into an empty array, so an empty bag gets cached and the
			// database is not asked again for this type and kind.
			if (null == result)
				result = new UntData[0];
			bag = new ListCacheBag<>(bagId);
			for (int i = 0; i < result.length; i++)
			{
				bag.add(result[i].createKeyObj());
				cache.put(result[i]);
			}
			cache.put(bag);
		}
		else
		{
			// On a hit, the records are fetched through daoMgr by their cached keys.
			UntKeyObj[] untKeyObjs = bag.getItems().toArray(new UntKeyObj[bag.size()]);
			result = daoMgr.loadSorted(untKeyObjs, UntData.class);
		}
		return result;
	}

	/**
	 * Adds a set of configurations.
	 *
	 * @param untDatas a list of objects to be added
	 * @throws ComoException in case of an error.
	 */
	public UntData[] add(KtyKeyObj ktykey, UntData[] untDatas) throws ComoException
	{
		UntData[] untdataDB;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid()))
		{
			untdataDB = TransferConfigCreator.createTransferConfiguration(sqlAcc, ktykey, untDatas);
		}

		// The records returned by the creator are cached, so the cache holds the same objects that
		// are returned to the caller.
		for (int i = 0; i < untdataDB.length; i++)
		{
			cache.put(untdataDB[i]);
		}
		cache.evict(createBagId(ktykey, null));
		for (UntTypeEnum kind : UntTypeEnum.values())
		{
			cache.evict(createBagId(ktykey, kind));
		}
		return untdataDB;
	}

	/**
	 * Updates a set of existing configurations.
	 *
	 * @param untDatas a list of data as to be stored
	 * @throws ComoException in case of an error.
	 */
	public void update(UntData[] untDatas) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid()))
		{
			TransferConfigUpdater.updateTransferConfiguration(sqlAcc, untDatas);
		}
		for (int i = 0; i < untDatas.length; i++)
		{
			cache.put(untDatas[i]);
		}
	}

	/**
	 * Deletes a set of configurations.
	 *
	 * @param untKeys keys to elements to be deleted
	 * @throws ComoException in case of an error.
	 */
	public void delete(UntKeyObj[] untKeys) throws ComoException
	{
		for (int i = 0; i < untKeys.length; i++)
		{
			cache.evict(untKeys[i]);
			// The bags of the configuration's catalog type list its key, so each of them is read again.
			UntKeyObj untKey = untKeys[i];
			cache.evict(item -> item instanceof ListCacheBag<?> bag && bag.contains(untKey));
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid()))
		{
			TransferConfigEraser.delete(sqlAcc, untKeys);
		}
	}

	/**
	 * The kind is part of the ID, so each kind has its own bag for the same catalog type. A null
	 * ktykey trips the SafeGuard check.
	 */
	private static final ID createBagId(KtyKeyObj ktykey, UntTypeEnum kind)
	{
		SafeGuard.isFalse(null == ktykey, "Missing key");
		return new ID(TransferConfigMgr.class, new Object[]{ktykey, kind});
	}
}
