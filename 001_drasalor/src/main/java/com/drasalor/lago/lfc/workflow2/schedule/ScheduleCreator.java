package com.drasalor.lago.lfc.workflow2.schedule;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Creates a schedule for an object.
 * <p>
 * The schedule data for a single object can be determined using
 * {@link ScheduleLoader#getAllWobDates(com.drasalor.lago.model.datasets.WobKeyObj)}.
 */
public final class ScheduleCreator {

	/**
	 * Runs once per status. It inserts one wfs row for every dok row matched by the IN clause, all
	 * with the bound status and date.
	 */
	private static final String SQL_INS_WFS = "INSERT INTO wfs (wfswobkeyi, wfsstakeys, wfsetsd) " +
			" SELECT wobkeyi, :1, :2 FROM dok WHERE %IN_CLAUSE%";
	/**
	 * Counts the objects in the set whose working plan differs from the first object's plan. Any
	 * count above zero means the plans are mixed.
	 */
	private static final String SQL_CHECK_WORKING_PLANS = "SELECT COUNT(*) FROM wob WHERE %IN_CLAUSE% AND wobabpkeyi " +
			"<> " +
			"(SELECT wob2.wobabpkeyi FROM wob wob2 WHERE wob2.wobkeyi = :1 )";
	private static final String SQL_GET_STATUS_KEYS = "SELECT stakeys FROM sta WHERE staabpkeyi = " +
			"(SELECT wobabpkeyi FROM wob WHERE wobkeyi = :1 )";

	private final SQLAccess sqlAcc;

	public ScheduleCreator(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Create a new schedule for the objects specified by target object keys.
	 * <p>
	 * The plan shall only contain statuses from the same working plan as the objects addressed in
	 * {@code targetObjKeys} do. For a schedule to be valid, all statuses within the working plan of the addressed
	 * objects must be specified within the source values plan.
	 * <p>
	 * Source dates for each status are required to be set also - and shall not be {@code null}.
	 *
	 * @param sourceDates
	 * 		plan to be set to the specified objects
	 * @param targetObjKeys
	 * 		keys of the workflow objects to add schedules to
	 * @throws ComoException
	 *         objects reference different working plans<br>
	 *         plan does not contain all working plan statuses<br>
	 *         some error occurred during database update
	 */
	public void addSchedule(Map<StaKeyObj, Date> sourceDates, WobKeyObj[] targetObjKeys) throws ComoException {
		// An empty array returns before any query runs.
		if (targetObjKeys.length == 0) {
			// nothing to be modified
			return;
		}
		// This is a live view of the map keys. Every key gets one insert per object; below, the
		// keys are only checked for covering the plan statuses.
		final Set<StaKeyObj> staKeys = sourceDates.keySet();
		final Set<StaKeyObj> dbStaKeys = new HashSet<>();

		final InClauseCreator inCreator = new InClauseCreator(true, "wobkeyi");
		for (WobKeyObj wobkey : targetObjKeys) {
			inCreator.addkey(wobkey.getWobkeyi());
		}
		final String inClause = inCreator.getClause();

		//Check working plan
		this.sqlAcc.compile(SQL_CHECK_WORKING_PLANS.replace("%IN_CLAUSE%", inClause));
		// The first object is the reference for the working plan; the status query below uses it
		// too.
		this.sqlAcc.bind(0, targetObjKeys[0].getWobkeyi());
		this.sqlAcc.execute();
		this.sqlAcc.fetch();
		if (this.sqlAcc.getLongValue(0) > 0) {
			throw new ComoException("Cannot add schedules - object have different working plans", ErrorType
					.CANNOT_CREATE_DOCSTA_DUE_DATES);
		}
		this.sqlAcc.endSelect();

		//Check status infos
		this.sqlAcc.compile(SQL_GET_STATUS_KEYS);
		this.sqlAcc.bind(0, targetObjKeys[0].getWobkeyi());
		this.sqlAcc.execute();
		while (this.sqlAcc.fetch()) {
			dbStaKeys.add(new StaKeyObj(this.sqlAcc.getShortValue(0)));
		}
		this.sqlAcc.endSelect();

		// Rule: every status of the working plan must have an entry in sourceDates.
		if (!staKeys.containsAll(dbStaKeys)) {
			throw new ComoException("Cannot add schedules - source due dates reference unknown object status",
					ErrorType
							.CANNOT_CREATE_DOCSTA_DUE_DATES);
		}
		// Everything fine - create entry
		ErrorType errType = ErrorType.DATABASE_BEGINWORK_FAILED;
		// Joins a transaction the caller already opened. Begin, commit and rollback only happen
		// when this method opened the transaction.
		boolean isOwnTransact = (!this.sqlAcc.isInTransaction());
		try {
			if (isOwnTransact) {
				this.sqlAcc.beginWork();
			}
			// errType moves forward before each phase, so the exception reports whether begin,
			// insert or commit failed.
			errType = ErrorType.CANNOT_CREATE_DOCSTA_DUE_DATES;
			this.sqlAcc.compile(SQL_INS_WFS.replace("%IN_CLAUSE%", inClause));
			final Iterator<StaKeyObj> iter = staKeys.iterator();
			while (iter.hasNext()) {
				StaKeyObj staKey = iter.next();
				this.sqlAcc.bind(0, staKey.getStakeys());
				this.sqlAcc.bind(1, sourceDates.get(staKey));
				this.sqlAcc.execute();
			}
			errType = ErrorType.DATABASE_COMMIT_FAILED;
			if (isOwnTransact) {
				this.sqlAcc.commit();
			}
		} catch (Exception e) {
			try {
				if (isOwnTransact) {
					// A failing rollback is swallowed, so the original cause is the one that gets
					// thrown.
					this.sqlAcc.rollBack();
				}
			} catch (Exception e2) {// ignore
			}
			throw new ComoException("Could not create object schedule", errType, e);
		}
	}
}
