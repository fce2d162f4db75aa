/*
 * Manages table matrices for one session id: each database call opens a cursor from
 * DataSourceAccessHandler and results go into the shared ManagerCache. Each catalog type key has a
 * cached list bag of key/name pairs for its matrices, and each full record is cached as its own
 * entry. Insert, update and delete write to the database first. They then patch that bag in place
 * when it is cached, so the list need not be reloaded. Delete also sends a message through the
 * cache.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.tabledata.TableGenDataProvider;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.messages.TableMatrixDeletedMsg;
import com.drasalor.lago.model.datasets.KeyNameData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TbmData;
import com.drasalor.lago.model.datasets.TbmKeyObj;

import java.util.List;

public class TableMatrixMgr implements IMgr
{
	private final String sid;

	/**
	 * Cached list of key/name pairs for the matrices of one catalog type key, found by the ID from
	 * createCacheBagId.
	 */
	private static class TbmCacheBag extends ListCacheBag<KeyNameData>
	{
		private TbmCacheBag(ID id)
		{
			super(id);
		}
	}

	private DAOMgr daoMgr = null;

	public TableMatrixMgr(String sid)
	{
		this.sid = sid;
		daoMgr = new DAOMgr(this.sid);
	}

	@Override
	public String sid()
	{
		return sid;
	}

	/**
	 * The ID pairs this class with the integer catalog type key, so each catalog type gets its own
	 * bag.
	 */
	private static final ID createCacheBagId(KtyKeyObj ktyKey)
	{
		return new ID(TableMatrixMgr.class, ktyKey.getKtykeyi());
	}

	public KeyNameData[] getMatrixInfo(KtyKeyObj ktyKey) throws ComoException
	{
		KeyNameData[] result = null;
		ID bagId = createCacheBagId(ktyKey);
		// A missing bag means the list is read from the database and cached; a cached bag is
		// answered without a cursor.
		TbmCacheBag bag = (TbmCacheBag) ManagerCache.getInstance().get(bagId);
		if (bag == null)
		{
			// load
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
			{
				// read matrixes
				TableGenDataProvider dataProvider = new TableGenDataProvider(sqlAcc);
				result = dataProvider.getMatrixesForKty(ktyKey);
			}

			// The bag is built only after the cursor is closed, so if the provider throws, nothing
			// is cached and the next call reads again.
			bag = new TbmCacheBag(bagId);
			for (int idx = 0; idx < result.length; idx++)
				bag.add(result[idx]);
			ManagerCache.getInstance().put(bag);
		}
		else
		{
			List<KeyNameData> items = bag.getItems();
			// The result is a new array, but its elements are the cached KeyNameData objects
			// themselves.
			result = items.toArray(new KeyNameData[items.size()]);
		}
		return result;
	}

	public TbmData getMatrix(TbmKeyObj tbmKey) throws ComoException
	{
		return (TbmData) daoMgr.load(tbmKey);
	}

	public int getFormatCount(TbmKeyObj tbmKey) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		{
			TableGenDataProvider dataProvider = new TableGenDataProvider(sqlAcc);
			return dataProvider.getFormatCount(tbmKey);
		}
	}

	public TbmKeyObj insertMatrix(TbmData tbmData) throws ComoException
	{
		// insert into database
		TbmKeyObj tbmKey;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		{
			DataHandler.insRow(tbmData, sqlAcc, true);
			tbmKey = tbmData.createKeyObj();
		}

		// update cache:
		ID bagId = createCacheBagId(new KtyKeyObj(tbmData.getTbmktykeyi()));
		// Writes the key from the key object back into the record before it is cached.
		tbmData.setTbmkeyi(tbmKey.getTbmkeyi());
		ManagerCache.getInstance().put(tbmData);

		// update meta data bag
		TbmCacheBag bag = (TbmCacheBag) ManagerCache.getInstance().get(bagId);
		// When the bag is not cached nothing is added here; the next getMatrixInfo reads the list
		// from the database, new row included.
		if (bag != null)
		{
			KeyNameData keyName = new KeyNameData();
			keyName.set_nKey(tbmKey.getTbmkeyi());
			keyName.set_aName(tbmData.getTbmbezc());
			bag.add(keyName);
		}
		return tbmKey;
	}

	public void deleteMatrix(TbmKeyObj tbmKey) throws ComoException
	{
		// load catalog type key (required for cache management)
		TbmData tbmData = getMatrix(tbmKey);
		// The record is read first because its catalog type key is needed to find the bag; if no
		// record is found, no delete and no message happen.
		if (tbmData != null)
		{
			// delete
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
			{
				TableGenDataProvider dataProvider = new TableGenDataProvider(sqlAcc);
				dataProvider.deleteMatrix(tbmKey);
			}
			// update cache:
			ID bagId = createCacheBagId(new KtyKeyObj(tbmData.getTbmktykeyi()));
			TbmCacheBag bag = (TbmCacheBag) ManagerCache.getInstance().get(bagId);
			if (bag != null)
			{
				// Only the first entry with the matrix key is removed, and the other entries keep
				// their order.
				for (int idx = 0; idx < bag.size(); idx++)
					if (bag.get(idx).get_nKey() == tbmKey.getTbmkeyi())
					{
						bag.remove(idx);
						break;
					}
			}
			// notify others
			SidMsg message = new SidMsg(sid, new TableMatrixDeletedMsg(tbmKey));
			// Wraps the deletion in a SidMsg so listeners on the cache receive the session id with
			// it.
			ManagerCache.getInstance().send(message);
		}
	}

	public void updateMatrix(TbmData tbmData) throws ComoException
	{
		// update to database
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		{
			DataHandler.updRow(tbmData, sqlAcc);
		}
		// update cache:
		ID bagId = createCacheBagId(new KtyKeyObj(tbmData.getTbmktykeyi()));
		ManagerCache.getInstance().put(tbmData);

		// update meta data bag
		TbmCacheBag bag = (TbmCacheBag) ManagerCache.getInstance().get(bagId);
		if (bag != null)
		{
			KeyNameData keyName = null;
			// The entry for the key is taken out and re-added at the end with the new name, e.g.
			// bag [1,2,3] after updating key 2 becomes [1,3,2]; if the key is not in the bag, a
			// new entry is created and appended.
			for (int idx = 0; idx < bag.size(); idx++)
				if (bag.get(idx).get_nKey() == tbmData.getTbmkeyi())
				{
					keyName = bag.get(idx);
					bag.remove(idx);
					break;
				}
			if (keyName == null)
			{
				keyName = new KeyNameData();
				keyName.set_nKey(tbmData.getTbmkeyi());
			}
			keyName.set_aName(tbmData.getTbmbezc());
			bag.add(keyName);
		}
	}
}
