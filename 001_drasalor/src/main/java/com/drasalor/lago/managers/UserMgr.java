package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;

import java.util.ArrayList;

/**
 * The Class UserMgr.
 */
public class UserMgr implements IMgr {

	/** to get cluster of user */
	private static final String CLUSTER_OF_USER = "CLUSTER_OF_USER";
	
	/** The bag id all users. */
	private static final ID bagIdAllUsers = new ID(UserMgr.class, 1);

	/**
	 * Bag ids share UserMgr.class as the first element: (1) for all users, (user name) for
	 * same-cluster users, (cluster key array) for a cluster filter and (CLUSTER_OF_USER, user
	 * name) for a user's clusters.
	 */
	private static final ID ID_GLOBAL_USERS = new ID(UserMgr.class, "ID_GLOBAL_USERS");

	/** The registered listener. */
	private static boolean registeredListener = false;

	/** The sid. */
	private final String sid;

	/** The dao mgr. */
	private final DAOMgr daoMgr;

	/** The cache. */
	private Cache cache = null;

	/**
	 * Instantiates a new user manager.
	 *
	 * @param sid the sid
	 */
	public UserMgr(final String sid) {
		this.sid = sid;
		this.daoMgr = new DAOMgr(this.sid);
		this.cache = ManagerCache.getInstance();

		// The static flag lets only the first manager register the shared listener.
		if (!registeredListener) {
			registeredListener = true;
			ManagerCache.getInstance().addListener(new MyMsgListener());
		}
	}

