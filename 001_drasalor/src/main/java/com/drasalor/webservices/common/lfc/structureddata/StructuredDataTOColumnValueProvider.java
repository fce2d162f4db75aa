/*
 * Reads a cell of a StructuredDataTO row by finding the column id's position in the given id array
 * and returning the row's column data at that index. Dates use the medium date format of the
 * locale.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.DateFormat;
import java.util.Locale;

public class StructuredDataTOColumnValueProvider implements IColumnValueProvider<StructuredDataTO> {

	private final Locale locale;
	private final String[] columnIds;

	public StructuredDataTOColumnValueProvider(final String[] columnIds, final Locale locale) {
		this.columnIds = columnIds;
		this.locale = locale;
	}

	@Override
	public String getValue(final String columnId, final StructuredDataTO rowObject) {
		for (int i = 0; i < columnIds.length; i++) {
			if (columnId.equals(columnIds[i])) {
				return rowObject.getColumnData()[i];
			}
		}
		return "";
	}

	@Override
	public DateFormat getDateFormat() {
		return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
	}

}
