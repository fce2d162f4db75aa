package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.freedays.FreeDaysLoader;
import com.drasalor.lago.lfc.freedays.FreeDaysSettings;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.FreedaysDeletedMsg;
import com.drasalor.lago.messages.FreedaysUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.FrdData;

/**
 * FreeDaysMgr provides access to all free workdays (including weekend days), which are
 * configured for a central service or a single user. It does not provide an interface
 * to maintain any days or check for certain rules. It simply provides the data.
 *
 */
public class FreeDaysMgr implements IMgr
{
	private final String sid;

	// event handling
	private static boolean registeredListener = false;
	private DAOMgr daoMgr;

	private Cache cache = null;

	/**
	 * These values separate common bags from per-user bags in the cache ID, and receive builds the
	 * same IDs to evict them.
	 */
	private static final int FREEDAYS_COMMON = 1;
	private static final int FORUSER = 2;

	// Workdays Saturday and Sunday?
	private boolean[] isWorkdaySaturdaySunday = null;

	/**
	 * Get all free days, which are available for all users.
	 *
	 * @return free days, which are available for all users
	 * @throws ComoException when something went wrong with the access
	 */
	public FrdData[] getAllCommon() throws ComoException
	{
		FrdData[] result = null;
		DataSet[] daoResult = null;
		DataSetKey[] freedaysList = null;

		// The first call loads from the database and caches each row plus a bag of their keys.
		// Later calls rebuild the result from the cached keys. A null loader result caches nothing
		// and is returned as null.
		ID bagId = new ID(getClass(), FREEDAYS_COMMON);

		ListCacheBag bag = (ListCacheBag) cache.get(bagId);

		if (bag == null) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid()).getCursor()) {
				FreeDaysLoader loader = new FreeDaysLoader(sqlAcc);

				result = loader.getAllCommon();

				if (result != null) {
					bag = new ListCacheBag(bagId);
					for (int i = 0; i < result.length; i++) {
						bag.add(result[i].createKeyObj());
						cache.put(result[i]);
					}
					cache.put(bag);
				}
			}
		} else {
			// The cached keys are loaded through the DAO in sorted order.
			freedaysList = (DataSetKey[]) bag.getItems().toArray( new DataSetKey[bag.size()] );

			daoResult = getDAOService().loadSorted(freedaysList);
			result = new FrdData[daoResult.length];
			// arraycopy converts DataSet[] to FrdData[] and throws ArrayStoreException for any
			// element that is not FrdData.
			System.arraycopy(daoResult, 0, result, 0, daoResult.length);
		}

		return result;
	}

	/**
	 * Get free days for a user, which should be used in the date functionality
	 * etc. for this user.
	 *
	 * @param userKey user, the free days are requested for
	 * @return free days with description
	 * @throws ComoException when something went wrong with the access
	 */
	public FrdData[] getAllForUser(BnuKeyObj userKey) throws ComoException
	{
		FrdData[] result = null;
		DataSet[] daoResult = null;
		DataSetKey[] freedaysList = null;

		// The user bag is keyed by user name, which must match the ID built in receive.
		ID bagId = new ID(getClass(), FORUSER, userKey.getBnunamc());

		ListCacheBag bag = (ListCacheBag) cache.get(bagId);

		if (bag == null) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid()).getCursor()) {
				FreeDaysLoader loader = new FreeDaysLoader(sqlAcc);

				result = loader.getAllForUser(userKey);
			}
			if (result != null) {
				bag = new ListCacheBag(bagId);
				for (int i = 0; i < result.length; i++) {
					bag.add(result[i].createKeyObj());
					cache.put(result[i]);
				}
				cache.put(bag);
			}
		} else {
			freedaysList = (DataSetKey[]) bag.getItems().toArray( new DataSetKey[bag.size()] );

			daoResult = getDAOService().loadSorted(freedaysList);
			result = new FrdData[daoResult.length];
			System.arraycopy(daoResult, 0, result, 0, daoResult.length);
		}

		return result;
	}

	/**
	 * Check, if Saturdays should be handled like workdays.
	 *
	 * @return true, if Saturdays should be used as workdays
	 * @throws ComoException when something went wrong with the access
	 */
	public boolean isWorkSaturday() throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid()).getCursor()) {
			// This array belongs to this manager instance and its site. It is loaded once
			// on first use and never evicted by messages. Index 0 is Saturday and index 1 is
			// Sunday.
			if (null == isWorkdaySaturdaySunday) {
				isWorkdaySaturdaySunday = FreeDaysSettings.isWorkWeekend(sqlAcc);
			}
			return isWorkdaySaturdaySunday[0];
		}
	}

	/**
	 * Check, if Sundays should be handled like workdays.
	 *
	 * @return true, if Sundays should be used as workdays
	 * @throws ComoException when something went wrong with the access
	 */
	public boolean isWorkSunday() throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid()).getCursor()) {
			if (null == isWorkdaySaturdaySunday) {
				isWorkdaySaturdaySunday = FreeDaysSettings.isWorkWeekend(sqlAcc);
			}
			return isWorkdaySaturdaySunday[1];
		}
	}

	/**
	 * Construct the free days manager.
	 *
	 * @param sid site, the free days should occur
	 */
	public FreeDaysMgr(String sid)
	{
		this.sid = sid;

		init();
	}

	/**
	 * Initialize the manager completely
	 */
	private void init()
	{
		cache = ManagerCache.getInstance();

		// The listener is registered once per loaded class, and its handler is static for all
		// instances.
		if (!registeredListener) {
			registeredListener = true;
			ManagerCache.getInstance().addListener(new Listener());
		}
	}

	@Override
	public String sid()
	{
		return sid;
	}

	/**
	 * Get the DAO cache access service.
	 *
	 * @return DAO cache service
	 */
	private DAOMgr getDAOService()
	{
		// The DAO manager is created lazily on first use.
		if (daoMgr == null) {
			daoMgr = new DAOMgr(sid());
		}
		return daoMgr;
	}

	/**
	 * Handle lfc events, clear cache.
	 */
	private static class Listener implements IMsgListener
	{
		public Listener() {
		}

		@Override
		public void receive(IMsg message)
		{
			if (message instanceof SidMsg) {
				FreeDaysMgr.receive((SidMsg) message);
			}
		}
	}

	/**
	 * Evicts the cached free day bags named by a free days deleted or updated message.
	 *
	 * @param sidMessage message wrapping the free days message
	 */
	private static void receive(IMsg sidMessage)
	{
		if (!(sidMessage instanceof SidMsg)) {
			return;
		}
		IMsg message = ((SidMsg) sidMessage).getMessage();

		// A null user key means the common free days changed. Only the bag is evicted, so the next
		// get reloads from the database.
		if (message instanceof FreedaysDeletedMsg || message instanceof FreedaysUpdatedMsg)
		{
			DataSetMsg bnuMsg = (DataSetMsg) message;

			BnuKeyObj[] bnuKeys = new BnuKeyObj[bnuMsg.size()];

			for (int i = 0; i < bnuMsg.size(); i++) {
				bnuKeys[i] = (BnuKeyObj) bnuMsg.get(i);
				ID bagId;
				if (null == bnuKeys[i]) {
					bagId = new ID(FreeDaysMgr.class, FREEDAYS_COMMON);
				} else {
					bagId = new ID(FreeDaysMgr.class, FORUSER, bnuKeys[i].getBnunamc());
				}
				ManagerCache.getInstance().evict(bagId);
			}
		}
	}
}
