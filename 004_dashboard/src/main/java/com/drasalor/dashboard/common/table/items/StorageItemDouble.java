/*
 * Sort item holding a Double value; it compares numerically only against another DOUBLE item and
 * treats any other item as equal.
 */
package com.drasalor.dashboard.common.table.items;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.misc.CMComparator;

public class StorageItemDouble<T extends DataSetKey> extends StorageItem<T, Double> {
	
	public StorageItemDouble(T key, Double value) {
		super(key, value, Type.DOUBLE);
	}

	@Override
	public int compareTo(CMComparator cmComparator, StorageItem<T, ?> item) {
		if (item.getType() == this.getType()) {
			// Double.compareTo places NaN above every other value and -0.0 below 0.0.
			return this.getSortedFieldValue().compareTo((Double)item.getSortedFieldValue());
		}
		return 0;
	}

}
