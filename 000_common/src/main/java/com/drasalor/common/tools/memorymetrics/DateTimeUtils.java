/*
 * Static helpers that measure and print the time between two dates and format a date's time of day
 * for log lines.
 */
package com.drasalor.common.tools.memorymetrics;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * Times and durations for logs.
 */
public class DateTimeUtils {

	private DateTimeUtils() {
	}

	public static Duration durationBetween(Date start, Date end) {
		// A negative duration comes back when end is before start.
		return Duration.ofMillis(end.getTime() - start.getTime());
	}

	/** "H:MM:SS.mmm", e.g. "1:02:03.004". */
	public static String durationToStr(Duration duration) {
		// Hours come from toHours, not a part, so they go past 24: 26 h 3 min gives
		// "26:03:00.000".
		return String.format("%d:%02d:%02d.%03d", duration.toHours(), duration.toMinutesPart(), duration.toSecondsPart(), duration.toMillisPart());
	}

	/** "HH:mm:ss.SSS" of the date. */
	public static String dateToTimeString(Date date) {
		// Each call builds its own formatter, in the default time zone, because SimpleDateFormat
		// is not safe to share between threads.
		return new SimpleDateFormat("HH:mm:ss.SSS").format(date);
	}
}
