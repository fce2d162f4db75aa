package com.drasalor.lago.lfc.transfer.server.schedule;

import com.drasalor.common.tools.schedule.PointOfTime;
import com.drasalor.common.tools.schedule.Schedule;
import com.drasalor.lago.lfc.transfer.server.task.TransferServerTask;
import com.drasalor.lago.model.datasets.TscData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TransferServerSchedule {

	private final Schedule schedule = new Schedule ();

	/** Initializes the schedule for all tasks. */
	public void setSchedule (List<TransferServerTask> tasks)
	{
		// Clearing first makes repeated calls replace the schedule instead of accumulating
		// entries.
		schedule.clear();
		for (TransferServerTask transferServerTask : tasks)
		{
			for (com.drasalor.common.tools.schedule.DayOfWeek dayOfWeek : com.drasalor.common.tools.schedule.DayOfWeek.values())
			{
				if (transferServerTask.isDayOfWeek(dayOfWeek))
				{
					add (dayOfWeek, transferServerTask);
				}
			}
		}
	}

	private void add (com.drasalor.common.tools.schedule.DayOfWeek dayOfWeek, TransferServerTask transferServerTask)
	{
		PointOfTime end = PointOfTime.valueOf(dayOfWeek, transferServerTask.getMinuteOfDayEnd());

		if (transferServerTask.getMinuteOfDayStart() == transferServerTask.getMinuteOfDayEnd()
				|| transferServerTask.getRepetitionInterval() == 0)
		{
			// this task runs once per day
			schedule.add(end, transferServerTask);
		}
		else
		{
			// this task runs repeatedly between start and end
			for (PointOfTime t = PointOfTime.valueOf(end.getDayOfWeek(), transferServerTask.getMinuteOfDayStart());
					t.compareTo(end) < 1;
					t = PointOfTime.valueOf(end.getDayOfWeek(), com.drasalor.common.tools.schedule.MinuteOfDay.valueOf(t.getMinuteOfDay().intValue() + transferServerTask.getRepetitionInterval())))
			{
				schedule.add (t, transferServerTask);
			}
		}

	}




	/**
	 * Gets the task that needs to run for the given day of week and time of day.
	 */
	public Set<TransferServerTask> getTasks (PointOfTime pointOfTime)
	{
		return schedule.getAttachments(pointOfTime);
	}

	/** Gets the flags that are set for tasks scheduled at the same time. */
	public int getMergedFlags (PointOfTime pointOfTime)
	{
		int result = 0;
		for (TransferServerTask task : getTasks(pointOfTime))
		{
			// A flag appears in the result if any task at this point has it set.
			result |= task.getFlags();
		}
		return result;
	}

	public void setFlags (PointOfTime pointOfTime, int flags)
	{
		for (TransferServerTask task : getTasks(pointOfTime))
		{
			// Every task at this point receives the same flags, replacing its own.
			task.setFlags(flags);
		}
	}

	/**
	 * Walks the whole week minute by minute from Monday 0:00. A run of equal TscData copies
	 * contributes one entry, which is added when a different copy follows or the week ends.
	 */
	public List<TscData> getMergedData()
	{
		final List<TscData> result = new ArrayList<TscData>();

		final PointOfTime start = PointOfTime.valueOf(com.drasalor.common.tools.schedule.DayOfWeek.MONDAY, com.drasalor.common.tools.schedule.MinuteOfDay.valueOf(0));
		PointOfTime t = start;
		TscData tmp = null;
		do
		{
			for (TransferServerTask task : getTasks(t))
			{
				TscData td = task.createTscData();
				if (tmp == null || tmp.equals(td))
				{
					tmp = td;
				}
				else
				{
					result.add(tmp);
					tmp = td;
				}
			}
			// The loop ends only when next() yields a point equal to start.
			t = t.next();
		} while (!t.equals(start));

		if (tmp != null)
		{
			result.add(tmp);
		}

		if (result.size() > 1)
		{
			// remove last element from the result if it is identical to the first
			final TscData last = result.remove(result.size() - 1);
			if (!last.equals(result.get(0)))
			{
				result.add(last);
			}
		}

		return result;
	}
}
