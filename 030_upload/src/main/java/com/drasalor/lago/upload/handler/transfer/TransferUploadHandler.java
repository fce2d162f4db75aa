package com.drasalor.lago.upload.handler.transfer;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.files.FileInflater;
import com.drasalor.common.tools.files.FileMetaData;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMBase64;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.lfc.tools.FileUploadTools;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.model.enums.TransferUploadParameterEnum;
import com.drasalor.lago.upload.IUploadHandler;
import com.drasalor.lago.upload.handler.Utils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.fileupload2.core.DiskFileItem;
import org.apache.commons.fileupload2.core.FileItem;
import org.apache.commons.fileupload2.core.FileUploadException;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletFileUpload;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Stores a multipart upload in the hotfolder named by a transfer configuration. Failures are
 * reported to the client through sendError, not thrown.
 */
public class TransferUploadHandler implements IUploadHandler {

	/**
	 * Set per request in handleUpload and closed and nulled in its finally block. getUploadPath
	 * relies on it being set.
	 */
	private SQLAccess sqlAcc;

	private LMBContext context;

	/**
	 * Extra parse attempts after the first one, spaced UPLOAD_DELAY ms apart, adding at most about
	 * 3 s.
	 */
	private static final int NUMBER_OF_UPLOAD_ATTEMPTS = 3;

	private static final int UPLOAD_DELAY = 1000;

	public TransferUploadHandler(final LMBContext context) {
		this.context = context;
	}

	/**
	 * Get file items from upload servlet response
	 * 
	 * @param request
	 *            the http request
	 * @return the list of the FileItems delivered with the http response from upload servlet
	 */
	@SuppressWarnings("deprecation")
	private List<FileItem> getFileItems(final HttpServletRequest request) throws IOException, FileUploadException {
		// Returns an empty list when the request is not multipart or any step fails. Failures are
		// only logged, so the caller can retry. Each item's content is also copied to a uniquely
		// named fileUpload*.tmp file in TempFilesDir, which is deleted again after the copy.
		final List<FileItem> items = new ArrayList<>();
		try {
			if (JakartaServletFileUpload.isMultipartContent(request)) {
				// Create a new file upload handler
				final JakartaServletFileUpload upload = Utils.getServletFileUpload(context);

				// Parse the request
				final List<DiskFileItem> diskFileItems = upload.parseRequest(request);

				// Copy the content of each item into a temp file in the configured temp folder
				final String tempFolder = context.getConfiguration().getApplicationContext().getParam("TempFilesDir");

				for (final DiskFileItem item : diskFileItems) {
					try (InputStream inputStream = item.getInputStream()) {

						final File tempFile = File.createTempFile("fileUpload", ".tmp", new File(tempFolder));
						try (OutputStream outputStream = new FileOutputStream(tempFile)) {
							IOUtils.copy(inputStream, outputStream);

							// An item is added only after its copy succeeds. On a failure the
							// items copied before it are still returned.
							items.add(item);
						} finally {
							tempFile.delete();
						}
					}
				}
			}
		} catch (final Exception e) {
			Logger.SERVER.error("TransferUploadHandler is failed: ", e);

		}

		return items;
	}

	/**
	 * Load string resources for error messages
	 * 
	 * @return instance of error resources
	 * @throws ComoException
	 */
	private UploadErrorRes getErrorRes() throws ComoException {
		final UploadErrorRes errorRes = new UploadErrorRes();
		CMResourceMgr.getInstance(context.getSettings().getLocale())
				.init(errorRes);
		return errorRes;
	}

