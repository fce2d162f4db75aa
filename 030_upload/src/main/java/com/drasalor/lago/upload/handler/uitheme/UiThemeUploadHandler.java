/*
 * Takes a multipart upload of a UI theme file and stores it in the LFS file store under the
 * CSS/SWF file type, keyed by a theme number from a request parameter. The first uploaded file is
 * copied to a local temp file, then a FileMgr built from the context's LFS URL and credentials
 * checks for an existing entry and puts the file. Progress and failures go to the server logger;
 * every failure is logged, then rethrown inside a RuntimeException. Once the temp file exists it
 * is deleted in the finally block, on success and on failure alike.
 */
package com.drasalor.lago.upload.handler.uitheme;

import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.messagebus.config.LfsSettings;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.model.enums.ThemeUploadParamenterEnum;
import com.drasalor.lago.upload.IUploadHandler;
import com.drasalor.lago.upload.handler.Utils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.net.URL;
import java.util.List;

import org.apache.commons.fileupload2.core.FileItem;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletFileUpload;

/**
 * UiThemeUploadHandler: handles uploads of ui themes (swf files)
 */
public class UiThemeUploadHandler implements IUploadHandler {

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
    public UiThemeUploadHandler(final LMBContext context) {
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
            // Only the first uploaded file is used later; an empty list is logged here and again
            // by the catch block below, because this exception is caught and wrapped there.
            if (uploadedFiles.size() <= 0) {
                Logger.SERVER.error("No file found in the upload request!");
                throw new RuntimeException("No file found in the upload request!");
            }
            fileItem = uploadedFiles.get(0);
            // The prefix is the current time in milliseconds; createTempFile adds a unique part,
            // so uploads in the same millisecond still get separate files.
            templateFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), "");
            fileItem.write(templateFile.toPath());

            // save file to lfs
            LfsSettings lfsSettings = context.getSettings().getLfsSettings();
            // A missing or non-numeric theme key makes parseInt throw NumberFormatException; the
            // temp file is already written, and the finally block still deletes it.
            int themeKey = Integer.parseInt(request.getParameter(ThemeUploadParamenterEnum.KEY_PARAMETER.getName()));
            Logger.SERVER.log("Going to check whether the file exists in lfs....");
            File tempDir = Utils.createTempDir();
            FileMgr fileMgr = new FileMgr(tempDir, new URL(lfsSettings.getLfsUrl()), lfsSettings.getLfsUsername(),
                    lfsSettings.getLfsPassword(), null, null, null);
            // This lookup result is passed to putFile, so the put depends on whether a CSS/SWF
            // file already exists for this theme key.
            boolean existFile = fileMgr.existFile(FileTypes.TYPE_CSSSWF.name, themeKey);
            Logger.SERVER.log("Going to put file into lfs...");
            fileMgr.putFile(templateFile, FileTypes.TYPE_CSSSWF.name, themeKey, 0, existFile, false);
            tempDir.delete();

        } catch (Throwable e) {
            // Catching Throwable means Errors are logged and wrapped too, so callers always
            // receive a RuntimeException with the original cause.
            Logger.SERVER.error("Upload of the swf file failed!", e);
            throw new RuntimeException("Upload of the swf file failed!", e);
        } finally {
            if (templateFile != null) {
                templateFile.delete();
            }
        }
    }

}
