/*
 * Claims one waiting transfer server job of a given type for the calling process and returns its
 * full row, or null when none can be claimed. The private grab method builds extra SQL filters
 * from the special image formats. It selects candidate keys through the caller's cursor and, for
 * each candidate, tries a conditional update on a second cursor until one update hits a row. Only
 * that winning key is re-read into a TsjData. updateGrabbedTransferServerJob later writes the
 * outcome status and error text for a grabbed job through the same SQLAccess.
 */
package com.drasalor.lago.lfc.transfer.server.job;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.media.SpecialImageFormats;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;

import java.util.Date;
import java.util.List;

/**
 * Grabs the next ready transfer server job of a type and marks it as in work.
 */
public class TransferServerJobGrabber {

	// ***********************
	// member attributes
	// ***********************
	private SQLAccess sqlAcc = null;

	// ***********************
	// constructors
	// ***********************
	public TransferServerJobGrabber(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	// ***********************
	// public methods
	// ***********************
	public TsjData grabNextTransferServerJob(TransferServerJobTypeEnum jobType) throws ComoException {
		// Passing null selects the private Short overload, because a primitive short cannot be
		// null; a null priority means the query has no priority filter.
		return grabNextTransferServerJob(jobType, null);
	}

	public TsjData grabNextTransferServerJob(TransferServerJobTypeEnum jobType, short priority) throws ComoException {
		return grabNextTransferServerJob(jobType, Short.valueOf(priority));
	}

	// ***********************
	// private methods
	// ***********************
	private TsjData grabNextTransferServerJob(TransferServerJobTypeEnum jobType, Short priority) throws ComoException {

		SQLAccess sqlAcc1 = sqlAcc.getDb().getCursor();
		SQLAccess sqlAcc2 = sqlAcc;

		String assetImportJobRestriction = "";
		String fpoPreviewRecreationJobRestriction = "";
		String listOfFormats = null;
		// Builds a SQL list of the form ('x','y'), with each format's uiName quoted and separated
		// by commas; it stays null when there are no special formats, so no format filter is added
		// below.
		List<FormatDetector.Format> specialFormats = SpecialImageFormats.getSpecialFormats();
		if (!specialFormats.isEmpty()) {
			StringBuilder listOfFormatsBuilder = new StringBuilder("(");
			for (FormatDetector.Format fmt : specialFormats) {
				// The builder already holds the opening parenthesis, so a length above 1 means an
				// earlier entry exists and a comma is needed first.
				if (listOfFormatsBuilder.length() > 1) {
					listOfFormatsBuilder.append(",");
				}
				listOfFormatsBuilder.append("'").append(fmt.uiName).append("'");
			}
			listOfFormatsBuilder.append(")");
			listOfFormats = listOfFormatsBuilder.toString();
		}
		// Import jobs are split by the format in tsjtf1c: a process that handles special formats
		// takes only those, and any other process takes the rest, including rows with no format.
		if (jobType == TransferServerJobTypeEnum.MEDIA_IMPORT) {
			if (listOfFormats != null) {
				if (SpecialImageFormats.isHandleSpecialFormats()) {
					assetImportJobRestriction = " AND t1.tsjtf1c IN " + listOfFormats;
				} else {
					assetImportJobRestriction = " AND (t1.tsjtf1c NOT IN " + listOfFormats + " OR t1.tsjtf1c IS NULL)";
				}
			}

			// Applies whether or not a format list exists: an import job linked through tsjlf2i to
			// another job waits until that job is COMPLETED, while null or 0 means there is no
			// link.
			assetImportJobRestriction += " AND (t1.tsjlf2i IS NULL OR t1.tsjlf2i = 0 OR EXISTS ( SELECT 1 FROM tsj t2 WHERE t2.tsjstas = " + TransferServerJobStatusEnum.COMPLETED.value + " AND t2.tsjkeyi = t1.tsjlf2i))";
		} else if (jobType == TransferServerJobTypeEnum.FPO_PREVIEW_RECREATION_JOB && listOfFormats != null) {
			if (SpecialImageFormats.isHandleSpecialFormats()) {
				// Preview recreation jobs are split the same way, but the format is read from the
				// bid row joined to the bld row that tsjlf1i references.
				fpoPreviewRecreationJobRestriction = " AND EXISTS ( SELECT 1 FROM bld JOIN bid ON bidkeyi = bldbidkeyi WHERE bldkeyi = t1.tsjlf1i AND bidftyc IN " + listOfFormats + " )";
			} else {
				fpoPreviewRecreationJobRestriction = " AND EXISTS ( SELECT 1 FROM bld JOIN bid ON bidkeyi = bldbidkeyi WHERE bldkeyi = t1.tsjlf1i AND bidftyc NOT IN " + listOfFormats + " )";
			}
		}

		int grabbed = 0;
		try {
			Date now = sqlAcc1.getCurrentDate();
			if (priority == null) {
				// Candidates are READY or RESTARTING jobs of this type, ordered by ascending
				// tsjstpd.
				sqlAcc2.compile("SELECT tsjkeyi FROM tsj t1 WHERE t1.tsjtyps = " + jobType.value + " AND (t1.tsjstas = " + TransferServerJobStatusEnum.READY.value + " OR t1.tsjstas = " + TransferServerJobStatusEnum.RESTARTING.value + ")" + assetImportJobRestriction + fpoPreviewRecreationJobRestriction + " ORDER BY t1.tsjstpd");
			} else {
				sqlAcc2.compile("SELECT tsjkeyi FROM tsj t1 WHERE t1.tsjtyps = " + jobType.value + " AND t1.tsjpris = " + priority.shortValue() + " AND (t1.tsjstas = " + TransferServerJobStatusEnum.READY.value + " OR t1.tsjstas = " + TransferServerJobStatusEnum.RESTARTING.value + ")" + assetImportJobRestriction + fpoPreviewRecreationJobRestriction + " ORDER BY t1.tsjstpd");
			}
			// only succeeds if no other process has grabbed the job in the meantime
			sqlAcc1.compile("UPDATE tsj SET tsjstas = " + TransferServerJobStatusEnum.IN_WORK.value + ", tsjstad = :2 WHERE tsjkeyi = :1 AND (tsjstas = " + TransferServerJobStatusEnum.READY.value + " OR tsjstas = " + TransferServerJobStatusEnum.RESTARTING.value + ")");
			// The select stays open on the caller's cursor while updates run on the separate
			// cursor sqlAcc1, so each fetched key can be claimed without ending the result set.
			sqlAcc2.execute();
			while (sqlAcc2.fetch()) {
				grabbed = sqlAcc2.getLongValue(0);
				sqlAcc1.bind(0, grabbed);
				sqlAcc1.bind(1, now);
				sqlAcc1.execute();
				// A count of 0 means another process changed the status first, so grabbed is reset
				// and the next candidate is tried. On success the open select is ended before the
				// loop exits.
				if (sqlAcc1.getCount() > 0) {
					sqlAcc2.endSelect();
					break;
				} else {
					grabbed = 0;
				}
			}
		} finally {
			// Only the cursor created here is closed; the caller's cursor is reused below to read
			// the claimed row.
			sqlAcc1.close();
		}

		// A value of 0 means either no candidate existed or every claim attempt was lost.
		if (grabbed == 0) {
			return null;
		} else {
			TsjData tsjData = new TsjData();
			// DataHandler.parseSQL rewrites the %A placeholder using tsjData before the statement
			// is compiled.
			String cmd = "SELECT %A from tsj WHERE tsjkeyi = :1";
			cmd = DataHandler.parseSQL(tsjData, cmd, null, null, false);
			sqlAcc.compile(cmd);
			sqlAcc.bind(0, grabbed);
			sqlAcc.execute();
			boolean gotData = DataHandler.fetchRow(tsjData, sqlAcc, null);
			sqlAcc.endSelect();
			if (gotData)
				return tsjData;
			else
				return null;
		}
	}

	public void updateGrabbedTransferServerJob(TsjKeyObj key, TransferServerJobStatusEnum status, String errMsg) throws ComoException {
		// The indexes name the TsjData fields that updRow writes, which are the fields set below;
		// index 14 is added only when an end date is set.
		int[] fieldsToUpdate = { 0, 7, 10 };
		TsjData tsjData = new TsjData();
		tsjData.setTsjkeyi(key.getTsjkeyi());
		tsjData.setTsjstas(status.value);
		tsjData.setTsjerrc(errMsg);
		// FAILED and COMPLETED also stamp the database's current date as the end date; any other
		// status leaves the stored end date untouched.
		if (TransferServerJobStatusEnum.FAILED.equals(status) || TransferServerJobStatusEnum.COMPLETED.equals(status)) {
			tsjData.setTsjendd(sqlAcc.getCurrentDate());
			fieldsToUpdate = new int[] { 0, 7, 10, 14 };
		}
		DataHandler.updRow(tsjData, fieldsToUpdate, sqlAcc);
	}

}
