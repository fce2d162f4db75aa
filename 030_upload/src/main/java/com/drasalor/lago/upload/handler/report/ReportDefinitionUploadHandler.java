/*
 * Takes a multipart upload holding a report key field and a report definition file, and stores
 * that file as the definition of the given report. The rptKey form field becomes an RptKeyObj, and
 * a file item is written to a temp file. With both present, a ReportUpdater over the context
 * cursor receives the key, the file and an LFS client configuration whose cache points at a
 * per-call directory. The finally block removes both the cache directory and the temp file,
 * whether the update succeeded or not.
 */
package com.drasalor.lago.upload.handler.report;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.lfs3.LfsClientConfiguration;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.lago.lfc.webreports.LfcReportDataProvider;
import com.drasalor.lago.lfc.webreports.ReportUpdater;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.lago.upload.IUploadHandler;
import com.drasalor.lago.upload.handler.Utils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.commons.fileupload2.core.FileItem;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletFileUpload;

/**
 * Upload handler who receives report definitions for updating report definitions
 */
public class ReportDefinitionUploadHandler implements IUploadHandler {

	/** the parameter key identifying the report key */
	private static final String REPORT_KEY_PARAMETER = "rptKey";

	/**
	 * Supplies the upload factory settings, the database cursor for the report data provider and
	 * the LFS client configuration.
	 */
	private final LMBContext context;

	/**
	 * constructor
	 */
	public ReportDefinitionUploadHandler(final LMBContext context) {
		this.context = context;
	}

	@Override
	public void handleUpload(final HttpServletRequest request, final HttpServletResponse resp) throws ComoException {
		// Nothing is written to the response here; failures leave this method as the
		// ComoRuntimeException thrown by uploadReport.
		uploadReport(request);
	}

	/**
	 * upload report definition file
	 * 
	 * @param request
	 *            servlet request
	 */
	private void uploadReport(final HttpServletRequest request) {
		final JakartaServletFileUpload upload = Utils.getServletFileUpload(context);

		List<?> items = null;

		// Declared outside the try so the finally block can delete it; stays null when no file
		// item arrives.
		File reportFile = null;

		// The LFS cache for this update lives in its own directory below the working directory.
		// mkdir does nothing if the directory exists, and the finally block removes it with all
		// its content.
		final File tempLFSCacheDir =
				new File(System.getProperty("user.dir") + System.getProperty("file.separator") + "tempLFSCacheDir"
						+ UUID.randomUUID());
		tempLFSCacheDir.mkdir();

		try {
			items = upload.parseRequest(request);
			final Iterator<?> iter = items.iterator();
			RptKeyObj reportKey = null;

			while (iter.hasNext()) {
				final FileItem item = (FileItem) iter.next();

				if (item.isFormField()) {
					final String name = item.getFieldName();
					final String value = item.getString();

					if (name.equals(REPORT_KEY_PARAMETER)) {
						Logger.APPLICATION.info("Found report key parameter. rptKey=" + value);
						try {
							// convert string obj to rpt-key-obj
							reportKey = RptKeyObj.toRptKeyObj(value);
						} catch (final NumberFormatException e) {
							throw new ComoRuntimeException("Couldn't parse report key parameter!", e);
						}
					}
				} else {
					// The suffix "rpt" has no dot; with several file items each gets its own temp
					// file, and only the last one stays in reportFile and reaches the updater.
					reportFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), "rpt");
					final byte[] data = item.get();
					try (FileOutputStream fileOutSt = new FileOutputStream(reportFile)) {
						fileOutSt.write(data);
					}
				}
			}

			// Thrown inside the try, so the catch below logs it and rewraps it under the generic
			// failure message.
			if (reportKey == null || reportFile == null) {
				throw new ComoRuntimeException(
						"Couldn't find the rptKey or the definition file in the upload stream!");
			}

			// update report definition
			final ReportUpdater reportUpdater = new ReportUpdater(new LfcReportDataProvider(context.getCursor()));
			final LfsClientConfiguration clientConfiguration =
					context.getConfiguration().getLfsClientConfiguration();
			// The cache path is set on this new object built from the context's configuration, not
			// on the context's own instance.
			final LfsClientConfiguration lfsClientConfiguration = new LfsClientConfiguration(clientConfiguration);

			lfsClientConfiguration.setCachePath(tempLFSCacheDir.getAbsolutePath());

			reportUpdater.setReportDefinitionFile(reportKey, reportFile, lfsClientConfiguration);
		} catch (final Exception e) {
			final String message = "Report definition file upload failed!";
			Logger.APPLICATION.error(message, e);
			throw new ComoRuntimeException(message, e);
		} finally {
			// clean up: delete temp files
			FileTools.deleteDir(tempLFSCacheDir);

			// A failed delete is only logged, so it does not replace an exception already leaving
			// the catch block.
			if (reportFile != null) {
				try {
					Files.delete(reportFile.toPath());
				} catch (final IOException e) {
					final String message = "Couldn't delete temp file: " + reportFile.getAbsolutePath();
					Logger.APPLICATION.error(message, e);
				}
			}
		}
	}
}
