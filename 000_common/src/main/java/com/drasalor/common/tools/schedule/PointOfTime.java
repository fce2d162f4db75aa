package com.drasalor.common.tools.schedule;

import java.util.Calendar;
import java.util.Date;

/**
 * A minute of the week: day of week and minute of day, ordered from Monday 0:00.
 */
public class PointOfTime implements Comparable<PointOfTime> {
	private final DayOfWeek dayOfWeek;
	private final MinuteOfDay minuteOfDay;

	private PointOfTime(DayOfWeek dayOfWeek, MinuteOfDay minuteOfDay) {
		this.dayOfWeek = dayOfWeek;
		this.minuteOfDay = minuteOfDay;
	}

	public static PointOfTime valueOf(DayOfWeek dayOfWeek, MinuteOfDay minuteOfDay) {
		return new PointOfTime(dayOfWeek, minuteOfDay);
	}

	/** The minute of the week of a date (seconds dropped), in the default time zone. */
	public static PointOfTime valueOf(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return new PointOfTime(DayOfWeek.fromCalendar(cal.get(Calendar.DAY_OF_WEEK)),
			MinuteOfDay.valueOf(cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)));
	}

	public DayOfWeek getDayOfWeek() {
		return dayOfWeek;
	}

	public MinuteOfDay getMinuteOfDay() {
		return minuteOfDay;
	}

	/** The following minute; Sunday 23:59 is followed by Monday 0:00. */
	public PointOfTime next() {
		MinuteOfDay m = minuteOfDay.next();
		return new PointOfTime(m.intValue() == 0 ? dayOfWeek.next() : dayOfWeek, m);
	}

	private int weekMinute() {
		return dayOfWeek.ordinal() * MinuteOfDay.MINUTES_PER_DAY + minuteOfDay.intValue();
	}

	@Override
	public int compareTo(PointOfTime other) {
		return Integer.compare(weekMinute(), other.weekMinute());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PointOfTime other && weekMinute() == other.weekMinute();
	}

	@Override
	public int hashCode() {
		return weekMinute();
	}

	@Override
	public String toString() {
		return dayOfWeek + " " + minuteOfDay;
	}
}
