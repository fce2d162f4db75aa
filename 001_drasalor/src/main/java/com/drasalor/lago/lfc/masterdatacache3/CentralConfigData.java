package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAccessorFactory;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.masterdatacache3.centralconfig.CentralConfigContainer;
import com.drasalor.lago.lfc.masterdatacache3.centralconfig.CentralConfigDataProvider;
import com.drasalor.lago.model.datasets.CltKeyObj;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Part of the MasterDataCache3 which contains all Central Configuration data container (global and cluster data). 
 */
class CentralConfigData extends AbstractMasterDataPart {


	/** Read/Write lock used internally for this class. */
	private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	/** Read lock used internally for this class. */
	private final Lock readLock = rwl.readLock();
	/** Write lock used internally for this class. */
	private final Lock writeLock = rwl.writeLock();
	
	/** Central Config Container for global values. */
	private final CentralConfigContainer globalConfigContainer;
	/** Central Config Container for cluster values, one container for each cluster assignment. */
	private final Map<CltKeyObj, CentralConfigContainer> clusterConfigContainers;
	
	CentralConfigData() {
		super(StampTools.STAMP_CENTRAL_CONFIG);
		
		this.globalConfigContainer = CentralConfigContainer.create();
		this.clusterConfigContainers = new HashMap<>();
	}

	
	/**
	 * Empties the containers in place; cluster entries stay in the map, so the same container
	 * instances are reused after a clear.
	 */
	@Override
	void clear() {
		this.writeLock.lock();
		try {
			this.globalConfigContainer.clear();
			Iterator<CentralConfigContainer> iter = this.clusterConfigContainers.values().iterator();
			while(iter.hasNext()) {
				iter.next().clear();
			}
		}
		finally {
			this.writeLock.unlock();
		}
	}
	
	
	/**
	 * Returns an IAccessor for getting the global central config data
	 * @param dataProvider that is used for reading central config data
	 * @return IAcessor which can be used by business logic to get central config data
	 * @throws ComoException
	 */
	IAccessor getGlobalCentralConfigAccessor(MasterDataCacheDbAccessor dataProvider) throws ComoException {
		
		// Takes no lock; the global container field is final and set once in the constructor. A
		// null cluster key denotes the global provider.
		return CentralConfigAccessorFactory.getInstance().getGlobalCentralConfigAccessor(
				new CentralConfigDataProvider(null, this.globalConfigContainer, dataProvider));
		
	}
	
	/**
	 * Returns an IAccessor for getting the cluster central config data
	 * @param dataProvider that is used for reading central config data
	 * @param clusterKey Key of cluster which central config data are wanted for
	 * @param isIncludeGlobal whether to include global central config data when calling accessor methods with id filters
	 * @return IAcessor which can be used by business logic to get central config data
	 * @throws ComoException
	 */
	IAccessor getClusterCentralConfigAccessor(MasterDataCacheDbAccessor dataProvider, CltKeyObj clusterKey, boolean isIncludeGlobal) throws ComoException {
		
		this.readLock.lock();
		try {
			CentralConfigContainer clusterDataContainer = this.clusterConfigContainers.get(clusterKey);
			// The first request for a cluster creates an empty container and keeps it for later
			// calls.
			if(clusterDataContainer == null) {
				// The read lock cannot be upgraded, so it is released before the write lock is
				// taken.
				this.readLock.unlock();
				this.writeLock.lock();
				
				clusterDataContainer = CentralConfigContainer.create();
				this.clusterConfigContainers.put(clusterKey, clusterDataContainer);
			}
			
			IAccessor accessor;
			
			// With isIncludeGlobal the accessor combines global and cluster providers; otherwise
			// the cluster container alone is served through the global accessor type, so no global
			// values are seen.
			if(isIncludeGlobal) {
				accessor = CentralConfigAccessorFactory.getInstance().getClusterCentralConfigAccessor(
						new CentralConfigDataProvider(null, this.globalConfigContainer, dataProvider), 
						new CentralConfigDataProvider(clusterKey, clusterDataContainer, dataProvider));
			}
			else {
				accessor = CentralConfigAccessorFactory.getInstance().getGlobalCentralConfigAccessor(
						new CentralConfigDataProvider(clusterKey, clusterDataContainer, dataProvider));
			}
			
			return accessor;
		}
		finally {
			// Releases whichever lock this thread holds at this point.
			if(this.rwl.isWriteLockedByCurrentThread()) {
				this.writeLock.unlock();
			}
			else {
				this.readLock.unlock();
			}
		}
		
	}
	
}
