package com.drasalor.netix.common;

import java.util.Calendar;

/**
 * Days of the week, mapped from the java.util.Calendar day numbers (SUNDAY = 1 ... SATURDAY = 7).
 */
public enum DayOfWeek {
	MONDAY(Calendar.MONDAY), TUESDAY(Calendar.TUESDAY), WEDNESDAY(Calendar.WEDNESDAY), THURSDAY(Calendar.THURSDAY),
	FRIDAY(Calendar.FRIDAY), SATURDAY(Calendar.SATURDAY), SUNDAY(Calendar.SUNDAY);

	private final int calendarDay;

	DayOfWeek(final int calendarDay) {
		this.calendarDay = calendarDay;
	}

	/**
	 * Gets the day for a Calendar.DAY_OF_WEEK value; null for a number outside 1 to 7.
	 */
	public static DayOfWeek fromCalendar(final int calendarDay) {
		for (DayOfWeek day : values()) {
			if (day.calendarDay == calendarDay) {
				return day;
			}
		}
		return null;
	}
}
