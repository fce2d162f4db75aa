/*
 * Sort item holding a Float value; it compares numerically only against another FLOAT item and
 * treats any other item as equal.
 */
package com.drasalor.dashboard.common.table.items;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.misc.CMComparator;

public class StorageItemFloat<T extends DataSetKey> extends StorageItem<T, Float> {
	
	public StorageItemFloat(T key, Float value) {
		super(key, value, Type.FLOAT);
	}

	@Override
	public int compareTo(CMComparator cmComparator, StorageItem<T, ?> item) {
		if (item.getType() == this.getType()) {
			// Float.compareTo places NaN above every other value and -0.0 below 0.0.
			return this.getSortedFieldValue().compareTo((Float)item.getSortedFieldValue());
		}
		return 0;
	}

}
