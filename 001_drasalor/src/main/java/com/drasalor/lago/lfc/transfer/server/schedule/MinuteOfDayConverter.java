package com.drasalor.lago.lfc.transfer.server.schedule;

import java.util.Calendar;
import java.util.Date;

/**
 * Converts points in time to MinuteOfDay values, using a shared Calendar in the default time zone.
 */
public class MinuteOfDayConverter {

	private static final Calendar iCal = Calendar.getInstance();

	/**
	 * Gets the minute of day, for a point in time.
	 */
	public static com.drasalor.common.tools.schedule.MinuteOfDay getMinuteOfDay (Date time)
	{
		return getMinuteOfDay (time.getTime ());
	}

	/**
	 * Gets the minute of day, for a point in time.
	 */
	public static  com.drasalor.common.tools.schedule.MinuteOfDay getMinuteOfDay (long time) {
		synchronized (iCal) {
			iCal.setTimeInMillis (time);

			// Seconds are dropped. For example, 23:59:30 gives 1439.
			int i = iCal.get (Calendar.HOUR_OF_DAY) * 60;
			i += iCal.get (Calendar.MINUTE);

			return com.drasalor.common.tools.schedule.MinuteOfDay.valueOf(i);
		}
	}
}
