/*
 * Decides whether a transfer task should start at the time last given to setTime; until setTime is
 * called every check returns false. A task is due when it is enabled, runs on that weekday and is
 * scheduled for the minute after the current one. Hotfolder tasks are then due on every check, but
 * timed tasks only once per minute, recorded in a map that all instances share.
 */
package com.drasalor.lago.transfer.core.scheduling;

import com.drasalor.common.tools.schedule.DayOfWeek;
import com.drasalor.common.tools.schedule.MinuteOfDay;
import com.drasalor.lago.lfc.transfer.server.schedule.DayOfWeekConverter;
import com.drasalor.lago.lfc.transfer.server.schedule.MinuteOfDayConverter;
import com.drasalor.lago.lfc.transfer.server.task.TransferServerTask;
import com.drasalor.lago.model.datasets.TscKeyObj;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class DueCalculator
{
	private Date time;
	private static DayOfWeek scheduleDay;
	private static final Map<TscKeyObj,MinuteOfDay> schedule = new HashMap<>();

	public DueCalculator()
	{
	}

	public synchronized void setTime(Date time_)
	{
		time = time_;
	}

	public synchronized boolean isDue(TransferServerTask task_)
	{
		if(task_ == null)
			return false;
		if(time == null)
			return false;

		if (!task_.isEnabled())
		{
			return false;
		}
		// The method lock covers only this instance, while scheduleDay and schedule are static, so
		// access to them is guarded by the shared map.
		synchronized (schedule)
		{
		DayOfWeek today = DayOfWeekConverter.getDayOfWeek(time);
		// A new weekday clears the per-minute records, so the first check of a day starts with an
		// empty map.
		if(scheduleDay != today)
		{
			scheduleDay = today;
			schedule.clear();
		}
		if (!task_.isDayOfWeek(today))
		{
			return false;
		}

		// The check is made against the minute returned by next() of the current minute, not the
		// current minute itself.
		MinuteOfDay scheduleMinute = MinuteOfDayConverter.getMinuteOfDay(time).next();
		if (!task_.isScheduled(today, scheduleMinute))
		{
			return false;
		}

		// Hotfolder tasks bypass the per-minute record and are due on every call within a
		// scheduled minute.
		if (task_.isHotfolder())
		{
			return true;
		}

		/*
		 * Fire timed task only once a minute
		 */
		TscKeyObj taskKey = new TscKeyObj(task_.getKey());
		// Example: two checks in the same minute for one timed task; the first finds no entry,
		// stores the minute and returns true, the second finds an equal minute and returns false.
		MinuteOfDay last = schedule.get(taskKey);
		boolean mayStart = (last == null);
		if(last != null)
		{
			mayStart = !last.equals(scheduleMinute);
		}
		if (mayStart)
		{
			schedule.put(taskKey, scheduleMinute);
		}
		return mayStart;
		}
	}
}
