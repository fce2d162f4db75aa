package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.StampId;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Base for cache parts that are invalidated by a fixed set of stamps. Subclasses hold the data and
 * implement clear().
 */
abstract class AbstractMasterDataPart {

	private final Set<StampId> stampIds;
	
	/**
	 * Only the stamps given by the stamp array argument are watched by this object.
	 * 
	 * @param stampIds The stamps watched by this part.
	 */
	protected AbstractMasterDataPart(StampId...stampIds) {
		// Copied into a set, so duplicate stamps are watched once and the caller's array is not
		// retained.
		this.stampIds = new HashSet<>(Arrays.asList(stampIds));
	}
	
	/**
	 * Check whether a stamp was changed and clear all watched data in this case.
	 * 
	 * @param masterDataAcc The database accessor used to read the stamps.
	 * @param watcher The stamp watcher collecting all the data.
	 * @throws ComoException 
	 */
	void checkStamp(MasterDataCacheDbAccessor masterDataAcc, StampWatcher watcher) throws ComoException {
		// This part is passed to the watcher so changes are tracked per part, not per stamp alone.
		if (watcher.isChanged(masterDataAcc, this, stampIds.toArray(StampId[]::new))) {
			Logger.APPLICATION.trace(stampIds.toString() + " modified, clearing master data cache part.");
			clear();
		}
	}
		
	/**
	 * Clears all data held by this part.
	 */
	abstract void clear();
	
	/**
	 * Clears only when the stamp is one this part watches; other stamps are ignored.
	 */
	void clearIf(StampId aStampId) {
		if (stampIds.contains(aStampId)) { clear(); }
	}
}
