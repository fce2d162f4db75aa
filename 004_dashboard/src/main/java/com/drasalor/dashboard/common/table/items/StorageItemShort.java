/*
 * Sort item holding a Short value; it compares numerically only against another SHORT item, and
 * any item of a different type counts as equal to it.
 */
package com.drasalor.dashboard.common.table.items;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.misc.CMComparator;

public class StorageItemShort<T extends DataSetKey> extends StorageItem<T, Short> {
	
	public StorageItemShort(T key, Short value) {
		super(key, value, Type.SHORT);
	}

	@Override
	public int compareTo(CMComparator cmComparator, StorageItem<T, ?> item) {
		if (item.getType() == this.getType()) {
			return this.getSortedFieldValue().compareTo((Short)item.getSortedFieldValue());
		}
		return 0;
	}
	
}
