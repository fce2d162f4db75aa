/*
 * Supplies cell values and a date format for StructuredDataTO rows. A requested column id is
 * matched against the column ids of the StructuredDataInfo given at construction, and the row's
 * data at the same position is returned.
 */
package com.drasalor.webservices.common.lfc.document;

import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.DateFormat;
import java.util.Locale;

public class StructuredDataTOColumnValueProvider implements IColumnValueProvider<StructuredDataTO>
{
	private final StructuredDataInfo dataInfo;
	private final Locale locale;

	public StructuredDataTOColumnValueProvider(StructuredDataInfo dataInfo, Locale locale)
	{
		this.dataInfo = dataInfo;
		this.locale = locale;
	}

	@Override
	public String getValue(String columnId, StructuredDataTO rowObject)
	{
		final String[] columnIds = dataInfo.getColumnIds();
		final String[] columnData = rowObject.getColumnData();

		// The loop stops at the shorter of the two arrays. With ids {a,b,c} and data {1,2}, asking
		// for c returns "". If ids repeat, the first match wins. A null columnId throws here.
		for (int i = 0; i < columnIds.length && i < columnData.length; i++)
		{
			if (columnId.equals(columnIds[i]))
			{
				return columnData[i];
			}
		}
		
		// An unknown column gives an empty string, never null.
		return "";
	}

	@Override
	public DateFormat getDateFormat()
	{
		// A new DateFormat is built on each call, so callers never share one instance, which
		// matters because DateFormat is not thread-safe.
		return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
	}
}
