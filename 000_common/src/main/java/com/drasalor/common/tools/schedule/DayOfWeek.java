package com.drasalor.common.tools.schedule;

import java.util.Calendar;

/**
 * The days of the week, Monday first.
 */
public enum DayOfWeek {
	MONDAY(Calendar.MONDAY), TUESDAY(Calendar.TUESDAY), WEDNESDAY(Calendar.WEDNESDAY), THURSDAY(Calendar.THURSDAY), FRIDAY(Calendar.FRIDAY),
	SATURDAY(Calendar.SATURDAY), SUNDAY(Calendar.SUNDAY);

	private final int calendarDay;

	DayOfWeek(int calendarDay) {
		this.calendarDay = calendarDay;
	}

	/** The day of a Calendar.DAY_OF_WEEK value. */
	public static DayOfWeek fromCalendar(int calendarDay) {
		for (DayOfWeek day : values()) {
			if (day.calendarDay == calendarDay) {
				return day;
			}
		}
		throw new IllegalArgumentException("Invalid day of week: " + calendarDay);
	}

	/** The day of a schedule number: 0 or 7 Sunday, 1 Monday ... 6 Saturday. */
	public static DayOfWeek of(int number) {
		if (number < 0 || number > 7) {
			throw new IllegalArgumentException("Invalid day of week: " + number);
		}
		return number == 0 || number == 7 ? SUNDAY : values()[number - 1];
	}

	/** The following day; Sunday is followed by Monday. */
	public DayOfWeek next() {
		return values()[(ordinal() + 1) % 7];
	}
}
