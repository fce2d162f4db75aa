package com.drasalor.webservices.common.lfc.transferjob;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.DownloadServiceParametersEnum;
import com.drasalor.lago.model.enums.DownloadTypesEnum;
import com.drasalor.lago.model.enums.TransferDownloadParameterEnum;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;

import java.util.List;

public class TransferJobUtils {

	/**
	 * This class holds only static helpers, so the constructor is private to prevent instances.
	 */
	private TransferJobUtils() {
	}

	/**
	 * This method sets the cancel flag of the given transfer jobs and their
	 * status to "canceled". The changes must be committed by the caller.
	 * 
	 * @param sqlAccess
	 *            A valid SQLAccess object
	 * @param jobs
	 *            A list of TsjKeyObj
	 * 
	 * @throws ComoException
	 * 
	 */
	public static void cancelTransferJobs(SQLAccess sqlAccess, List<TsjKeyObj> jobs) throws ComoException {
		SafeGuard.notNull(sqlAccess, "sqlAccess may not be NULL");
		SafeGuard.notNull(jobs, "jobs-list of tsj-keys may not be NULL");
		SafeGuard.notEmptyCollection(jobs, "jobs may not be empty.");
		// getInClauses may return several IN clauses, so one UPDATE runs per clause. All of them
		// go through the same sqlAccess and are committed together by the caller.
		String[] inClauses = SqlTools.getInClauses(jobs, new SqlTools.DataSetKeyDescriptor(TsjKeyObj.class));
		for (String inClause : inClauses) {
			// tsjcafs = 1 is the cancel flag, and the status is set to CANCELED in the same
			// statement.
			String command = "UPDATE tsj SET tsjcafs = 1, tsjstas = :1 WHERE tsjkeyi IN ";
			command += inClause;

			// The statement is recompiled on every pass because its text changes with each IN
			// clause.
			sqlAccess.compile(command);
			// Bind index 0 fills the placeholder :1.
			sqlAccess.bind(0, TransferServerJobStatusEnum.CANCELED.value);
			sqlAccess.execute();
		}
	}

	/**
	 * This method sets the status of the given transfer jobs to "deleted".
	 * 
	 * @param sqlAccess
	 *            A valid SQLAccess object
	 * @param jobs
	 *            A list of TsjKeyObj
	 * 
	 * @throws ComoException
	 * 
	 */
	public static void deleteTransferJobs(SQLAccess sqlAccess, List<TsjKeyObj> jobs) throws ComoException {
		if (jobs == null)
			throw new IllegalArgumentException("tsjKeys may not be NULL");
		if (sqlAccess == null)
			throw new IllegalArgumentException("sqlAccess may not be NULL");
		String[] inClauses = SqlTools.getInClauses(jobs, new SqlTools.DataSetKeyDescriptor(TsjKeyObj.class));
		for (String inClause : inClauses) {
			String command = "UPDATE tsj SET tsjstas = :1 WHERE tsjkeyi IN ";
			command += inClause;

			sqlAccess.compile(command);
			sqlAccess.bind(0, TransferServerJobStatusEnum.DELETED.value);
			sqlAccess.execute();
		}
	}

	/**
	 * This method gets download uri.
	 * 
	 * @param jobKey
	 *            A tsj key object
	 * @param downloadType
	 *            A download type
	 * @return The download url
	 * @throws ComoException
	 */
	public static String getDownloadURL(TsjKeyObj jobKey, DownloadTypesEnum downloadType) throws ComoException {
		return getdURL(jobKey, downloadType, false);
	}

	/**
	 * This method gets url to check download.
	 * 
	 * @param jobKey
	 *            A tsj key object
	 * @param downloadType
	 *            A download-type object
	 * @return The checkDownloadAvailability URL
	 * @throws ComoException
	 */
	public static String getCheckDownloadAvailabilityURL(TsjKeyObj jobKey, DownloadTypesEnum downloadType)
			throws ComoException {
		return getdURL(jobKey, downloadType, true);
	}

	/**
	 * Both public URL getters differ only in the final flag, which is "y" when checking
	 * availability and "n" when downloading. For key 42 the URL ends in
	 * "<tsjParam>=42&<checkParam>=y".
	 */
	private static String getdURL(TsjKeyObj jobKey, DownloadTypesEnum downloadType, boolean checkAvailable)
			throws ComoException {

		String lagoMessageBusUrl = LagoContext.getLagoMessageBusUrl();

		// A null or blank bus URL fails here with a configuration error before any URL is
		// assembled.
		if (lagoMessageBusUrl == null || lagoMessageBusUrl.isBlank()) {
			throw new ComoException("LAGO MessageBus URL is not configured.", ErrorType.CONFIGURATION_ERROR);
		}
		String result = lagoMessageBusUrl + "?";
		result += DownloadServiceParametersEnum.SERVICE_ID.getParameterName() + "="
				+ DownloadServiceParametersEnum.SERVICE_ID.getParameterValue() + "&";
		result += DownloadServiceParametersEnum.DOWNLOAD_TYPE.getParameterName() + "=" + downloadType.getType() + "&";
		result += TransferDownloadParameterEnum.TSJ_KEY_PARAMETER.getName() + "=" + jobKey.getTsjkeyi() + "&";
		result += TransferDownloadParameterEnum.CHECK_FILE_AVAILABLE.getName() + "="
				+ (checkAvailable ? "y" : "n");

		return result;
	}
}
