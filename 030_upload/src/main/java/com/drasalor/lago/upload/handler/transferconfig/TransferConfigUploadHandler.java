/*
 * Takes a multipart upload of an Excel template and stores it in the LFS file store under the
 * standard-export template file type, keyed by a number from a request parameter. The request is
 * parsed, the first uploaded file is copied to a local temp file, and a FileMgr built from the LFS
 * URL and credentials in the context settings puts that file. Any failure is rethrown wrapped in a
 * RuntimeException, and once the temp file exists it is removed whether or not the upload
 * succeeds.
 */
package com.drasalor.lago.upload.handler.transferconfig;

import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.lago.messagebus.config.LfsSettings;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.model.enums.TemplateUploadParameterEnum;
import com.drasalor.lago.upload.IUploadHandler;
import com.drasalor.lago.upload.handler.Utils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.net.URL;
import java.util.List;

import org.apache.commons.fileupload2.core.FileItem;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletFileUpload;

public class TransferConfigUploadHandler implements IUploadHandler {

    /**
     * Supplies both the upload parser setup and the LFS settings, which are read again on every
     * upload.
     */
    private final LMBContext context;

    /**
     * Constructor sets the context
     * 
     * @param context
     *            the context.
     */
    public TransferConfigUploadHandler(final LMBContext context) {
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleUpload(final HttpServletRequest request, HttpServletResponse resp) {
        File templateFile = null;
        JakartaServletFileUpload upload = Utils.getServletFileUpload(context);
        try {
            List<FileItem> items = upload.parseRequest(request);
            List<FileItem> uploadedFiles = Utils.getAllUploadedFiles(items);
            FileItem fileItem = null;
            // Only the first uploaded file is used; any further files in the request are ignored.
            if (uploadedFiles.size() <= 0) {
                throw new RuntimeException("No file found in the upload request!");
            }
            fileItem = uploadedFiles.get(0);
            // The prefix is the current time in milliseconds; createTempFile adds a unique part,
            // so uploads in the same millisecond still get separate files.
            templateFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), "");
            fileItem.write(templateFile.toPath());

            // save file to lfs
            LfsSettings lfsSettings = context.getSettings().getLfsSettings();
            // A missing or non-numeric key makes parseInt throw NumberFormatException after the
            // temp file is written; the finally block still removes it.
            int untKey = Integer.parseInt(request.getParameter(TemplateUploadParameterEnum.KEY_PARAMETER.getName()));
            File tempDir = Utils.createTempDir();
            FileMgr fileMgr = new FileMgr(tempDir, new URL(lfsSettings.getLfsUrl()), lfsSettings.getLfsUsername(),
                    lfsSettings.getLfsPassword(), null, null, null);
            // This lookup result is passed to putFile, so the put depends on whether a file of
            // this type already exists for the key.
            boolean existFile = fileMgr.existFile(FileTypes.TYPE_STANDARD_EXPORT_XLT.name, untKey);
            fileMgr.putFile(templateFile, FileTypes.TYPE_STANDARD_EXPORT_XLT.name, untKey, 0, existFile, false);
            tempDir.delete();

        } catch (Throwable e) {
            // Catching Throwable also wraps Errors and the no-file exception, so callers always
            // see a RuntimeException with the cause attached.
            throw new RuntimeException("Upload of the excel template file failed!", e);
        } finally {
            if (templateFile != null) {
                templateFile.delete();
            }
        }

    }

}
