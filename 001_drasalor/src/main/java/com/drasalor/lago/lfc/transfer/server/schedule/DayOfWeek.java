package com.drasalor.lago.lfc.transfer.server.schedule;

import com.drasalor.common.tools.misc.FlagTools;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;

/**
 * Provides the days of the week as an enum, supports low level bit flag
 * operations.
 */
public enum DayOfWeek {

	/**
	 * Each day owns one distinct bit, so any set of days fits in the low seven bits. The Calendar
	 * values run from SUNDAY = 1 to SATURDAY = 7.
	 */
	MONDAY (Calendar.MONDAY, 0x0001),
	TUESDAY (Calendar.TUESDAY, 0x0002),
	WEDNESDAY (Calendar.WEDNESDAY, 0x0004),
	THURSDAY (Calendar.THURSDAY, 0x0008),
	FRIDAY (Calendar.FRIDAY, 0x0010),
	SATURDAY (Calendar.SATURDAY, 0x0020),
	SUNDAY (Calendar.SUNDAY, 0x0040);

	private final int javaCalendarValue;
	private final int dbValue;

	private DayOfWeek (final int javaCalendarValue, final int dbValue)
	{
		this.javaCalendarValue = javaCalendarValue;
		this.dbValue = dbValue;
	}

	private static DayOfWeek getEnum (int javaCalendarValue)
	{
		for (DayOfWeek e : DayOfWeek.values ()) {
			if (e.javaCalendarValue == javaCalendarValue) {
				return e;
			}
		}

		// Reached only if Calendar.DAY_OF_WEEK yields a value outside the seven constants above.
		throw new AssertionError("Eight days a week exception.");
	}

	/**
	 * Shared mutable Calendar in the default time zone. Every use must lock on it.
	 */
	private static final Calendar iCal = Calendar.getInstance();

	/**
	 * Gets the day of week for a point in time.
	 */
	public static DayOfWeek getDayOfWeek (Date time)
	{
		synchronized (iCal) {
			iCal.setTime (time);
			return getEnum (iCal.get (Calendar.DAY_OF_WEEK));
		}
	}

	/**
	 * Gets the days of week that are indicated by a 16 bit bitfield value.
	 */
	public static EnumSet<DayOfWeek> getDays (int dbFlags)
	{
		final EnumSet<DayOfWeek> result = EnumSet.noneOf (DayOfWeek.class);

		for (DayOfWeek e : DayOfWeek.values ())
		{
			// Only the seven day bits are tested, so any other bits in dbFlags are ignored.
			if (FlagTools.isFlag (dbFlags, e.dbValue))
			{
				result.add (e);
			}
		}

		return result;
	}

	/**
	 * Gets the 16 bit database value for the days of week contained in an enum set.
	 * @param dowSet a set indicating the days of week.
	 * @return The value of the set as a bit field for use in the database.
	 */
	public static short getDbValue (EnumSet<DayOfWeek> dowSet)
	{
		int result = 0;

		for (DayOfWeek dow : dowSet)
		{
			result = FlagTools.setFlag (result, dow.dbValue);
		}

		// The highest bit is 0x0040, so the cast loses nothing. For example, {MONDAY, FRIDAY}
		// gives 0x0011, and an empty set gives 0.
		return (short)result;
	}
}
