/*
 * Runnable base that fires a task only at scheduled moments: each run reads the database's current
 * time and calls doRun with that time's attachments if it is scheduled, or if a scheduled point
 * fell between this run and the previous one. lastCall is the only state carried between runs.
 */
package com.drasalor.lago.messagebus.util;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.schedule.PointOfTime;
import com.drasalor.common.tools.schedule.Schedule;

import java.util.Date;
import java.util.Set;

public abstract class ScheduledRunnable<A> implements Runnable {

	private final CMCursorFactory factory;
	private final Schedule schedule;
	private Date lastCall;

	protected ScheduledRunnable(final CMCursorFactory factory, final Schedule schedule) {
		this.factory = factory;
		this.schedule = schedule;
	}

	/* Checks whether a scheduled point of time was skipped between the previous and the current call */
	private boolean isOverdue(final Date oldLastCall) {
		boolean bDue = false;
		// On the first run there is no previous call, so nothing counts as overdue.
		if (oldLastCall != null) {
			PointOfTime first = PointOfTime.valueOf(oldLastCall);
			PointOfTime last = PointOfTime.valueOf(lastCall);
			if (first.compareTo(last) < 0) {
				// Steps forward one point at a time, testing each point after stepping, until it
				// hits a scheduled one or reaches last; e.g. old A, now D, only C scheduled: B
				// fails, C succeeds, result true.
				for (; !bDue && !first.equals(last); first = first.next(), bDue = schedule.isScheduled(first)) {
				}
			}
		}
		return bDue;
	}

	@Override
	public void run() {
		SQLAccess sqlAcc = null;
		try {
			sqlAcc = factory.getCursor();
			final Date oldLastCall = lastCall;
			// Time comes from the database, not the local clock; the old value is saved first so
			// isOverdue can span the gap.
			lastCall = sqlAcc.getCurrentDate();
			final PointOfTime time = PointOfTime.valueOf(lastCall);
			if (schedule.isScheduled(time) || isOverdue(oldLastCall)) {
				// Attachments are fetched for the current time, not for the skipped point that
				// made the run overdue.
				final Set<A> attachments = schedule.getAttachments(time);
				doRun(sqlAcc, time, attachments);
			}
		} catch (Exception e) {
			// Failures are logged and not rethrown out of run; lastCall has already moved forward,
			// so a failed slot is not retried.
			Logger.APPLICATION.error(e);
		} finally {
			if (sqlAcc != null) {
				sqlAcc.close();
			}
		}
	}

	protected abstract void doRun(final SQLAccess sqlAcc, final PointOfTime time, final Set<A> attachments) throws ComoException;

}
