/*
 * Turns either a fixed interval in seconds or a Schedule parsed from a string into the number of
 * seconds a task should sleep. The private constructor means instances come only from the two
 * factories, and each factory sets one of the two fields. Task calls isIntervalUsed to choose
 * whether to wait before or after its work.
 */
package com.drasalor.aem.tasks;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.schedule2.Schedule;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TaskScheduler {

	/**
	 * Seconds between runs; null selects schedule mode.
	 */
	private final Integer interval;
	private final Schedule schedule;

	private TaskScheduler(Integer interval, Schedule schedule) {
		this.interval = interval;
		this.schedule = schedule;
	}

	public static TaskScheduler getInstanceFromInterval(Integer interval) {
		return new TaskScheduler(interval, null);
	}

	public static TaskScheduler getInstanceFromSchedule(String schedule) {
		return new TaskScheduler(null, new Schedule(schedule));
	}

	public boolean isIntervalUsed() {
		return interval != null;
	}

	/**
	 * Wall-clock time now plus the given seconds; for example, 90 gives a time 1 minute 30 seconds
	 * from now.
	 */
	public static String getNextExecutonDateAsString(int seconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.SECOND, seconds);

		Date resultingDate = calendar.getTime();

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(resultingDate);
	}

	public int getSecondsUntilNextExecution() {
		if (interval != null) {
			// Returned as-is, whatever the time of the last run.
			return interval;
		}
		if (schedule != null) {
			while (true) {
				Date now = new Date();
				Date next = schedule.nextScheduledDate(now);
				long timeDifferenceInMillis = next.getTime() - now.getTime();
				// Integer division truncates: 59,999 ms gives 59 s, so the method returns 60.
				long timeDifferenceInSeconds = timeDifferenceInMillis / 1000;
				if (timeDifferenceInSeconds >= 0) {
					// One second is added because the division truncates, so the task
					// does not wake up before the scheduled date
					return (int) timeDifferenceInSeconds + 1;
				}
				try {
					// A next date earlier than now gives a negative difference; the loop waits one
					// minute and asks the schedule again.
					Thread.sleep(60 * 1000);
				} catch (InterruptedException iex) {
					Thread.currentThread().interrupt();
				}
			}
		}
		// Reached when both fields are null, for example from getInstanceFromInterval(null).
		throw new ComoRuntimeException("Unsupported scheduler", ErrorType.UNDEFINED);
	}

	public String getInfoString() {
		if (interval != null) {
			return String.format("pull interval %d sec. configured", interval);
		}
		if (schedule != null) {
			return String.format("pull scheduler configured: %s", schedule.toString());
		}
		// Both fields null; only informational here, while getSecondsUntilNextExecution throws in
		// the same case.
		return "no configured interval or scheduler!!!";
	}

}
