package com.drasalor.lago.lfc.workflow2.schedule;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.WfsKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;

/**
 * Removes object schedules from the persistent storage.
 */
public class ScheduleRemover {

	private static final SqlTools.IDataDescriptor WFS_DESC = new SqlTools.DataSetKeyDescriptor(WfsKeyObj.class);
	private static final SqlTools.IDataDescriptor WOB_DESC = new SqlTools.DataSetKeyDescriptor(WobKeyObj.class);

	private static final String SQL_DEL_SCHEDULE = "DELETE FROM wfs WHERE wfswobkeyi IN ";
	/**
	 * Row-value IN: the clauses built from WfsKeyObj address (object key, status key) pairs, so
	 * only single status entries are removed.
	 */
	private static final String SQL_DEL_SCHEDULE_ENTRY = "DELETE FROM wfs WHERE ( wfswobkeyi, wfsstakeys ) IN ";

	private SQLAccess sqlAcc;

	public ScheduleRemover(SQLAccess sqlAcc) {
		if (sqlAcc == null) {
			throw new IllegalArgumentException("Database cursor must not be null.");
		}
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Delete an entry for a specific schedule.
	 *
	 * @param dateKeys
	 * 		specifies objects referencing the schedule to be deleted.
	 * @throws ComoException
	 * 		error occurred during database access
	 */
	public void delStatusDate(WfsKeyObj[] dateKeys) throws ComoException {
		if (dateKeys == null) {
			throw new IllegalArgumentException("Schedule keys must not be null.");
		}
		final String[] inClauses = SqlTools.getInClauses(dateKeys, WFS_DESC);

		// No transaction is begun or committed here; the deletes run in whatever transaction the
		// cursor is in.
		for (String inClause : inClauses) {
			this.sqlAcc.compile(SQL_DEL_SCHEDULE_ENTRY + inClause);
			this.sqlAcc.execute();
		}
	}

	/**
	 * Delete entries for objects specified by {@code keys}.
	 * <p>
	 * Notice, this will delete the schedule entries of every status of the specified workflow objects.
	 *
	 * @param keys
	 * 		of objects to delete schedules for
	 * @throws ComoException
	 * 		error occurred during database access
	 */
	public void delSchedule(WobKeyObj[] keys) throws ComoException {
		if (keys == null) {
			throw new IllegalArgumentException("Workflow object keys must not be null.");
		}
		// Removes the rows of every status of the given objects.
		final String[] inClauses = SqlTools.getInClauses(keys, WOB_DESC);

		for (String inClause : inClauses) {
			this.sqlAcc.compile(SQL_DEL_SCHEDULE + inClause);
			this.sqlAcc.execute();
		}
	}
}
