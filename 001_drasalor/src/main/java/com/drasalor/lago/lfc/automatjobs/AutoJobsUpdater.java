/*
 * Changes the state of automate-job rows in the aqu table. It claims one job for a named worker,
 * sets the priority of many jobs, or releases jobs back to pending. The bulk methods split keys
 * into IN clauses and run one statement per clause. grab runs a single conditional UPDATE and
 * reports whether a row changed.
 */
package com.drasalor.lago.lfc.automatjobs;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.enums.AutoJobPriorityEnum;

public class AutoJobsUpdater {

	private static final SqlTools.IDataDescriptor AQU_DESC = new SqlTools.DataSetKeyDescriptor(AquKeyObj.class);
	private static final String	SQL_UPDATE_PRIORITY = "UPDATE aqu SET aqupris = :1 WHERE aqukeyi IN %IN_CLAUSE_AQU%";
	/**
	 * Releasing clears the worker and error columns, sets aquspes to 0 and sets aqutrys to 3. The
	 * row then meets the pending test (aqutrys > 0 and aquspes = 0) that the grab subquery applies
	 * to other rows.
	 */
	private static final String	SQL_RELEASE_JOBS = "UPDATE aqu SET aquspes = 0, aquwrkc = '', aquerrc = '', aqutrys = 3 WHERE aqukeyi IN %IN_CLAUSE_AQU%";
	/**
	 * The row is claimed only if no worker holds it yet. No other pending row of the same job type
	 * with the same six aqulf values may be held by a different worker. A NULL column matches a
	 * NULL bind.
	 */
	@JUnitSQL(params = { ":1s=test", ":2i=12", ":3i=12", ":4i=12", ":5i=12", ":6i=12", ":7i=12", ":8i=12", ":9i=12" })
	private static final String SQL_GRAB_JOB = "UPDATE aqu SET aquwrkc = :1 WHERE aqukeyi = :2 AND ( aquwrkc IS NULL OR aquwrkc = '' ) AND NOT EXISTS ( SELECT /*+INDEX(aqu aqu_i2)*/ 1 FROM aqu rhs WHERE rhs.aqukeyi <> :2 AND rhs.aqujobs = :3 AND rhs.aquspes = 0 AND rhs.aqutrys > 0 AND rhs.aquwrkc IS NOT NULL AND rhs.aquwrkc <> :1 AND ( rhs.aqulf1i = :4 OR ( :4 IS NULL AND rhs.aqulf1i IS NULL ) ) AND ( rhs.aqulf2i = :5 OR ( :5 IS NULL AND rhs.aqulf2i IS NULL ) ) AND ( rhs.aqulf3i = :6 OR ( :6 IS NULL AND rhs.aqulf3i IS NULL ) ) AND ( rhs.aqulf4i = :7 OR ( :7 IS NULL AND rhs.aqulf4i IS NULL ) ) AND ( rhs.aqulf5i = :8 OR ( :8 IS NULL AND rhs.aqulf5i IS NULL ) ) AND ( rhs.aqulf6i = :9 OR ( :9 IS NULL AND rhs.aqulf6i IS NULL ) ) )";

	private final SQLAccess sqlAccess;

	public AutoJobsUpdater(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	/**
	 * Binds are zero-based, so index 0 fills :1 (the worker name, also compared in the subquery)
	 * and index 8 fills :9. True means this worker now owns the row, and the in-memory job's
	 * aquwrkc is set to match.
	 */
	public boolean grab(AquData job, String automatName) throws ComoException {
		this.sqlAccess.compile(SQL_GRAB_JOB);
		this.sqlAccess.bind(0, automatName);
		this.sqlAccess.bind(1, job.getAqukeyi());
		this.sqlAccess.bind(2, job.getAqujobs());
		this.sqlAccess.bind(3, job.getAqulf1i());
		this.sqlAccess.bind(4, job.getAqulf2i());
		this.sqlAccess.bind(5, job.getAqulf3i());
		this.sqlAccess.bind(6, job.getAqulf4i());
		this.sqlAccess.bind(7, job.getAqulf5i());
		this.sqlAccess.bind(8, job.getAqulf6i());
		this.sqlAccess.execute();
		
		boolean	bUpdate = this.sqlAccess.getCount() > 0;
		if (bUpdate) {
			job.setAquwrkc(automatName);
		}
		return bUpdate;
	}
	
	
	public AquKeyObj[] setPriority(AquKeyObj[] autoJobs, AutoJobPriorityEnum priority) throws ComoException {
		if (autoJobs == null) {
			throw new IllegalArgumentException("The parameter autoJobs may not be NULL");
		}
		
		if (priority == null) {
			throw new IllegalArgumentException("The parameter priority may not be NULL");
		}

		String[] aquInClauses = SqlTools.getInClauses(autoJobs, AQU_DESC); 
		for (int i = 0; i < aquInClauses.length; i++) {
			String cmd = StringTools.searchAndReplace(SQL_UPDATE_PRIORITY, "%IN_CLAUSE_AQU%", aquInClauses[i]);
			this.sqlAccess.compile(cmd);
			this.sqlAccess.bind(0, priority.value);
			this.sqlAccess.execute();
		}
		
		return autoJobs;
	}
	
	public void releaseJobs(AquKeyObj[] autoJobs) throws ComoException {
		if (autoJobs == null) {
			throw new IllegalArgumentException("The parameter autoJobs may not be NULL");
		}

		String[] aquInClauses = SqlTools.getInClauses(autoJobs, AQU_DESC);
		for (int i = 0; i < aquInClauses.length; i++) {
			String cmd = StringTools.searchAndReplace(SQL_RELEASE_JOBS, "%IN_CLAUSE_AQU%", aquInClauses[i]);
			this.sqlAccess.compile(cmd);
			this.sqlAccess.execute();
		}
	}
}
