/*
 * Stores an uploaded supplier mail template in LFS under a key taken from the supplier type. The
 * supplier type and the encrypted user name and password come from request parameters, and the
 * credentials are decrypted with the context's PwCrypt. The first uploaded file is copied to a
 * temp file. A FileMgr opened with those credentials checks whether an auxiliary file exists under
 * that key and then puts the new one. Any failure is logged and surfaced as a ComoException, and
 * the temp file is deleted in every case.
 */
package com.drasalor.lago.upload.handler.suppliertemplate;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.lfc.imageorder.ImageOrderMailTemplateEnum;
import com.drasalor.lago.messagebus.config.LMBSettings;
import com.drasalor.lago.model.enums.SupplierTemplateUploadParameterEnum;
import com.drasalor.lago.upload.IUploadHandler;
import com.drasalor.lago.upload.handler.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;

import org.apache.commons.fileupload2.core.FileItem;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletFileUpload;

/**
 * Supplier/Company Template Upload Handler
 */
public class SupplierTemplateUploadHandler implements IUploadHandler {

	/**
	 * Source of the context, for the upload factory and PwCrypt, and of the LFS URL.
	 */
	private final LMBSettings serverSettings;

	private static final char SPACE_CHAR = ' ';
	private static final char PLUS_CHAR = '+';

	/**
	 * Ctor
	 * 
	 * @param serverSettings
	 *            the LMB Server Settings
	 */
	public SupplierTemplateUploadHandler(final LMBSettings serverSettings) {
		this.serverSettings = serverSettings;
	}

	@Override
	public void handleUpload(final HttpServletRequest request, final HttpServletResponse resp) throws ComoException {
		File templateFile = null;

		try {
			// Create a new file upload handler
			final JakartaServletFileUpload upload = Utils.getServletFileUpload(serverSettings.getContext());

			// Parse the request
			final List<FileItem> items = upload.parseRequest(request);

			final PwCrypt pwCrypt = serverSettings.getContext().getPwCrypt();

			// Get Parameters
			String supplTypeParam =
					request.getParameter(SupplierTemplateUploadParameterEnum.SUPPLIER_TYPE_PARAMETER.getName());
			// Integer.parseInt throws on a missing or non-numeric value, so the check below only
			// sees a null returned by valueOf.
			final ImageOrderMailTemplateEnum supplierType =
					ImageOrderMailTemplateEnum.valueOf(Integer.parseInt(supplTypeParam));
			checkMandatoryParameter(SupplierTemplateUploadParameterEnum.SUPPLIER_TYPE_PARAMETER.getName(),
					supplierType);

			// Checked for null before the space-to-'+' replacement, because URL decoding of a
			// query string turns an unescaped '+' into a space; the password below is handled the
			// same way.
			String userName =
					request.getParameter(SupplierTemplateUploadParameterEnum.USER_NAME_ENC_PARAMETER.getName());
			checkMandatoryParameter(SupplierTemplateUploadParameterEnum.USER_NAME_ENC_PARAMETER.getName(), userName);
			// replace space character by '+' char
			userName = pwCrypt.decrypt(userName.replace(SPACE_CHAR, PLUS_CHAR));

			String password =
					request.getParameter(SupplierTemplateUploadParameterEnum.PASSWORD_ENC_PARAMETER.getName());
			checkMandatoryParameter(SupplierTemplateUploadParameterEnum.PASSWORD_ENC_PARAMETER.getName(), password);
			// replace space character by '+' char
			password = pwCrypt.decrypt(password.replace(SPACE_CHAR, PLUS_CHAR));

			final List<FileItem> uploadedFiles = Utils.getAllUploadedFiles(items);
			// Only the first uploaded file is used; any further files are ignored.
			if (uploadedFiles.size() > 0) {
				final FileItem item = uploadedFiles.get(0);
				// An empty suffix leaves the temp name without an extension.
				templateFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), "");
				final byte[] data = item.get();
				try (FileOutputStream fileOutSt = new FileOutputStream(templateFile)) {
					fileOutSt.write(data);
				}
			}

			// Also reached when no file item exists; the ServletException is caught below, logged
			// a second time and replaced by a ComoException.
			if (templateFile == null) {
				// no file: we can throw an exception directly
				final String message =
						"SupplierTemplateUploadHandler:upload failed: no file found in HTTP stream!";
				Logger.APPLICATION.error(message);
				throw new ServletException(message);
			}

			final File tempDir = Utils.createTempDir();
			final FileMgr fileMgr = new FileMgr(tempDir, new URL(serverSettings.getLfsSettings().getLfsUrl()),
					userName, password, null, null, null);

			final int lfsKey = supplierType.getValue();
			// The existence result is passed to putFile, so the store step is told whether an
			// entry under this key is already present.
			final boolean existFile = fileMgr.existFile(FileTypes.TYPE_AUXIL.name, lfsKey);
			fileMgr.putFile(templateFile, FileTypes.TYPE_AUXIL.name, lfsKey, 0, existFile, false);

			tempDir.delete();
		} catch (final Throwable e) {
			final String message = "SupplierTemplateUploadHandler:upload failed!";
			Logger.APPLICATION.error(message, e);
			// The caught exception is only logged; the ComoException carries the generic message
			// and ErrorType.UNDEFINED but not the cause.
			throw new ComoException(message, ErrorType.UNDEFINED);
		} finally {
			// Runs after success and failure alike, so the local copy of the template is removed
			// either way.
			if (templateFile != null) {
				templateFile.delete();
			}
		}
	}

	/**
	 * Check if the user has set a value for the parameter, if not, throw an exception
	 * 
	 * @param parameterName
	 *            name of the parameter
	 * @param value
	 *            value the user has set
	 */
	private void checkMandatoryParameter(final String parameterName, final Object value) {
		// Only null is rejected; an empty string passes.
		if (value == null) {
			throw new IllegalArgumentException("Missing required parameter: \"" + parameterName + "\"!");
		}
	}

}
