/*
 * Records which new component key was created from which source component key, and converts that
 * record to and from a flat array of keys. The array holds pairs in source-then-new order, and
 * reading stops at the end of the array or at any entry whose komkeyi is -1. The constructor that
 * takes an array first builds the empty map and then reads the pairs into it.
 */
package com.drasalor.lago.lfc.component.copy;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.copy.BidirectionalMap2;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.Iterator;

/**
 * Logs the changes of a component copy as a bi-directional map between
 * the new component keys and the source component keys.
 */
public final class ComponentChangeLog
{
	private BidirectionalMap2<KomKeyObj, KomKeyObj> componentMap;

	/**
	 * Constructor.
	 */
	public ComponentChangeLog()
	{
		this.componentMap = new BidirectionalMap2<KomKeyObj, KomKeyObj>(KomKeyObj.class, KomKeyObj.class);
	}

	public ComponentChangeLog(DataSetKey[] changeLog)
	{
		this();
		addDataSetArray(changeLog);
	}

	public void clear()
	{
		this.componentMap.clear();
	}

	public BidirectionalMap2<KomKeyObj, KomKeyObj> getNewCmpKeys()
	{
		// Returns the internal map itself, so changes made by callers alter this log.
		return this.componentMap;
	}

	public void addNewCmpKey(KomKeyObj newCmpKey, KomKeyObj sourceCmpKey)
	{
		this.componentMap.put(newCmpKey, sourceCmpKey);
	}

	public void addAll(ComponentChangeLog changeLog)
	{
		this.componentMap.putAll(changeLog.componentMap);
	}

	// A separator entry ends the list of key pairs in a serialized array
	private KomKeyObj createSeparator()
	{
		return new KomKeyObj(-1, 0);
	}

	private boolean isSeparator(DataSetKey entry)
	{
		return entry instanceof KomKeyObj && ((KomKeyObj) entry).getKomkeyi() == -1;
	}

	public DataSetKey[] toDataSetArray()
	{
		// Each entry takes two slots, so three logged copies give an array of length 6.
		int index = 0, size = this.componentMap.size() * 2;
		DataSetKey[] result = new DataSetKey[size];
		for (Iterator<KomKeyObj> newCmpKeyIter = this.componentMap.keySet().iterator(); newCmpKeyIter.hasNext();) {
			KomKeyObj newCmpKey = newCmpKeyIter.next();
			KomKeyObj sourceCmpKey = this.componentMap.get(newCmpKey);
			result[index++] = sourceCmpKey;
			result[index++] = newCmpKey;
		}

		return result;
	}

	public void addDataSetArray(DataSetKey[] changeLog)
	{
		if (changeLog == null)
			return;

		KomKeyObj sourceCmpKey = null;
		int index = 0;
		// Each pair is read as source key then new key, e.g. [S1, N1, S2, N2] logs N1→S1 and
		// N2→S2. An unpaired source key left at the end is dropped.
		while (index < changeLog.length && !isSeparator(changeLog[index])) {
			if (sourceCmpKey == null) {
				sourceCmpKey = (KomKeyObj) changeLog[index++];
			}
			else {
				addNewCmpKey((KomKeyObj) changeLog[index++], sourceCmpKey);
				sourceCmpKey = null;
			}
		}

		++index;
	}
}
