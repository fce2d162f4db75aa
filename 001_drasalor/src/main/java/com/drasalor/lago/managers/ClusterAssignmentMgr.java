package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.cluster.ClusterAssignments;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.ClusterAssignmentsChangedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

public class ClusterAssignmentMgr implements IMgr {

	private final String sid;

	public ClusterAssignmentMgr(String sid) {
		this.sid = sid;
	}

	@Override
	public String sid() {
		return sid;
	}

	/**
	 * Returns the object's clusters from the cache, loading and caching them on a miss. A null
	 * from the loader is returned as is and not cached, so the next call queries the database
	 * again.
	 */
	public CltKeyObj[] getClustersOfObject(int objectKey, LagoDbObjType objType) throws ComoException {
		Cache cache = ManagerCache.getInstance();
		ListCacheBag<CltKeyObj> bag = null;

		ID bagId = createCacheBagId(objectKey, objType);
		bag = (ListCacheBag<CltKeyObj>) cache.get(bagId);

		CltKeyObj[] clustersOfObject = new CltKeyObj[0];
		if (bag == null) {
			// Load from database
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
				ClusterAssignments clusterAssignments = new ClusterAssignments(sqlAcc);
				clustersOfObject = clusterAssignments.getClustersForObject(objectKey, objType.value);
			}

			// Store in bag for later use
			if (clustersOfObject != null) {
				// Create new ListCacheBag to add elements from array
				bag = new ListCacheBag<>(bagId);

				// Iterate over array and add it to bag
				for (CltKeyObj cluKeyObj : clustersOfObject) {
					bag.add(cluKeyObj);
				}

				// Put collections of CLTKeyObjs in cache
				cache.put(bag);
			}
		} else {
			// Fetch from cache
			clustersOfObject = bag.getItems().toArray(new CltKeyObj[bag.size()]);
		}

		return clustersOfObject;
	}

	/**
	 * Sets different cluster for an object in database and replaces the changes in cache
	 * @throws ComoException
	 */
	public void setClusterAssignments(TypedKey objectKey, CltKeyObj[] clusters) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			ClusterAssignments clusterAssignments = new ClusterAssignments(sqlAcc);
			// The database is written first. The cache and listeners are updated only once this
			// call returns without an exception.
			clusterAssignments.setClusterAssignments(objectKey.getObjectKey(), objectKey.getVarKey(), objectKey.getType().value, clusters);
		}

		Cache cache = ManagerCache.getInstance();
		// The bag ID uses object key and type but not the variant key, so every variant of an
		// object maps to the same cached list.
		ID bagId = createCacheBagId(objectKey.getObjectKey(), objectKey.getType());
		ListCacheBag<CltKeyObj> bag = (ListCacheBag<CltKeyObj>) cache.get(bagId);

		// Store in bag for later use
		if (bag == null) {
			// Without a cached bag, a null array caches nothing.
			if (clusters != null) {
				// Create new ListCacheBag
				bag = new ListCacheBag<>(bagId);

				// Add new items to ListCacheBag
				for (CltKeyObj cluKeyObj : clusters) {
					bag.add(cluKeyObj);
				}

				cache.put(bag);
			}
		} else {
			// The cached bag is changed in place, so no new put is needed. A null array leaves it
			// empty.
			bag.clearItems();
			if (clusters != null) {
				for (CltKeyObj cluKeyObj : clusters) {
					bag.add(cluKeyObj);
				}
			}
		}

		// Send message
		ClusterAssignmentsChangedMsg msg = new ClusterAssignmentsChangedMsg(objectKey, clusters);
		// Listeners receive the array as passed, null included.
		ManagerCache.getInstance().send(new SidMsg(sid, msg));
	}

	public BldKeyObj[] filterByClusterForElement(BldKeyObj[] bldKeys, int elementKey) throws ComoException {
		// Filter list based on element's cluster
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			ClusterAssignments clusterAssignments = new ClusterAssignments(sqlAcc);
			return clusterAssignments.filterByClusterForElement(bldKeys, elementKey, sqlAcc);
		}
	}

	/**
	 * Get the key of the cache bag for storing the list of clusters of an object in cache.
	 * 
	 * @return a key class identifying the cache bag
	 */
	private ID createCacheBagId(int objectKey, LagoDbObjType objType) {
		// objType.value keeps bags of different object types apart when their numeric keys match.
		return new ID(ClusterAssignmentMgr.class, objectKey, objType.value);
	}
}
