/*
 * Hands out synthetic thread keys for the group-criteria datasets produced while threading a
 * search folder. Each generated ThrData and its criteria are cached, so a key can later be mapped
 * back to its criteria, its depth or the chain of criteria from the root. Keys come from a static
 * counter shared by all instances. With sameValuesSameKeys an equal criteria dataset gets its
 * earlier key again, and clear empties every cache.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ThrData;
import com.drasalor.lago.model.datasets.ThrKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Thr2GroupCriteriaLookup {

	/**
	 * Static, so keys from different instances do not collide until the counter wraps; the first
	 * key issued is 1002.
	 */
	private static int sequence =  1001;

	private final boolean sameValuesSameKeys;

	private final Map<ThrKeyObj, DataSet> groupCriteriaLookup;
	private final Map<DataSet, ThrKeyObj> groupCriteriaLookup2;
	private final Map<ThrKeyObj, ThrData> thrCache;

	/**
	 * When the counter reaches MAX_VALUE-1 it jumps to MIN_VALUE before incrementing, so the next
	 * key is MIN_VALUE+1 and keys turn negative from then on.
	 */
	private static int getSequenceNext(){
		if (sequence==Integer.MAX_VALUE-1) {
			sequence = Integer.MIN_VALUE;
		}
		return ++sequence;
	}

	public Thr2GroupCriteriaLookup(final boolean sameValuesSameKeys) {
		this.sameValuesSameKeys = sameValuesSameKeys;
		this.groupCriteriaLookup = new HashMap<>();
		if (this.sameValuesSameKeys) {
			this.groupCriteriaLookup2 = new HashMap<>();
		} else {
			this.groupCriteriaLookup2 = null;
		}
		this.thrCache = new HashMap<>();
	}

	public void clear(){
		this.thrCache.clear();
		this.groupCriteriaLookup.clear();
		if (this.sameValuesSameKeys) {
			this.groupCriteriaLookup2.clear();
		}
	}

	/**
	 * The label is built for level parentLevel+1, and roots get parent key 0. When a key is reused
	 * for equal criteria, both caches are overwritten with the newest ThrData and criteria for it.
	 */
	public ThrData add(final ISearchfolderContentLoader searchfolder, final ThrKeyObj parentThr,
		final int parentLevel, final DataSet groupCriteria) throws ComoException
	{
		final ThrData thr = new ThrData();
		thr.setThrhirkeyi( searchfolder.getHirKey().getHirkeyi() );
		thr.setThrthrkeyi( null == parentThr ? 0 : parentThr.getThrkeyi() );
		final int level = parentLevel+1;
		thr.setThrbezc( searchfolder.translateGroupDataSetToString(level, groupCriteria) );

		ThrKeyObj thrkey;
		if (!this.sameValuesSameKeys) {
			thrkey = new ThrKeyObj(Thr2GroupCriteriaLookup.getSequenceNext());
		} else {
			thrkey = this.groupCriteriaLookup2.get(groupCriteria);
			if (null == thrkey) {
				thrkey = new ThrKeyObj(Thr2GroupCriteriaLookup.getSequenceNext());
			}
			this.groupCriteriaLookup2.put(groupCriteria, thrkey);
		}
		thr.setThrkeyi( thrkey.getThrkeyi() ); 
		this.thrCache.put(thrkey, thr);
		this.groupCriteriaLookup.put(thrkey, groupCriteria);
		return thr;
	}

	public DataSet getCriteria(final ThrKeyObj thrkey){
		return this.groupCriteriaLookup.get(thrkey);
	}

	/**
	 * Walks up the parent links, counting steps; a thread whose parent key is 0 or less is level
	 * 1. A null key returns -1, and an uncached key throws. A chain longer than 200 steps throws
	 * instead of looping forever.
	 */
	public int getLevel(ThrKeyObj thrkey){
		int level = 0;
		while (thrkey != null) {
			final ThrData thr = this.thrCache.get(thrkey);
			if (thr == null) {
				throw new IllegalStateException("Unknown thr, key: "+thrkey);
			}
			level++;
			if (thr.getThrthrkeyi() <= 0) {
				return level;
			}
			thrkey = new ThrKeyObj(thr.getThrthrkeyi());
			if (level >= 200) {
				throw new IllegalStateException("Error computing level, key: "+thrkey);
			}
		}
		return -1;
	}

	/**
	 * Recurses to the root first, so the list runs root to leaf. For example, a key whose parent
	 * is a root returns the root's criteria followed by its own.
	 */
	public List<DataSet> getGroupPath(final ThrKeyObj thrkey){
		final ThrData thr = this.thrCache.get(thrkey);
		if (thr == null) {
			throw new IllegalStateException("Unknown thr, key: "+thrkey);
		}
		List<DataSet> groupPath;
		if (thr.getThrthrkeyi() > 0) {
			groupPath = this.getGroupPath(new ThrKeyObj(thr.getThrthrkeyi()));
		} else {
			groupPath = new ArrayList<>(5);
		}
		groupPath.add(this.getCriteria(thrkey));
		return groupPath;
	}

}
