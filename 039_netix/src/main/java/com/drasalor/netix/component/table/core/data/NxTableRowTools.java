package com.drasalor.netix.component.table.core.data;

import com.drasalor.netix.component.common.NetixGlobalContext;

import java.text.DateFormat;
import java.util.Date;

/**
 * Formatting of cell values.
 */
public class NxTableRowTools {

	private NxTableRowTools() {
	}

	/**
	 * Formats a point in time (milliseconds since 1970) as short date and medium time, in the
	 * locale and time zone of the current session (NetixGlobalContext).
	 */
	public static String dateTimeToString(final long time) {
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, NetixGlobalContext.getLocale());
		format.setTimeZone(NetixGlobalContext.getTimeZone());
		return format.format(new Date(time));
	}
}
