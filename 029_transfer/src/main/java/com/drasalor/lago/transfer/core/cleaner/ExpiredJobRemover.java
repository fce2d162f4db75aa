/*
 * Deletes finished jobs whose age is past a retention period in days. Periods come from unit rows
 * with a positive untmads, plus the server-wide default stored under key 0. For each period the
 * cutoff is now minus that many days. A helper then selects jobs of this server, or of no server,
 * that were created before the cutoff with status canceled, failed, completed or deleted, leaving
 * out several job types. It erases them through a job eraser on a second cursor. A last pass with
 * a cutoff of now removes media import jobs whatever their unit, and the total is logged.
 */
package com.drasalor.lago.transfer.core.cleaner;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobEraser;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.transfer.core.TSContext;
import com.drasalor.lago.transfer.core.config.LfsSettings;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ExpiredJobRemover implements OperativeCleaner {
	@Override
	public void clean(SQLAccess sqlAcc, TSContext context) throws ComoException {
		Logger.SERVER.log("Starting clean up of expired jobs.");

		// get today time
		Date now = sqlAcc.getCurrentDate();
		// and get a calendar in order to do time calculations
		Calendar calendar = Calendar.getInstance(context.getSettings().getLocale());

		// get unt master data (expiration days per unit)
		sqlAcc.compile("SELECT untkeyi, untmads FROM unt WHERE untmads > 0");
		sqlAcc.execute();
		// Maps unit key to retention days; units whose untmads is zero or less are absent, so the
		// unit passes never expire their jobs.
		Map<Integer, Integer> lookUp = new HashMap<Integer, Integer>();
		while (sqlAcc.fetch()) {
			lookUp.put(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
		}

		// default expiration days, stored under unit key 0
		int defaultDays = context.getSettings().getJobExpirationDays();
		if (defaultDays > 0) {
			// Key 0 carries the default because the helper also matches NULL unit keys for key 0,
			// so the default covers only jobs without a unit, not units lacking a period; with a
			// default of 0 or less those jobs are skipped.
			lookUp.put(0, defaultDays);
		}

		int delCount = 0;
		for (Map.Entry<Integer, Integer> entry : lookUp.entrySet()) {
			// The calendar is reset on every pass because add changes it in place; day arithmetic
			// crosses year ends, e.g. day 10 minus 30 days lands in the previous year.
			calendar.setTime(now);
			calendar.add(Calendar.DAY_OF_YEAR, -entry.getValue());
			delCount += clean(sqlAcc, context.getSettings().getServerName(), entry.getKey(), "tsjuntkeyi", calendar.getTime(), context.getSettings().getLfsSettings());
		}

		// now check for remaining mediaimport jobs
		calendar.setTime(now);
		// The cutoff is now, so this pass takes every media import job created before this moment
		// in a listed status, whatever its unit; the unit passes exclude media import through :8,
		// so only this pass removes them.
		delCount += clean(sqlAcc, context.getSettings().getServerName(), TransferServerJobTypeEnum.MEDIA_IMPORT.value, "tsjtyps", calendar.getTime(), context.getSettings().getLfsSettings());

		if (delCount > 0) {
			Logger.SERVER.log(delCount + " expired jobs have been deleted.");
		}

		Logger.SERVER.log("Clean up of expired jobs done.");
	}

	/**
	 * Selects by masterFieldName = masterKey (plus NULL when masterKey is 0), erases each match
	 * and returns how many were erased; masterFieldName is concatenated into the SQL, and callers
	 * pass only tsjuntkeyi or tsjtyps.
	 */
	private int clean(SQLAccess sqlAcc, String serverName, int masterKey, String masterFieldName, Date expirationDate, LfsSettings lfsSettings) throws ComoException {
		// The eraser works on this separate cursor while sqlAcc iterates; it is closed in finally,
		// and sqlAcc stays open for the caller.
		SQLAccess delAcc = sqlAcc.getDb().getCursor();
		try {
			LFSClient lfsClient = new LFSClient();
			lfsClient.setServlet(lfsSettings.getLfsUrl(), lfsSettings.getLfsUsername(), lfsSettings.getLfsPassword());
			TransferServerJobEraser eraser = new TransferServerJobEraser(delAcc, lfsClient);

			TsjData job = new TsjData();

			StringBuilder buf = new StringBuilder("SELECT %A FROM tsj WHERE ");
			buf.append("( tsjjdnc = :1 OR tsjjdnc = '' OR tsjjdnc IS NULL ) AND ( ");
			buf.append(masterFieldName).append(" = :2");
			if (masterKey == 0) { // process jobs having unit key NULL
				buf.append(" OR ").append(masterFieldName).append(" IS NULL ");
			}
			// The comparison with the cutoff is strict, so a job created exactly at the cutoff
			// stays until a later run.
			buf.append(" ) AND tsjcred < :3 AND tsjstas IN ( :4, :5, :6, :7 ) ");
			buf.append("AND tsjtyps NOT IN ( :8, :9, :10, :11, :12, :13 ) ");
			buf.append("ORDER BY tsjkeyi");

			// Bind indices are zero-based: index 0 fills :1 and so on up to index 12 for :13.
			sqlAcc.compile(DataHandler.parseSQL(job, buf.toString(), null, null, false));
			sqlAcc.bind(0, serverName);
			sqlAcc.bind(1, masterKey);
			sqlAcc.bind(2, expirationDate);
			sqlAcc.bind(3, TransferServerJobStatusEnum.CANCELED.value);
			sqlAcc.bind(4, TransferServerJobStatusEnum.FAILED.value);
			sqlAcc.bind(5, TransferServerJobStatusEnum.COMPLETED.value);
			sqlAcc.bind(6, TransferServerJobStatusEnum.DELETED.value);

			// Indices 7 to 12 fill :8 to :13. Adding a type also needs a new placeholder in the
			// NOT IN list.
			// The media import pass selects by type, so media import is not excluded there.
			sqlAcc.bind(7, "tsjtyps".equals(masterFieldName) ? TransferServerJobTypeEnum.LAST_JOB.value : TransferServerJobTypeEnum.MEDIA_IMPORT.value);
			/* warning: fill up if more types have to stay here */
			sqlAcc.bind(8, TransferServerJobTypeEnum.CONDITIONAL_WORKFLOW_CHECK.value);
			sqlAcc.bind(9, TransferServerJobTypeEnum.MSC_ELEMENT_EXCEL_EXPORT.value);
			// In the media import pass, index 7 also holds LAST_JOB, so it appears twice in the
			// NOT IN list, which changes nothing.
			sqlAcc.bind(10, TransferServerJobTypeEnum.LAST_JOB.value);
			sqlAcc.bind(11, TransferServerJobTypeEnum.MEDIA_ARCHIVE_IMPORT_JOB.value);
			sqlAcc.bind(12, TransferServerJobTypeEnum.FPO_PREVIEW_RECREATION_JOB.value);

			sqlAcc.execute();
			int delCount = 0;
			while (sqlAcc.fetch()) {
				// One job object is refilled from each row before it is erased.
				DataHandler.getRow(job, sqlAcc, 0);
				eraser.erase(job);
				delCount++;
			}
			// If erase throws, the exception propagates and the count is lost, but finally still
			// closes delAcc.
			return delCount;
		} finally {
			delAcc.close();
		}
	}
}
