/*
 * Sort item holding a Long value; it compares numerically only against another LONG item, and any
 * item of a different type counts as equal to it.
 */
package com.drasalor.dashboard.common.table.items;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.misc.CMComparator;

public class StorageItemLong<T extends DataSetKey> extends StorageItem<T, Long> {
	
	public StorageItemLong(T key, Long value) {
		super(key, value, Type.LONG);
	}

	@Override
	public int compareTo(CMComparator cmComparator, StorageItem<T, ?> item) {
		if (item.getType() == this.getType()) {
			return this.getSortedFieldValue().compareTo((Long)item.getSortedFieldValue());
		}
		return 0;
	}
	
}