	@Override
	public void handleUpload(final HttpServletRequest request,
			final HttpServletResponse response) throws ComoException {

		// 0 means success. Any other value is sent through sendError after the cursor is closed.
		int nErrorCode = 0;
		String message = "";
		try {
			sqlAcc = context.getCursor();

			List<FileItem> items = getFileItems(request);

			int tryCount = NUMBER_OF_UPLOAD_ATTEMPTS;
			// An empty result triggers up to NUMBER_OF_UPLOAD_ATTEMPTS more parses.
			while (items.isEmpty() && tryCount > 0) {
				Thread.sleep(UPLOAD_DELAY); // no items read yet -> wait and then retry
				items = getFileItems(request);
				tryCount--;
			}

			final List<FileItem> uploadedFiles = Utils.getAllUploadedFiles(items);
			if (uploadedFiles.size() == 0) {
				nErrorCode = HttpServletResponse.SC_BAD_REQUEST;
				message = getErrorRes().FileDataMissing;
			} else {

				final FileItem fileItem = uploadedFiles.get(0);

				String username = request.getParameter(TransferUploadParameterEnum.USER_NAME_ENC_PARAMETER.getName());
				if ((username == null) || (username.length() == 0)) {
					nErrorCode = HttpServletResponse.SC_BAD_REQUEST;
					message = getErrorRes().UsernameMissing;
				} else {
					// Order matters: Base64 decode, then decrypt, then upper-case. The owner
					// written to the metadata is therefore upper-case.
					final PwCrypt pwCrypt = context.getPwCrypt();
					// decode base64 and then decrypt it
					username = pwCrypt.decrypt(new String(CMBase64.decode(username), StandardCharsets.UTF_8))
							.toUpperCase();

					final int configKey = NumberTools.parseInt(request
							.getParameter(TransferUploadParameterEnum.CONFIG_KEY_PARAMETER.getName()));
					// A config key of 0 is treated as missing.
					if (configKey == 0) {
						nErrorCode = HttpServletResponse.SC_BAD_REQUEST;
						message = getErrorRes().ConfigKeyMissing;
					} else {
						final int catalog = NumberTools.parseInt(request
								.getParameter(TransferUploadParameterEnum.CATALOG_KEY_PARAMETER.getName()));
						final byte[] fileData = fileItem.get();

						final String importConfigPath = getUploadPath(configKey);

						// strip any client-supplied directory parts from the file name
						final String uploadFileName = FilenameUtils.getName(fileItem.getName());
						final File hotfolder = FileUploadTools.getHotfolder(importConfigPath);

						if (hotfolder != null) {
							storeUploadFile(fileData, uploadFileName, username, catalog, importConfigPath, hotfolder);

							Logger.SERVER.log("User file inflated: " + hotfolder);
						} else {
							Logger.SERVER.error(
									"Upload: A hotfolder as specified in the transfer configuration can not be found on the server system. Path: "
											+ importConfigPath);
							nErrorCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
							message = getErrorRes().CannotStoreFile;
						}
					}
				}
			}
		} catch (final Exception e) {
			nErrorCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
			// The exception message becomes the client's error text and may be null.
			message = e.getMessage();
			Logger.SERVER.error("TransferUploadHandler.handleUpload failed: " + message, e);
		} finally {
			if (sqlAcc != null) {
				sqlAcc.close();
				sqlAcc = null;
			}
		}

		if (nErrorCode != 0) {
			try {
				// Nothing is written to the response on success.
				response.sendError(nErrorCode, message);
			} catch (final IOException e) {
				// catch, but not rethrow to prevent exception loop
				Logger.SERVER.error("Sending error to client failed.", e);
			}
		}
	}

	/**
	 * Get the path from the transfer configuration that defines where to store the uploaded file.
	 * 
	 * @param configKey
	 *            the key of "Upload" transfer profile
	 * @return The upload directory.
	 */
	private String getUploadPath(final int configKey) throws ComoException {
		// Reads the storage path for configKey. No row or a blank path throws
		// IllegalArgumentException, which handleUpload answers with 500.
		String uploadPath = "";
		if (configKey != 0) {
			sqlAcc.compile("SELECT untimpc, untbezc FROM unt WHERE untkeyi = :1");
			sqlAcc.bind(0, configKey);
			sqlAcc.execute();
			if (sqlAcc.fetch()) {
				uploadPath = sqlAcc.getStringValue(0).trim();
				final String configName = sqlAcc.getStringValue(1);
				Logger.SERVER.log(configName + " (" + configKey + "): " + uploadPath);
				sqlAcc.endSelect();
			}
		}
		if ((uploadPath == null) || (uploadPath.length() == 0)) {
			throw new IllegalArgumentException(
					"No storage path is specified within the transfer configuration.");
		}

		if (uploadPath.endsWith("\\\\") || uploadPath.endsWith("/") || new File(uploadPath).isDirectory()) {
			uploadPath += "*";
		}

		return uploadPath;
	}

	/**
	 * Store the client uploaded file into the server hotfolder
	 * 
	 * @param fileData
	 *            the binary file data
	 * @param uploadFileName
	 *            the filename
	 * @param username
	 *            the username of the sender
	 * @param catalog
	 *            the catalog id
	 * @param importConfigPath
	 *            the path pattern from the transfer configuration
	 * @param hotfolder
	 *            the file representation of the hotfolder
	 * @throws IOException
	 *             if the storage of the uploaded file into the hotfolder failed
	 */
	private void storeUploadFile(final byte[] fileData, final String uploadFileName, final String username,
			final int catalog, final String importConfigPath, final File hotfolder) throws IOException {
		// The file is written into a fresh unique directory and then inflated there. Each result
		// is moved into the hotfolder. The directory is removed even when a step fails.
		final File temp = FileTools.createUniqueDirectory(uploadFileName, "", null);
		try {
			final File upload = new File(temp, uploadFileName);
			try (final OutputStream os = new FileOutputStream(
					upload)) {
				os.write(fileData);
			}

			// Records the original name, owner, catalog and path pattern before inflating.
			final FileMetaData meta = new FileMetaData(upload);
			meta.setFilename(uploadFileName);
			meta.setOwner(username);
			meta.setProperty("catalog", Integer.toString(catalog));
			meta.setProperty("pattern", importConfigPath);
			for (File file : FileInflater.inflate(temp, upload)) {
				File dest = new File(hotfolder, file.getName());
				// The destination goes through makeUnique before the move, so name clashes in the
				// hotfolder are resolved first.
				dest = FileTools.makeUnique(dest);
				FileTools.move(file, dest);
			}
		} finally {
			FileTools.deleteDir(temp);
		}
	}

}
