/*
 * Renders one cell of the table space table from a DatabaseTableSpaceTO, choosing the field by a
 * literal column id. Byte counts go through NumberFormatter.formatBytesSize, and the usage value
 * gets a " %" suffix.
 */
package com.drasalor.lago.views.monitor.database.providers;

import com.drasalor.common.tools.misc.NumberFormatter;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.monitor.DatabaseTableSpaceTO;

import java.text.DateFormat;

public class DatabaseTableSpaceColumnValueProvider implements IColumnValueProvider<DatabaseTableSpaceTO> 
{	

	@Override
	public String getValue(String columnId, DatabaseTableSpaceTO rowObject)
	{
		DatabaseTableSpaceTO databaseTableSpaceTO = rowObject;
		// An unrecognised column id returns this empty string rather than null.
		String result = "";
		
		// A String switch compares with equals, so ids are case-sensitive, and a null columnId
		// throws a NullPointerException.
		switch(columnId)
		{
			case "name":
				result = databaseTableSpaceTO.getName();
				break;
			case "bytesFree":
				result = NumberFormatter.formatBytesSize(databaseTableSpaceTO.getBytesFree());
				break;
			case "percentUsed":
				result = String.valueOf(databaseTableSpaceTO.getPercentUsed()) + " %";
				break;
			case "size":
				result = NumberFormatter.formatBytesSize(databaseTableSpaceTO.getSize());
				break;
			case "bytesUsed":
				result = NumberFormatter.formatBytesSize(databaseTableSpaceTO.getBytesUsed());
				break;
			default:
				break;
		}
		
		return result;
	}
	@Override
	public DateFormat getDateFormat()
	{
		return DateFormat.getInstance();
	}
}
