package com.drasalor.webservices.common.lfc.filtersort.entry;

import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;

/**
 * Entry of a structured data table: the row key plus the (string) column values used for sorting.
 */
public class StructuredDataEntry extends Entry {

	public StructuredDataEntry(IEntryKey key, IEntryField<?>[] fields) {
		super(key, fields);
	}
}
