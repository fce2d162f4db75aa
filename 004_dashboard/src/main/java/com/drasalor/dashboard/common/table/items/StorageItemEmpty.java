/*
 * Placeholder item with a null value and the NONE type; it compares equal to every item, and other
 * items compare equal to it because its type never matches theirs.
 */
package com.drasalor.dashboard.common.table.items;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.misc.CMComparator;

public class StorageItemEmpty<T extends DataSetKey> extends StorageItem<T, String> {
	
	public StorageItemEmpty(T key) {
		super(key, null, Type.NONE);
	}

	@Override
	public int compareTo(CMComparator cmComparator, StorageItem<T, ?> item) {
		return 0;
	}
	
	

}
