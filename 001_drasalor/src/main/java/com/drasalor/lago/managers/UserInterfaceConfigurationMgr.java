package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.uiconfig.handler.Uic2Handler;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.ClusterAssignmentsChangedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.messages.UserInterfaceConfigurationDeletedMsg;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.OczData;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.datasets.UicKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.DataSetChangeLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Class UserInterfaceConfigurationMgr.
 */
public class UserInterfaceConfigurationMgr implements IMgr {

	/** The Constant CLUSTER_UIC_BAG_ID. */
	private static final Integer CLUSTER_UIC_BAG_ID = 101;

	/** The Constant ALL_CLUSTER_KEY. */
	private static final Integer ALL_CLUSTER_KEY = Integer.MIN_VALUE;

	/** The is listener registered. */
	private static boolean isListenerRegistered = false;

	/** The sid. */
	private final String sid;

	/** The dao mgr. */
	private DAOMgr daoMgr;

	/**
	 * Instantiates a new user interface configuration mgr.
	 *
	 * @param sid the sid
	 */
	public UserInterfaceConfigurationMgr(final String sid) {
		this.sid = sid;
		daoMgr = new DAOMgr(this.sid);
		if (!isListenerRegistered) {
			isListenerRegistered = true;
			ManagerCache.getInstance().addListener(new Listener());
		}
	}

