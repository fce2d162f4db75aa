/*
 * Base class for one stored row, holding its key, the value it sorts by and a type tag; subclasses
 * check the tag so that only values of the same type are compared.
 */
package com.drasalor.dashboard.common.table.items;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.misc.CMComparator;

public abstract class StorageItem<T extends DataSetKey, K> {

	public enum Type {STRING, INTEGER, LONG, SHORT, FLOAT, DOUBLE, DATE, NONE};
	
	private final T key;
	private final K sortedFieldValue;
	private final Type type;

	public StorageItem(T key, K sortedFieldValue, Type type) {
		this.key = key;
		this.sortedFieldValue = sortedFieldValue;
		this.type = type;
	}
	
	public Type getType() {
		return type;
	}

	public T getKey() {
		return key;
	}
	
	public K getSortedFieldValue() {
		return sortedFieldValue;
	}
	
	/**
	 * Subclasses return 0 when the other item's type differs.
	 */
	public abstract int compareTo(CMComparator cmComparator, StorageItem<T, ?> item);
}
