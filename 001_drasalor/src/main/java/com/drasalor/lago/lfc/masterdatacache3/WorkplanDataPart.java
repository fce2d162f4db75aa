package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.lfc.workplan.model.WfWorkplanModel;
import com.drasalor.lago.model.datasets.AbpData;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds the workplan model built from all workplans the accessor returns. It is loaded lazily by
 * getWorkplans and dropped by clear, with a read/write lock guarding the field.
 */
public class WorkplanDataPart extends AbstractMasterDataPart {
	private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	private final Lock readLock = rwl.readLock();
	private final Lock writeLock = rwl.writeLock();
	
	private WfWorkplanModel workplans;

	public WorkplanDataPart() {
		super(StampTools.STAMP_WORKPLANS);
	}

	@Override
	void clear() {
		writeLock.lock();
		try {
			this.workplans = null;
		} finally {
			writeLock.unlock();
		}		
	}
    
    public WfWorkplanModel getWorkplans(MasterDataCacheDbAccessor dataProvider) throws ComoException {
		readLock.lock();
		try {
			// null marks "not loaded", which is the state after construction and after clear.
			if (this.workplans == null) {
				// nachladen
				readLock.unlock();
				this.writeLock.lock();
				
				List<WfWorkplan> list = dataProvider.getAllWorkplans();
				this.workplans = new WfWorkplanModel(list);
			}
			return this.workplans;	
		} finally {
			// After the load path the read lock is already released, so only the write lock is
			// unlocked here.
			if(rwl.isWriteLockedByCurrentThread()) {
				writeLock.unlock();
			} else {
				readLock.unlock();
			}
		}
    }
    
	/**
	 * Reads the field as it stands and does not load it, so getWorkplans must have filled it since
	 * the last clear; otherwise workplans is null here.
	 */
	public List<AbpData> getWorkPlansByCatalogType(CatalogType catalogType) throws ComoException {
		return this.workplans.getWorkplans(catalogType.getCatalogTypeDataKey());
	}

}