	/**
	 * Gets the all configurations for cluster.
	 *
	 * @param clusterKey the cluster key
	 * @return the all configurations for cluster
	 * @throws ComoException the como exception
	 */
	public UicData[] getAllConfigurationsForCluster(final CltKeyObj clusterKey) throws ComoException {
		ID id = createID(clusterKey);
		ListCacheBag<UicKeyObj> cacheBag = (ListCacheBag<UicKeyObj>) ManagerCache.getInstance().get(id);
		UicData[] retval = null;

		// load from db
		if (cacheBag == null) {
			// On a miss, each data set is cached separately and the bag holds only keys. The bag
			// is put last, so it is never visible before its items are cached.
			cacheBag = new ListCacheBag<UicKeyObj>(id);
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
				retval = Uic2Handler.getAllConfigurationsForCluster(sqlAcc, clusterKey);
			}
			for (UicData uicData : retval) {
				ManagerCache.getInstance().put(uicData);
				cacheBag.add(uicData.createKeyObj());
			}
			ManagerCache.getInstance().put(cacheBag);
		} // load from cache
		else {
			// On a hit, keys are resolved through daoMgr, so items evicted on their own are
			// reloaded while the bag stays valid.
			UicKeyObj[] uicKeyObjs = cacheBag.getItems().toArray(new UicKeyObj[cacheBag.size()]);
			retval = daoMgr.loadAll(uicKeyObjs, UicData.class);
		}
		return retval;
	}

	/**
	 * Insert configuration.
	 *
	 * @param config the config
	 * @return the uic data
	 * @throws ComoException the como exception
	 */
	public UicData insertConfiguration(final UicData config) throws ComoException {
		UicData newConfig = null;

		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			newConfig = Uic2Handler.insert(sqlAcc, config);
		}

		Cache cache = ManagerCache.getInstance();
		// Only the all-configurations bag gains the new key here. Cluster bags change when a
		// ClusterAssignmentsChangedMsg for this object arrives. If the bag is not cached, the next
		// read loads from the database.
		ListCacheBag<UicKeyObj> cacheBag = (ListCacheBag<UicKeyObj>) cache.get(createID(null));
		cache.put(newConfig);
		if (cacheBag != null) {
			cacheBag.add(newConfig.createKeyObj());
		}
		return newConfig;
	}

	/**
	 * Update configuration.
	 *
	 * @param config the config
	 * @return the uic data
	 * @throws ComoException the como exception
	 */
	public UicData updateConfiguration(final UicData config) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			Uic2Handler.update(sqlAcc, config);
		}
		// The stale copy must be evicted before the reload, or load would return the cached data
		// set. Bags hold keys only, so they need no change.
		ManagerCache.getInstance().evict(config.getId());
		UicData updatedConfig = (UicData) daoMgr.load(config.createKeyObj());
		return updatedConfig;
	}

	/**
	 * Delete configuration.
	 *
	 * @param config the config
	 * @throws ComoException the como exception
	 */
	public void deleteConfiguration(final UicData config) throws ComoException {
		Cache cache = ManagerCache.getInstance();
		UicKeyObj configKey = config.createKeyObj();
		DataSetChangeLog log = null;
		
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			log = Uic2Handler.delete(sqlAcc, config);
		}
		// The change log names the clusters whose bags held this configuration, so only those bags
		// are touched instead of scanning the cache.
		List<OczData> assignments = log.getDeleted(OczData.class);
		cache.evict(configKey);

		// Remove config from all cluster bags
		int count = assignments.size();
		for(int i=0;i<count;i++) {
			CltKeyObj clusterKey = new CltKeyObj(assignments.get(i).getOczcltkeyi());
			ID bagId = createID(clusterKey);
			ListCacheBag<UicKeyObj> cacheBag = (ListCacheBag<UicKeyObj>) cache.get(bagId);
			if(cacheBag != null) {
				cacheBag.remove(configKey);
			}
		}
		
		// Take care of global configs
		ListCacheBag<UicKeyObj> cacheBag = (ListCacheBag<UicKeyObj>) cache.get(createID(null));
		if(cacheBag != null) {
			cacheBag.remove(configKey);
		}
		
		SidMsg message = new SidMsg(sid, new UserInterfaceConfigurationDeletedMsg(configKey));
		ManagerCache.getInstance().send(message);
	}

	/**
	 * Creates the id.
	 *
	 * @param clusterKey the cluster key
	 * @return the id
	 */
	private static ID createID(final CltKeyObj clusterKey) {
		// A null cluster maps to Integer.MIN_VALUE, the bag of all configurations. For example,
		// cluster key 7 gives the id (UserInterfaceConfigurationMgr.class, 101, 7).
		Integer cluKey = clusterKey != null ? clusterKey.getCltkeyi() : ALL_CLUSTER_KEY;
		return new ID(UserInterfaceConfigurationMgr.class, CLUSTER_UIC_BAG_ID, cluKey);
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
	 * Receive.
	 *
	 * @param sidMessage the sid message
	 */
	protected static void receive(final IMsg sidMessage) {
		if (!(sidMessage instanceof SidMsg)) {
			return;
		}
		IMsg message = ((SidMsg) sidMessage).getMessage();

		if (message instanceof ClusterAssignmentsChangedMsg) {
			ClusterAssignmentsChangedMsg assignmentsChangedMsg = (ClusterAssignmentsChangedMsg) message;
			// Only assignment changes for UIC application objects affect these bags.
			if (assignmentsChangedMsg.getObject().getType() != LagoDbObjType.DBOBJTYPE_UIC_APP) {
				return;
			}

			UserInterfaceConfigurationMgr.CacheUpdater cleaner = new CacheUpdater(new UicKeyObj(assignmentsChangedMsg.getObject().getObjectKey()),
					assignmentsChangedMsg.getNewClusterAssignments()
					);
			// The updater is passed as an evictor but never evicts. It edits each matching bag in
			// place.
			ManagerCache.getInstance().evict(cleaner);
		}
	}

	/**
	 * Listener that forwards sid messages to {@link UserInterfaceConfigurationMgr#receive(IMsg)}.
	 */
	private static class Listener implements IMsgListener {

		/**
		 * Receive.
		 *
		 * @param message the message
		 */
		@Override
		public void receive(final IMsg message) {
			// Only SidMsg instances are forwarded. receive checks the type again before
			// unwrapping.
			if (message instanceof SidMsg) {
				UserInterfaceConfigurationMgr.receive((SidMsg) message);
			}
		}
	}

	/**
	 * The Class CacheUpdater.
	 * 
	 * CacheUpdater is used to add or remove uic configuration from cached cluster for uic bags. 
	 */
	private static class CacheUpdater implements Cache.IEvict {

		/** The cluster assignments. */
		private final Set<Integer> clusterAssignments; // Current cluster
														// assignments

		/** The config key. */
		private final UicKeyObj configKey;

		/**
		 * Instantiates a new cache updater.
		 *
		 * @param configKey the config key
		 * @param clusterAssignments the cluster assignments
		 */
		private CacheUpdater(final UicKeyObj configKey, CltKeyObj[] clusterAssignments) {
			this.configKey = configKey;
			// Null or empty assignments are stored as null. In that case no cluster bag loses the
			// key, and every cached bag that lacks it gains it.
			if (clusterAssignments == null || clusterAssignments.length == 0) {
				this.clusterAssignments = null;
			} else {
				this.clusterAssignments = new HashSet<Integer>();
				for (int i = 0; i < clusterAssignments.length; i++) {
					this.clusterAssignments.add(clusterAssignments[i].getCltkeyi());
				}
			}
		}

		/**
		 * May evict.
		 *
		 * @param item the item
		 * @return always false, bags are updated in place
		 */
		@Override
		@SuppressWarnings("unchecked")
		public boolean mayEvict(ICacheable item) {
			boolean isEvict = false;
			if (item instanceof ListCacheBag) {

				ID bagId = (ID) ((ListCacheBag<UicKeyObj>) item).getId();
				// Bags are matched on the first two id elements, the class and 101. Other list
				// bags in the cache are left alone.
				Object firstElemId = bagId.get(0);
				Object secondElemId = bagId.get(1);
				if (firstElemId.equals(UserInterfaceConfigurationMgr.class) && secondElemId.equals(UserInterfaceConfigurationMgr.CLUSTER_UIC_BAG_ID)) {
					ListCacheBag<UicKeyObj> bag = (ListCacheBag<UicKeyObj>) item;
					Integer cluKey = (Integer) bagId.get(2); // Should be the cluster of the bag.
					// Example with assignments {3, 5}: bags 3 and 5 gain the key if it is absent,
					// bag 7 loses it, and the Integer.MIN_VALUE bag always keeps it.
					if (cluKey.equals(UserInterfaceConfigurationMgr.ALL_CLUSTER_KEY)) {
						// This is the bag of all user interface configurations so it needs to contain this configKey
						if (!bag.contains(configKey))
							bag.add(configKey);
					} else if (clusterAssignments != null && !clusterAssignments.contains(cluKey)) {
						// Configuration doesn't belong into this cluster lets remove it
						bag.remove(configKey);
					} else if (!bag.contains(configKey)) {
						// Configuration does belong into this cluster lets add it
						bag.add(configKey);
					}
				}
			}
			// Returning false keeps every bag in the cache after its in-place update.
			return isEvict;
		}
	}
}
