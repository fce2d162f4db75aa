/*
 * Sort item holding a Date value; it compares by time only against another DATE item and treats
 * any item of another type as equal.
 */
package com.drasalor.dashboard.common.table.items;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.misc.CMComparator;

import java.util.Date;

public class StorageItemDate<T extends DataSetKey> extends StorageItem<T, Date> {
	
	public StorageItemDate(T key, Date value) {
		super(key, value, Type.DATE);
	}

	@Override
	public int compareTo(CMComparator cmComparator, StorageItem<T, ?> item) {
		if (item.getType() == this.getType()) {
			return this.getSortedFieldValue().compareTo((Date)item.getSortedFieldValue());
		}
		return 0;
	}
	
}
