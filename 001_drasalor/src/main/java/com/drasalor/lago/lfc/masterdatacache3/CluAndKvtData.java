/*
 * Lazily loads and keeps master data that is mostly independent of catalog types: catalogs,
 * campaigns, clusters, catalog variant types and departments. Every getter follows one pattern.
 * Under the read lock it returns the cached field; if that field is null it drops the read lock,
 * takes the write lock, loads from the MasterDataCacheDbAccessor and stores the result. The
 * finally block then releases whichever lock the thread holds. clear() nulls catalogs, clusters,
 * variant types and departments under the write lock, so the next call reloads them.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;

import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * mostly independent data from catalog types
 */
class CluAndKvtData extends AbstractMasterDataPart {

	/**
	 * One lock pair guards all five fields, so loading one kind blocks readers of the others.
	 */
	private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	private final Lock readLock = rwl.readLock();
	private final Lock writeLock = rwl.writeLock();

	private KatData[] allCatalogs = null;
	private SaiData[] allCampaigns = null;
	private CltData[] allCluster = null;
	private CatalogVariantTypeAccessor allKvts = null;
	private DepData[][] allDeps = null;



	CluAndKvtData() {
		super(StampTools.STAMP_TYPES);
	}


	/**
	 * Nulls catalogs, clusters, variant types and departments so the next getter reloads them,
	 * while campaigns keep their loaded array.
	 */
	@Override
	void clear() {
		this.writeLock.lock();
		try {
			this.allCatalogs = null;
			this.allCluster = null;
			this.allKvts = null;
			this.allDeps = null;
		}
		finally {
			this.writeLock.unlock();
		}
	}


	public KatData[] getAllCatalogs(MasterDataCacheDbAccessor dataProvider) throws ComoException {
		this.readLock.lock();
		try {
			if(null == this.allCatalogs) {
				// A read lock cannot be upgraded, so it is released before the write lock is
				// taken; the finally block then sees the write lock held and releases only that.
				this.readLock.unlock();
				this.writeLock.lock();

				this.allCatalogs = dataProvider.loadAllCatalogs();
			}
			return this.allCatalogs;
		}
		finally {
			if(this.rwl.isWriteLockedByCurrentThread()) {
				this.writeLock.unlock();
			}
			else {
				this.readLock.unlock();
			}
		}
	}

	/**
	 * Finds the catalog by a linear scan of the cached array, comparing getKatkeyi() values, and
	 * returns null when none matches.
	 */
	public KatData getCatalog(KatKeyObj katkey, MasterDataCacheDbAccessor dataProvider) throws ComoException {
		this.readLock.lock();
		try {
			if(null == this.allCatalogs) {
				this.readLock.unlock();
				this.writeLock.lock();

				this.allCatalogs = dataProvider.loadAllCatalogs();
			}
			for(KatData katData : this.allCatalogs) {
				if(katData.getKatkeyi() == katkey.getKatkeyi()) {
					return katData;
				}
			}
			return null;
		}
		finally {
			if(this.rwl.isWriteLockedByCurrentThread()) {
				this.writeLock.unlock();
			}
			else {
				this.readLock.unlock();
			}
		}
	}


	public SaiData[] getAllCampaigns(MasterDataCacheDbAccessor dataProvider) throws ComoException {
		this.readLock.lock();
		try {
			if(null == this.allCampaigns) {
				this.readLock.unlock();
				this.writeLock.lock();

				this.allCampaigns = dataProvider.loadAllCampaigns();
			}
			return this.allCampaigns;
		}
		finally {
			if(this.rwl.isWriteLockedByCurrentThread()) {
				this.writeLock.unlock();
			}
			else {
				this.readLock.unlock();
			}
		}
	}


	public CltData[] getAllCluster(MasterDataCacheDbAccessor dataProvider) throws ComoException {
		this.readLock.lock();
		try {
			if(null == this.allCluster) {
				this.readLock.unlock();
				this.writeLock.lock();

				this.allCluster = dataProvider.loadAllCluster();
			}
			return this.allCluster;
		}
		finally {
			if(this.rwl.isWriteLockedByCurrentThread()) {
				this.writeLock.unlock();
			}
			else {
				this.readLock.unlock();
			}
		}
	}

	public CltData[] getCluster(KtyKeyObj ktyKey, MasterDataCacheDbAccessor dataProvider) throws ComoException {
		this.readLock.lock();
		try {
			if(null == this.allCluster) {
				this.readLock.unlock();
				this.writeLock.lock();

				this.allCluster = dataProvider.loadAllCluster();
			}
			// Builds a new array on every call, keeping only the clusters whose getCltktykeyi()
			// equals the catalog type key. For example, key 4 picks the clusters of catalog type
			// 4, and an unmatched key yields an empty array.
			return Arrays.stream(this.allCluster).filter(clu -> clu.getCltktykeyi() == ktyKey.getKtykeyi()).toArray(CltData[]::new);
		}
		finally {
			if(this.rwl.isWriteLockedByCurrentThread()) {
				this.writeLock.unlock();
			}
			else {
				this.readLock.unlock();
			}
		}
	}
	/**
	 * @throws ComoException 
	 */
	public CatalogVariantTypeAccessor getAllKvts(MasterDataCacheDbAccessor dataProvider) throws ComoException {
		this.readLock.lock();
		try {
			if(null == this.allKvts) {
				this.readLock.unlock();
				this.writeLock.lock();

				// The loaded array is wrapped once, so both lookup indexes are built at load time
				// and shared by all callers.
				this.allKvts = new CatalogVariantTypeAccessor(dataProvider.loadAllKvts());
			}
			return this.allKvts;
		}
		finally {
			if(this.rwl.isWriteLockedByCurrentThread()) {
				this.writeLock.unlock();
			}
			else {
				this.readLock.unlock();
			}
		}
	}

	public DepData[][] getAllDepartments(MasterDataCacheDbAccessor dataProvider) throws ComoException {
		this.readLock.lock();
		try {
			if(null == this.allDeps) {
				this.readLock.unlock();
				this.writeLock.lock();

				this.allDeps = dataProvider.getAllDepartments();
			}
			return this.allDeps;
		}
		finally {
			if(this.rwl.isWriteLockedByCurrentThread()) {
				this.writeLock.unlock();
			}
			else {
				this.readLock.unlock();
			}
		}
	}
}
