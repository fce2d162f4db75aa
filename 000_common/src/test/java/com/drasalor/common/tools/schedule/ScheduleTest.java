/*
 * Checks the weekly schedule types and the schedule2 variant. Specs give days plus a time, or a
 * time range with a step. Points in the week and minutes of the day wrap around. The schedule2
 * variant computes the next scheduled Date from a given one.
 */
package com.drasalor.common.tools.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ScheduleTest {

	/**
	 * Builds a point in the week from a day and a time counted in minutes since midnight.
	 */
	private static PointOfTime at(DayOfWeek day, int h, int m) {
		return PointOfTime.valueOf(day, MinuteOfDay.valueOf(h * 60 + m));
	}

	@Test
	void weekdaySpecSchedulesMondayToFriday() {
		// Days 1-5 are Monday to Friday. A single time schedules only that minute, so 23:01 does
		// not match.
		Schedule<String> schedule = new Schedule<>("1-5 23:00");
		assertTrue(schedule.isScheduled(at(DayOfWeek.MONDAY, 23, 0)));
		assertTrue(schedule.isScheduled(at(DayOfWeek.FRIDAY, 23, 0)));
		assertFalse(schedule.isScheduled(at(DayOfWeek.SATURDAY, 23, 0)));
		assertFalse(schedule.isScheduled(at(DayOfWeek.MONDAY, 23, 1)));

		// Sunday and Saturday every 30 minutes from 8:00 to 10:00: 9:30 matches, and 10:30 lies
		// past the range.
		schedule.add("0,6 8:00-10:00", 30);
		assertTrue(schedule.isScheduled(at(DayOfWeek.SUNDAY, 9, 30)));
		assertFalse(schedule.isScheduled(at(DayOfWeek.SUNDAY, 10, 30)));

		// Attachments hang on a single point, and a point without any gives an empty set, not
		// null.
		schedule.add(at(DayOfWeek.MONDAY, 23, 0), "job");
		assertEquals(Set.of("job"), schedule.getAttachments(at(DayOfWeek.MONDAY, 23, 0)));
		assertTrue(schedule.getAttachments(at(DayOfWeek.TUESDAY, 1, 0)).isEmpty());

		// A descending day range and an hour past 23 are both refused at construction.
		assertThrows(IllegalArgumentException.class, () -> new Schedule<>("5-1 23:00"));
		assertThrows(IllegalArgumentException.class, () -> new Schedule<>("1-5 25:00"));
	}

	@Test
	void pointsAndMinutesWrapAroundWeekAndDay() {
		// The minute after Sunday 23:59 is Monday 0:00, and Monday sorts before Sunday.
		assertEquals(at(DayOfWeek.MONDAY, 0, 0), at(DayOfWeek.SUNDAY, 23, 59).next());
		assertTrue(at(DayOfWeek.MONDAY, 0, 0).compareTo(at(DayOfWeek.SUNDAY, 0, 0)) < 0);
		// Seconds are dropped, so 14:30:59 on a Thursday maps to Thursday 14:30.
		assertEquals(at(DayOfWeek.THURSDAY, 14, 30), PointOfTime.valueOf(new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 14, 30, 59).getTime()));

		MinuteOfDay start = MinuteOfDay.valueOf(60);
		// Steps of 60 start at 60, so after 130 the next step is 180. After 1430 no step is left
		// that day, so it wraps to the start, 60.
		assertEquals(MinuteOfDay.valueOf(180), MinuteOfDay.valueOf(130).getNextMinuteOfDay(start, 60));
		assertEquals(MinuteOfDay.valueOf(60), MinuteOfDay.valueOf(1430).getNextMinuteOfDay(start, 60));
		// The range 1380 to 60 crosses midnight, so 30 lies inside it and 600 does not.
		assertTrue(MinuteOfDay.valueOf(30).isBetween(MinuteOfDay.valueOf(1380), MinuteOfDay.valueOf(60)));
		assertFalse(MinuteOfDay.valueOf(600).isBetween(MinuteOfDay.valueOf(1380), MinuteOfDay.valueOf(60)));
		// 2000 comes out as 1440, the minutes of one day, rather than wrapping to 560.
		assertEquals(1440, MinuteOfDay.normalize(2000));
		assertEquals(DayOfWeek.SUNDAY, DayOfWeek.fromCalendar(Calendar.SUNDAY));
	}

	@Test
	void schedule2FindsTheNextDate() {
		// "/10" runs every ten minutes on all days, so from 23:55:30 the next run is midnight of
		// the following day.
		com.drasalor.common.tools.schedule2.Schedule every10 = new com.drasalor.common.tools.schedule2.Schedule("0-6 /10");
		Date from = new GregorianCalendar(2024, Calendar.MARCH, 1, 23, 55, 30).getTime();
		assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 2, 0, 0).getTime(), every10.nextScheduledDate(from));
		// the sync plug-ins ask with the next whole minute and run in it when it is scheduled
		Date whole = new GregorianCalendar(2024, Calendar.MARCH, 1, 14, 19).getTime();
		// A whole minute that is itself scheduled is returned unchanged.
		assertEquals(whole, new com.drasalor.common.tools.schedule2.Schedule("0-6 /1").nextScheduledDate(whole));

		// Saturday 2 March -> next weekday run is Monday 4 March 6:00
		com.drasalor.common.tools.schedule2.Schedule weekdays = new com.drasalor.common.tools.schedule2.Schedule("1-5 6:00");
		// From a Saturday, the next weekday run at 6:00 is on the following Monday.
		assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 4, 6, 0).getTime(), weekdays.nextScheduledDate(new GregorianCalendar(2024, Calendar.MARCH, 2, 6, 0).getTime()));

		// Day 7 is out of range, so the schedule is invalid and yields null instead of throwing.
		com.drasalor.common.tools.schedule2.Schedule invalid = new com.drasalor.common.tools.schedule2.Schedule("0-7 /10");
		assertFalse(invalid.isValid());
		assertNull(invalid.nextScheduledDate(from));
	}
}
