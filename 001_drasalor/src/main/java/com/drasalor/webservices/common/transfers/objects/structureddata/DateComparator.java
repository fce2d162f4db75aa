/*
 * Orders table rows by the date text in one column, parsing each cell with a locale-specific
 * CMDate on every comparison.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

import com.drasalor.common.tools.types.CMDate;

import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class DateComparator implements Comparator<StructuredDataTO> {

	private final int columnIndex;
	private final CMDate cmDate;

	/**
	 * The column index is not checked here; a value outside a row's column array makes compare
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public DateComparator(int columnIndex, Locale locale) {
		this.columnIndex = columnIndex;
		cmDate = CMDate.getInstance(locale);
	}

	@Override
	public int compare(StructuredDataTO o1, StructuredDataTO o2) {
		// Both cells are parsed again on each compare call; if d1 is null and d2 a date the result
		// is -1, and two nulls compare equal at 0.
		Date d1 = cmDate.stringToDate(o1.getColumnData()[columnIndex]);
		Date d2 = cmDate.stringToDate(o2.getColumnData()[columnIndex]);
		// missing dates sort first
		return d1 == null ? (d2 == null ? 0 : -1) : d2 == null ? 1 : d1.compareTo(d2);
	}
}
