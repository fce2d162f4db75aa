/*
 * Wraps CatchwordAssignments for one sid and one key type, opening a cursor per call and closing
 * it with try-with-resources. The key type is fixed in the constructor and handed to every
 * CatchwordAssignments instance. Saves put the stored records into the shared manager cache,
 * deletes evict the deleted keys, and reads go straight to the database. Save, read and delete
 * wrap any exception in a ServiceException with SERVICES_INTERNAL_ERROR, while assignToArticles
 * lets exceptions pass unchanged.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.lago.lfc.catchword.AutoCatchwordAssignments;
import com.drasalor.lago.lfc.catchword.CatchwordAssignments;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CozKeyObj;
import com.drasalor.lago.model.datasets.CwoKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PruData;

import java.util.List;
import java.util.Map;

/**
 * Provides services for getting and saving catchword assignments of elements and articles.
 */
public class CatchwordAssignmentMgr<T extends DataSetKey> implements IMgr {

	private final String sid;
	private final Cache cache;
	/**
	 * Holds the class token of T, because the generic parameter alone is not available at run
	 * time.
	 */
	private Class<T> type;

	public CatchwordAssignmentMgr(String sid, Class<T> type) {
		this.sid = sid;
		this.cache = ManagerCache.getInstance();
		// Any key class other than the two allowed fails fast with IllegalArgumentException.
		if (type.equals(ProKeyObj.class) || type.equals(ArtKeyObj.class))
			this.type = type;
		else
			throw new IllegalArgumentException("Only ArtKeyObj and ProKeyObj allowed as generic type parameter.");
	}

	@Override
	public String sid() {
		return this.sid;
	}

	/**
	 * Stores one assignment of objkeyi to cwokeyi with coztyps and caches the returned records.
	 * Any exception, including a ComoException, is rewrapped as a ServiceException.
	 */
	public CozData[] saveCatchwordAssignment(int objkeyi, int cwokeyi, int coztyps) throws ComoException {
		try {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
				CatchwordAssignments<T> assignments = new CatchwordAssignments<T>(sqlAcc, type);
				CozData[] stored = assignments.saveElementToCatchwordAssignment(objkeyi, cwokeyi, coztyps);
				// Caching happens only after the save returns, so a failure leaves the cache
				// untouched.
				cache.put(stored);
				return stored;
			}
		} catch (Exception e) {
			throw new ServiceException("Could not retrieve catchwords for all variants.", ErrorType.SERVICES_INTERNAL_ERROR, e);
		}
	}

	public CozKeyObj[] getCatchwordAssignments(List<T> objKeys) throws ComoException {
		try {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
				CatchwordAssignments<T> assignments = new CatchwordAssignments<T>(sqlAcc, type);
				return assignments.getCatchwordAssignments(objKeys);
			}
		} catch (Exception e) {
			throw new ServiceException("Could not retrieve catchwords for all variants.", ErrorType.SERVICES_INTERNAL_ERROR, e);
		}
	}

	/**
	 * Passes the global flag through and evicts only the keys that CatchwordAssignments reports as
	 * deleted. Eviction runs after the cursor is closed, and nothing is evicted when the delete
	 * throws.
	 */
	public void deleteCatchwordAssignments(CozKeyObj[] cozKeys, boolean global) throws ComoException {
		
		CozKeyObj[] deleted;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			CatchwordAssignments<T> assignments = new CatchwordAssignments<T>(sqlAcc, type);
			deleted = assignments.deleteCatchwordAssignments(cozKeys, global);
		} catch (Exception e) {
			throw new ServiceException("Could not retrieve catchwords for all variants.", ErrorType.SERVICES_INTERNAL_ERROR, e);
		}
		
		for (CozKeyObj coz : deleted)
			cache.evict(coz);
	}

	/**
	 * Returns the keys of type T assigned to the given catchwords, read directly without the
	 * cache.
	 */
	public List<T> getAssignedObjects(CwoKeyObj[] cwoKeys) throws ComoException {
		try {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
				CatchwordAssignments<T> assignments = new CatchwordAssignments<T>(sqlAcc, type);
				return assignments.getAssignedObjects(cwoKeys);
			}
		} catch (Exception e) {
			throw new ServiceException("Could not retrieve catchwords for all variants.", ErrorType.SERVICES_INTERNAL_ERROR, e);
		}
	}
	
	/**
	 * Runs automatic assignment of the given catchword keys to articles under the given rules,
	 * using a CriteriaContainerLoaderDataProvider for this sid. runPreview is passed through, and
	 * the int result of AutoCatchwordAssignments is returned. Nothing is cached, and exceptions
	 * are not wrapped.
	 */
	public int assignToArticles(List<Integer> catchwordKeys, boolean runPreview, Map<Integer, PruData> rules) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			return AutoCatchwordAssignments.assignToArticles(sqlAcc, new CriteriaContainerLoaderDataProvider(sid), 
					catchwordKeys, rules, runPreview);
		}
	}
	
}
