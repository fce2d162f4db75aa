/*
 * Orders structured data entries by the String value of their first field, delegating to a
 * ColumnComparator built from the locale, direction, date format and field type.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.webservices.common.lfc.filtersort.entry.StructuredDataEntry;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

import java.text.DateFormat;
import java.util.Comparator;
import java.util.Locale;

public class StructuredDataEntryComparator implements Comparator<StructuredDataEntry> {

	private final ColumnComparator comparator;

	public StructuredDataEntryComparator(final Locale locale, final boolean descending, final DateFormat dateFormat, final FieldTypeEnum clayTypeEnum) {
		comparator = new ColumnComparator(locale, descending, dateFormat, clayTypeEnum);
	}

	@Override
	public int compare(final StructuredDataEntry entry1, final StructuredDataEntry entry2) {
		// An entry with no fields ties with every other entry. The value of field 0 must be a
		// String, or the cast fails.
		if (entry1.getFieldsCount() > 0 && entry2.getFieldsCount() > 0) {
			return comparator.compare((String) entry1.getField(0).getValue(), (String) entry2.getField(0).getValue());
		}
		return 0;
	}

}
