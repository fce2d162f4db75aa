package com.drasalor.webservices.common.lfc.filtersort.entry;

import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.StringField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;

/**
 * Creates {@link StructuredDataEntry}s with a {@link DefaultEntryKey} and string fields: either
 * filled from a row key and column values, or empty ones of a given key length and column count.
 */
public class StructuredDataEntryCreator implements IEntryCreator {

	private final int keyLength;
	private final int[] key;
	private final String[] values;

	public StructuredDataEntryCreator(int keyLength, int columnCount) {
		this.keyLength = keyLength;
		this.key = null;
		this.values = new String[columnCount];
	}

	public StructuredDataEntryCreator(int[] key) {
		this(key, new String[0]);
	}

	public StructuredDataEntryCreator(int[] key, String[] values) {
		this.keyLength = key.length;
		this.key = key;
		this.values = values;
	}

	@Override
	public StructuredDataEntry createInstance() {
		IEntryField<?>[] fields = new IEntryField<?>[values.length];
		for (int i = 0; i < values.length; i++) {
			fields[i] = new StringField(values[i]);
		}
		DefaultEntryKey entryKey = key == null ? new DefaultEntryKey(keyLength) : new DefaultEntryKey(key);
		return new StructuredDataEntry(entryKey, fields);
	}

	@Override
	public int getPrimaryKeyLength() {
		return keyLength;
	}
}
