/*
 * Pairs a replaceable key with a fixed array of typed fields. The array is stored as passed, not
 * copied, so setField writes into the caller's array; getFieldsCount treats a null array as zero
 * fields, while getField and setField need an index within the array.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry;

import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;

/**
 * One sortable record of the preload files: a key plus typed fields.
 */
public class Entry {
	private IEntryKey key;
	private final IEntryField<?>[] fields;

	public Entry(IEntryKey key, IEntryField<?>[] fields) {
		this.key = key;
		this.fields = fields;
	}

	public IEntryKey getKey() {
		return key;
	}

	public void setKey(IEntryKey key) {
		this.key = key;
	}

	public IEntryField<?> getField(int index) {
		return fields[index];
	}

	public void setField(IEntryField<?> field, int index) {
		fields[index] = field;
	}

	public int getFieldsCount() {
		return fields == null ? 0 : fields.length;
	}
}
