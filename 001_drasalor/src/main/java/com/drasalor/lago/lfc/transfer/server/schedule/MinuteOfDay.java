package com.drasalor.lago.lfc.transfer.server.schedule;

import java.util.Calendar;
import java.util.Date;

/**
 * One day has 1440 minutes.
 * A minute of day is represented as an integer value from 0 to 1440.
 */
public class MinuteOfDay {

	private static final Calendar iCal = Calendar.getInstance();

	/**
	 * Given a date the method returns the consecutive minute of the day.
	 */
	public static int getMinuteOfDay (Date date)
	{
		int result;
		synchronized (iCal) {
			iCal.setTime (date);
			// Seconds are dropped, so the result is 0 to 1439. For example, 13:45 gives 13*60+45 =
			// 825.
			result = iCal.get (Calendar.HOUR_OF_DAY) * 60 /* minutes per hour */ + iCal.get (Calendar.MINUTE);
		}
		return result;
	}

	/**
	 * Forces a number to be a valid minute of day.
	 */
	public static int normalize (int minuteOfDay)
	{
		// Clamps to 0 to 1440 inclusive, so 1440 itself passes. For example, -5 gives 0 and 2000
		// gives 1440.
		return Math.max (0, Math.min (minuteOfDay, 24*60));
	}

	/**
	 * Checks whether a minute value is in a time range.
	 */
	public static boolean isBetween (int startTime, int targetTime, int endTime)
	{
		// Both bounds are inclusive. When start > end the range wraps past midnight: with start
		// 1380 and end 60, both 1400 and 30 match, but 600 does not.
		if (startTime <= endTime)
		{
			return startTime <= targetTime && targetTime <= endTime;
		}
		else
		{
			return startTime <= targetTime || targetTime <= endTime;
		}
	}

	/**
	 * Calculates the next possible moment in time
	 * @param originalTime minute of day in which the operation was completed
	 * @param repetitionInterval the interval in which the operation is repeated
	 * @return the next multiple of the interval at or after the original time, wrapped to the day
	 */
	public static int getNextMinuteOfDay (int originalTime, int repetitionInterval)
	{
		// An interval of 0 would also divide by zero below.
		if (repetitionInterval != 0 && repetitionInterval != 24*60)
		{
			// Rounds up to a multiple of the interval counted from midnight. For example, original
			// 130 with interval 60 gives base 120, which is raised to 180. The modulo turns 1440
			// into 0.
			int baseTime = originalTime / repetitionInterval * repetitionInterval;
			if (baseTime < originalTime)
			{
				baseTime += repetitionInterval;
			}
			return baseTime % (24*60);
		}
		else
		{
			// zero or one day: no repetition at all
			return originalTime;
		}
	}

	private MinuteOfDay ()
	{
		// no implementation
	}
}
