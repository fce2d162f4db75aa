/*
 * Sort item holding an Integer value; it compares numerically only against another INTEGER item,
 * and any item of a different type counts as equal to it.
 */
package com.drasalor.dashboard.common.table.items;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.misc.CMComparator;

public class StorageItemInteger<T extends DataSetKey> extends StorageItem<T, Integer> {
	
	public StorageItemInteger(T key, Integer value) {
		super(key, value, Type.INTEGER);
	}

	@Override
	public int compareTo(CMComparator cmComparator, StorageItem<T, ?> item) {
		if (item.getType() == this.getType()) {
			return this.getSortedFieldValue().compareTo((Integer)item.getSortedFieldValue());
		}
		return 0;
	}
	
}
