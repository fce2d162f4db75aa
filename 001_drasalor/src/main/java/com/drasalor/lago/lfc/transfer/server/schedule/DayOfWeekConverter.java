package com.drasalor.lago.lfc.transfer.server.schedule;

import com.drasalor.common.tools.misc.FlagTools;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;

/**
 * Maps the common tools days of the week to Java calendar values and to the
 * bit flags used in the database.
 *
 * MONDAY (		0x0001, 		Calendar.MONDAY		  2)
 * TUESDAY (		0x0002, 		Calendar.TUESDAY	  3)
 * WEDNESDAY (	0x0004, 		Calendar.WEDNESDAY	  4)
 * THURSDAY (	0x0008, 		Calendar.THURSDAY	  5)
 * FRIDAY (		0x0010, 		Calendar.FRIDAY		  6)
 * SATURDAY (	0x0020, 		Calendar.SATURDAY	  7)
 * SUNDAY (		0x0040, 		Calendar.SUNDAY		  1) */
public class DayOfWeekConverter {

	/**
	 * Converts a Java calendar day of week value to a common tools day of week.
	 * @param javaCalendarValue the value of Calendar.DAY_OF_WEEK
	 */
	public static com.drasalor.common.tools.schedule.DayOfWeek fromJavaValue(int javaCalendarValue) {

		// Anything other than the Calendar values 1 to 7 throws AssertionError and never returns
		// null.
		switch(javaCalendarValue) {
			case Calendar.MONDAY:
				return com.drasalor.common.tools.schedule.DayOfWeek.MONDAY;
			case Calendar.TUESDAY:
				return com.drasalor.common.tools.schedule.DayOfWeek.TUESDAY;
			case Calendar.WEDNESDAY:
				return com.drasalor.common.tools.schedule.DayOfWeek.WEDNESDAY;
			case Calendar.THURSDAY:
				return com.drasalor.common.tools.schedule.DayOfWeek.THURSDAY;
			case Calendar.FRIDAY:
				return com.drasalor.common.tools.schedule.DayOfWeek.FRIDAY;
			case Calendar.SATURDAY:
				return com.drasalor.common.tools.schedule.DayOfWeek.SATURDAY;
			case Calendar.SUNDAY:
				return com.drasalor.common.tools.schedule.DayOfWeek.SUNDAY;
			default:
				throw new AssertionError("Eight days a week exception.");
		}
	}


	/**
	 * Gets the database bit flag of a common tools day of week.
	 */
	public static int getDbValue(com.drasalor.common.tools.schedule.DayOfWeek dayOfWeek) {

		// These bits must stay identical to the ones in the DayOfWeek enum, so that either class
		// decodes values written by the other. A null argument throws NullPointerException from
		// the switch.
		switch(dayOfWeek) {
			case MONDAY:
				return 0x0001;
			case TUESDAY:
				return 0x0002;
			case WEDNESDAY:
				return 0x0004;
			case THURSDAY:
				return 0x0008;
			case FRIDAY:
				return 0x0010;
			case SATURDAY:
				return 0x0020;
			case SUNDAY:
				return 0x0040;
			default:
				throw new AssertionError("Eight days a week exception.");
		}
	}


	/**
	 * Shared mutable Calendar in the default time zone. The lock below keeps setTimeInMillis and
	 * get from interleaving between threads.
	 */
	private static final Calendar iCal = Calendar.getInstance();

	/**
	 * Gets the day of week for a point in time.
	 */
	public static com.drasalor.common.tools.schedule.DayOfWeek getDayOfWeek (Date time)
	{
		// A null Date throws NullPointerException here.
		return getDayOfWeek (time.getTime ());
	}

	/**
	 * Gets the day of week for a point in time.
	 */
	public static com.drasalor.common.tools.schedule.DayOfWeek getDayOfWeek (long time) {
		synchronized (iCal) {
			iCal.setTimeInMillis (time);
			return fromJavaValue (iCal.get (Calendar.DAY_OF_WEEK));
		}
	}


	/**
	 * Gets the days of week that are indicated by a 16 bit bitfield value.
	 */
	public static EnumSet<com.drasalor.common.tools.schedule.DayOfWeek> getDays (int dbFlags) {

		EnumSet<com.drasalor.common.tools.schedule.DayOfWeek> result = EnumSet.noneOf (com.drasalor.common.tools.schedule.DayOfWeek.class);
		for (com.drasalor.common.tools.schedule.DayOfWeek e : com.drasalor.common.tools.schedule.DayOfWeek.values ()) {
			// Only the seven day bits are tested, so other bits in dbFlags have no effect.
			if (FlagTools.isFlag (dbFlags, getDbValue(e))) {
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
	public static short getDbValue (EnumSet<com.drasalor.common.tools.schedule.DayOfWeek> dowSet) {
		int result = 0;
		for (com.drasalor.common.tools.schedule.DayOfWeek dow : dowSet) {
			result = FlagTools.setFlag (result, getDbValue (dow));
		}
		// The highest bit is 0x0040, so the cast to short is lossless. For example, {SATURDAY,
		// SUNDAY} gives 0x0060, and an empty set gives 0.
		return (short)result;
	}
}
