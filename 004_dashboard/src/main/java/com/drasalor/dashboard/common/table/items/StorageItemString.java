/*
 * Sort item holding a String value; against another STRING item it defers to the CMComparator
 * passed in, which KeyStorage.sort builds from a Collator for its locale, and any other item
 * counts as equal.
 */
package com.drasalor.dashboard.common.table.items;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.misc.CMComparator;

public class StorageItemString<T extends DataSetKey> extends StorageItem<T, String> {
	
	public StorageItemString(T key, String value) {
		super(key, value, Type.STRING);
	}

	@Override
	public int compareTo(CMComparator cmComparator, StorageItem<T, ?> item) {
		if (item.getType() == this.getType()) {
			return cmComparator.compare(this.getSortedFieldValue(), (String)item.getSortedFieldValue());
		}
		return 0;
	}
	

}
