package com.drasalor.common.tools.schedule;

import java.util.Date;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.drasalor.common.tools.concurrent.NamingThreadFactory;
import com.drasalor.common.tools.logging.Logger;

/**
 * Runs tasks at the points of their Schedule: once a minute it checks the current point of time.
 */
public class ScheduleExecutor extends ScheduledThreadPoolExecutor {
	private static final long MINUTE = 60_000L;

	public ScheduleExecutor(String name) {
		this(name, 1);
	}

	public ScheduleExecutor(String name, int threads) {
		super(threads, new NamingThreadFactory(name, true));
	}

	/** Runs the task in every minute the schedule contains. */
	public void schedule(Runnable task, Schedule<?> schedule) {
		long delay = MINUTE - System.currentTimeMillis() % MINUTE;
		scheduleAtFixedRate(() -> {
			if (schedule.isScheduled(PointOfTime.valueOf(new Date()))) {
				try {
					task.run();
				} catch (RuntimeException e) {
					Logger.SERVER.error(e);
				}
			}
		}, delay, MINUTE, TimeUnit.MILLISECONDS);
	}
}
