/*
 * Removes a transfer server job by deleting its stored files and then either deleting its tsj row
 * or marking it DELETION_FAILED. erase wraps the row in TransferServerJob and runs an LFS deletion
 * only for media import and offline XT document jobs. It then deletes the local archive and log
 * files and combines the results. The helpers report failure by return value and collect details
 * in the job's error message instead of throwing.
 */
package com.drasalor.lago.lfc.transfer.server.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.lago.lfc.export.xtdoc.XtDocumentNameParser;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;

import java.io.File;

public class TransferServerJobEraser {
	private static final Logger logger = Logger.SERVER;
	private static final String errmsg = "Job files could not be deleted: ";

	private final SQLAccess sqlAcc;

	private final LFSClient lfsClient;

	public TransferServerJobEraser(SQLAccess sqlAcc, LFSClient lfsClient) {
		this.sqlAcc = sqlAcc;
		this.lfsClient = lfsClient;
	}

	public void erase(TsjData tsjData) throws ComoException {
		final TransferServerJob job = new TransferServerJob(tsjData);
		boolean filesDeleted = true;
		// The message is cleared so that only failures from this attempt are collected.
		job.setErrorMessage("");

		switch (job.getJobType()) {
		case MEDIA_IMPORT:
			// Media import files are stored in LFS under the job's own key.
			filesDeleted = deleteFromLFS(job, job.getKey(), FileTypes.TYPE_ASSIMP);
			break;

		case IMPORT_OFFLINE_XT_DOCUMENT:
			int lfsFileKey = job.getLfsFileKey();
			// A zero key is resolved from the transfer file's name. It stays 0 if no layout
			// variant matches, which makes deleteFromLFS skip the call.
			if (lfsFileKey == 0) {
				lfsFileKey = getDvfKey(job);
			}
			filesDeleted = deleteFromLFS(job, lfsFileKey, FileTypes.TYPE_TDOIEX);
			break;

		default:
			break;
		}

		// Because this is a separate statement, the local deletion still runs when the LFS step
		// failed.
		filesDeleted &= deleteLocalFiles(job);

		// A second erase of a job already in DELETION_FAILED drops the row whatever the file
		// results are.
		if (filesDeleted || (job.getJobStatus() == TransferServerJobStatusEnum.DELETION_FAILED)) {
			DataHandler.delRow(tsjData, sqlAcc);
			logger.log("Job ID=" + job.getKey() + " got deleted.");
		} else {
			// For example, a failed LFS delete plus a failed log file delete give "Job files could
			// not be deleted: <LFS text> (<type>), <log path>".
			job.setErrorMessage(errmsg + job.getErrorMessage());
			job.setJobStatus(TransferServerJobStatusEnum.DELETION_FAILED);
			DataHandler.updRow(tsjData, sqlAcc);
			logger.error("Job ID=" + job.getKey() + " could not be deleted.");
		}
	}

	private int getDvfKey(TransferServerJob job) throws ComoException {
		int lfsFileKey = 0;
		File xtDocument = new File(job.getTransferFile());
		XtDocumentNameParser parser = new XtDocumentNameParser(sqlAcc);
		try {
			DvfData dvfData = parser.parse(xtDocument.getName());
			lfsFileKey = dvfData.getDvfkeyi();
		} catch (ComoException e) {
			// Only a missing layout variant is tolerated and yields key 0; other parse errors
			// propagate out of erase.
			if (e.hasCauseOfType(ErrorType.DOC_LAYOUT_VARIANT_NOT_FOUND) == false) {
				throw e;
			}
		}
		return lfsFileKey;
	}

	private boolean deleteFromLFS(TransferServerJob job, int lfsFileKey, FileTypes fileType) {
		boolean filesDeleted = false;
		// error code 4 counts as success, just like 0; it is also used when there is no file key
		int lfsErrorCode = 4;

		if (lfsFileKey != 0) {
			lfsErrorCode = lfsClient.del(lfsFileKey, fileType.name, true, true);
		}

		if (lfsErrorCode != 0 && lfsErrorCode != 4) {
			// This replaces, rather than appends to, the job's error message.
			job.setErrorMessage(LFSError.getErrorText(lfsErrorCode) + " (" + fileType.name + ")");
			String message = "Deleting a file from LFS failed: ID=";
			message += job.getKey();
			message += ", " + job.getErrorMessage();
			logger.error(message);
		} else {
			filesDeleted = true;
		}
		return filesDeleted;
	}

	private boolean deleteLocalFiles(TransferServerJob job) {
		boolean filesDeleted = true;
		// Empty paths are skipped, and both files are tried even when the first one fails.
		if (job.getArchiveFile().length() > 0) {
			filesDeleted &= deleteLocalFile(new File(job.getArchiveFile()), job);
		}
		if (job.getJobLogFile().length() > 0) {
			filesDeleted &= deleteLocalFile(new File(job.getJobLogFile()), job);
		}
		return filesDeleted;
	}

	private boolean deleteLocalFile(File file, TransferServerJob job) {
		boolean success = FileTools.deleteDir(file);
		if (!success) {
			String message = "Deleting a file from file system failed: ID=";
			message += job.getKey();
			message += ", " + file.getAbsolutePath();
			// Failed paths are joined with ", " so the message lists every file left behind.
			if (job.getErrorMessage().length() > 0) {
				job.setErrorMessage(job.getErrorMessage() + ", " + file.getAbsolutePath());
			} else {
				job.setErrorMessage(file.getAbsolutePath());
			}
			logger.error(message);
		}
		return success;
	}

}
