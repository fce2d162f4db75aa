/*
 * Decides whether a job may start and returns the first obstacle found, where NONE means it can
 * start. The checks run in this order: job data and server settings are present and the runner is
 * not done; the job status is READY; the runner is not canceled; the task is active, checked only
 * for non-external jobs. Last, it probes the blob factory, and that probe throws instead of
 * returning an obstacle.
 */
package com.drasalor.lago.transfer.runners.helpers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.transfer.server.task.TransferServerTask;
import com.drasalor.lago.model.datasets.TscData;
import com.drasalor.lago.model.datasets.TscKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;

public class JobValidator extends JobHelper<JobValidator.JobStartObstacle> {
	public enum JobStartObstacle {
		NONE,
		JOB_NOT_AGILE,
		JOB_NOT_READY,
		JOB_CANCELED,
		TASK_INACTIVE;
	}

	@Override
	protected JobStartObstacle doAccept() throws ComoException {
		if (!isAgile()) {
			return JobStartObstacle.JOB_NOT_AGILE;
		}
		return checkObstacles();
	}

	/**
	 * Returns false for null and logs the given message, letting callers collect several checks.
	 */
	private static boolean isSet(Object value, String message) {
		if (value != null) {
			return true;
		}
		Logger.SERVER.error(message);
		return false;
	}

	private boolean isAgile() {
		boolean agile = true;
		// Using &= instead of returning early logs both missing items when both are absent.
		agile &= isSet(getContext().getJob(), "Job data is missing.");
		agile &= isSet(getContext().getSettings(), "Server settings are missing.");
		if (getRunner().isDone()) {
			Logger.APPLICATION.error("Job is done already.");
			agile = false;
		}
		return agile;
	}

	/**
	 * The created layout object is discarded; creating it only proves the factory works, and
	 * failure surfaces as a ComoException.
	 */
	private static void doCheckBlobFactory() throws ComoException {
		// check if BlobFactory is properly initialized
		BlobFactory factory = BlobFactory.getInstance();
		factory.createLayoutObject();
	}

	private void checkBlobFactory() throws ComoException {
		try {
			doCheckBlobFactory();
		} catch (ComoException e) {
			// Layout-related causes get an extra application log line, and the exception is
			// rethrown in every case.
			if (e.hasCauseOfType(ErrorType.JNI_LAYOUT_OBJ_FAILED)
					|| e.hasCauseOfType(ErrorType.BLOBFACTORY_INIT_FAILED)) {
				Logger.APPLICATION.error("Layout version not set properly: ");
			}
			throw e;
		}
	}

	private JobStartObstacle checkObstacles() throws ComoException {
		if (getContext().getJob().getJobStatus() != TransferServerJobStatusEnum.READY) {
			return JobStartObstacle.JOB_NOT_READY;
		}
		if (getRunner().isCanceled()) {
			return JobStartObstacle.JOB_CANCELED;
		}
		if (!getContext().getJob().isExternal()) {
			if (isTaskDeactivated()) {
				return JobStartObstacle.TASK_INACTIVE;
			}
		}
		checkBlobFactory();
		return JobStartObstacle.NONE;
	}

	private boolean isTaskDeactivated() throws ComoException {
		TscKeyObj taskKey = getContext().getJob().getTaskKey();
		// A task key of 0, or a task whose data cannot be loaded, counts as active.
		if (taskKey.getTsckeyi() == 0) {
			return false;
		}

		SQLAccess sqlAcc = getContext().getCursor();
		try {
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			TscData data = (TscData) loader.load(taskKey);
			if (data == null) {
				return false;
			}
			TransferServerTask task = new TransferServerTask(data);
			return !task.isEnabled();
		} finally {
			// The cursor is closed in finally, so each check releases it even when loading throws.
			sqlAcc.close();
		}
	}

}