	/**
	 * Gets the all users.
	 *
	 * @return the all users
	 * @throws ComoException the Como exception.
	 */
	public BnuData[] getAllUsers() throws ComoException {
		BnuData[] result = null;
		ListCacheBag<BnuKeyObj> bag = (ListCacheBag<BnuKeyObj>) cache.get(bagIdAllUsers);
		// On a miss, users are cached one by one and the bag keeps only their keys. If the loader
		// returns null, nothing is cached, null is returned and the next call queries again.
		if (bag == null) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
				UserLoader userLoader = new UserLoader(sqlAcc); 
				result = userLoader.getAllUsers();
			}
			if (result != null) {
				bag = new ListCacheBag<BnuKeyObj>(bagIdAllUsers);
				for (int i = 0; i < result.length; i++) {
					bag.add(result[i].createKeyObj());
					cache.put(result[i]);
				}
				cache.put(bag);
			}
		} else {
			BnuKeyObj[] userList = bag.getItems().toArray(new BnuKeyObj[bag.size()]);
			// On a hit, keys are turned back into data sets through loadSorted, so the result is
			// sorted rather than in bag order.
			result = daoMgr.loadSorted(userList, BnuData.class);
		}
		return result;
	}

	/**
	 * Gets all users in same clusters as the specified user
	 *
	 * @param userName the user name
	 * @return the all users in same clusters as the specified user
	 * @throws ComoException the Como exception.
	 */
	public BnuData[] getAllUsersInSameClusters(String userName) throws ComoException {
		// This empty array is replaced by the loader result, which may be null. Only a non-null
		// result is cached.
		BnuData[] result = new BnuData[0];
		ID id = new ID(UserMgr.class, userName);
		ListCacheBag<BnuKeyObj> bag = (ListCacheBag<BnuKeyObj>) cache.get(id);
		
		if (bag == null) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
				UserLoader userLoader = new UserLoader(sqlAcc); 
				result = userLoader.getAllUserInSameClusters(userName);
			}
			if (result != null) {
				bag = new ListCacheBag<BnuKeyObj>(id);
				for (int i = 0; i < result.length; i++) {
					bag.add(result[i].createKeyObj());
					cache.put(result[i]);
				}
				cache.put(bag);
			}
		} else {
			BnuKeyObj[] userList = bag.getItems().toArray(new BnuKeyObj[bag.size()]);
			result = daoMgr.loadSorted(userList, BnuData.class);
		}
		return result;
	}
	
	/**
	 * Gets all users in the passed clusters
	 *
	 * @param clusterKeys the cluster keys
	 * @return the all users in the passed clusters
	 * @throws ComoException the Como exception.
	 */
	public BnuData[] getAllUsers(CltKeyObj[] clusterKeys) throws ComoException {
		CltKeyObj[] clusterFilter = clusterKeys;
		// A null or empty filter falls back to the all-users bag rather than building a bag for an
		// empty filter.
		if(clusterKeys == null || clusterKeys.length == 0) {
			//if no cluster selected, return all users
			return getAllUsers();
		}else
		{
			BnuData[] result = new BnuData[0];
			// The cluster key array itself is part of the id for this bag.
			ID id = new ID(UserMgr.class, clusterFilter);
			ListCacheBag<BnuKeyObj> bag = (ListCacheBag<BnuKeyObj>) cache.get(id);

			if (bag == null) {
				try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
					UserLoader userLoader = new UserLoader(sqlAcc); 
					result = userLoader.getAllUserInClusters(clusterKeys);
				}
				if (result != null) {
					bag = new ListCacheBag<BnuKeyObj>(id);
					for (int i = 0; i < result.length; i++) {
						bag.add(result[i].createKeyObj());
						cache.put(result[i]);
					}
					cache.put(bag);
				}
			} else {
				BnuKeyObj[] userList = bag.getItems().toArray(new BnuKeyObj[bag.size()]);
				result = daoMgr.loadSorted(userList, BnuData.class);
			}
			return result;
		}
	}
	
	/**
	 * Gets the global users.
	 *
	 * @return the global users
	 * @throws ComoException the Como exception.
	 */
	public BnuData[] getGlobalUsers() throws ComoException {
		ListCacheBag<BnuKeyObj> bag = (ListCacheBag<BnuKeyObj>) cache.get(ID_GLOBAL_USERS);
		BnuData[] retval = null;
		BnuData[] globalUsers = null;
		
		// load from db
		if (bag == null) {
			bag = new ListCacheBag<BnuKeyObj>(ID_GLOBAL_USERS);
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
				UserLoader userLoader = new UserLoader(sqlAcc); 
				globalUsers = userLoader.getGlobalUsers();
			}
			// Each global user is cached individually. On a hit, loadAll returns them in bag
			// order, unlike the sorted getters.
			for (BnuData bnuData : globalUsers) {
				cache.put(bnuData);
				bag.add(bnuData.createKeyObj());
			}
			retval = globalUsers;
		} // load from cache
		else {
			ArrayList<BnuKeyObj> globalUsersList = bag.getItems();
			retval = daoMgr.loadAll(globalUsersList.toArray(new BnuKeyObj[globalUsersList.size()]), BnuData.class);
		}
		return retval;
	}
	
	/**
	 * Checks whether the user is in use.
	 *
	 * @param key the user key
	 * @return always true
	 * @throws ComoException the como exception
	 */
	@Deprecated
	public boolean isInUse(final BnuKeyObj key) throws ComoException {
		return true;
	}
	
	/**
	 * Checks whether one of the users is in use.
	 * 
	 * @param keys array of user keys
	 * @return always true
	 * @throws ComoException the como exception
	 */
	@Deprecated
	public boolean isInUse(final BnuKeyObj[] keys) throws ComoException {
		return true;
	}
	
	public CltKeyObj[] getClustersOfUser(String userName) throws ComoException {
		// The CLUSTER_OF_USER element keeps this id apart from the two-element id used by
		// getAllUsersInSameClusters for the same user name.
		ID id = new ID(UserMgr.class, CLUSTER_OF_USER, userName);
		ListCacheBag<CltKeyObj> bag = (ListCacheBag<CltKeyObj>) cache.get(id);
		CltKeyObj[] result = null;
		if (bag == null) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
				UserLoader userLoader = new UserLoader(sqlAcc);
				result = userLoader.getClustersOfUser(userName);
			}
			bag = new ListCacheBag<CltKeyObj>(id);
			// Cluster keys live only inside the bag. No data sets are cached, and a hit returns
			// the keys straight from the bag.
			for (CltKeyObj cluKeyObj : result) {
				bag.add(cluKeyObj);
			}
			cache.put(bag);
			
		} else {
			result = bag.getItems().toArray(new CltKeyObj[bag.size()]);
		}
		return result;
	}
	
	/**
	 * Sid.
	 *
	 * @return the string
	 */
	@Override
	public String sid() {
		return sid;
	}

	/**
	 * Listener that forwards sid messages to {@link UserMgr#receive(IMsg)}.
	 */
	private static class MyMsgListener implements IMsgListener {
		/**
		 * Instantiates a new my msg listener.
		 */
		public MyMsgListener() {
		}

		/**
		 * Receive.
		 *
		 * @param message the message
		 */
		@Override
		public void receive(final IMsg message) {
			// Forwarded messages reach a receive method that does nothing, so no message evicts
			// the user bags.
			if (message instanceof SidMsg) {
				UserMgr.receive((SidMsg) message);
			}
		}
	}

	/**
	 * Receive. Currently ignores all messages.
	 *
	 * @param sidMessage the sid message
	 */
	private static void receive(final IMsg sidMessage) {
	}
}
