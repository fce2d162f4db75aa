/*
 * Takes a multipart asset import upload and turns it into a media import job for the transfer
 * server. It parses the request, takes the first file and the encoded import data field, and
 * inserts a job row in NOT_READY state. It then copies the file to a temp file, stores it in LFS
 * under the job key, and updates the row to READY with the detected file format. Any failure is
 * rethrown as a RuntimeException, and the temp file is removed in every case.
 */
package com.drasalor.lago.upload.handler.assimp;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.lago.lfc.media.MediaImportDataCodec;
import com.drasalor.lago.messagebus.config.LfsSettings;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.upload.IUploadHandler;
import com.drasalor.lago.upload.handler.Utils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload2.core.FileItem;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletFileUpload;

public class AssetImportUploadHandler implements IUploadHandler {

	/**
	 * Form field that carries the encoded import data given to the codec.
	 */
	private static final String ENCODED_IMPORT_DATA = "EncodedImportData";
	private final LMBContext context;
	
	public AssetImportUploadHandler(LMBContext context) {
		this.context = context;
	}

	@Override
	public void handleUpload(HttpServletRequest req, HttpServletResponse resp) throws ComoException {
		// Failures come back as RuntimeException rather than ComoException, and UploadPlugin turns
		// them into a 500.
		handleUploadImpl(req);
	}

	private void handleUploadImpl(HttpServletRequest req) {
		JakartaServletFileUpload upload = Utils.getServletFileUpload(context);
		File assetFile = null;
		try {
			List<FileItem> items = upload.parseRequest(req);
			List<FileItem> uploadedFiles = Utils.getAllUploadedFiles(items);
			FileItem fileItem = null;

			// Only the first file is used; any further files in the request are ignored.
			if(uploadedFiles.size() <= 0) {
				throw new RuntimeException("No file found in the upload request!");
			}
			fileItem = uploadedFiles.get(0);
			Map<String, String> parametersMap = Utils.buildFormParametersMap(items);
			
            MediaImportDataCodec codec = new MediaImportDataCodec();
			codec.setString(parametersMap.get(ENCODED_IMPORT_DATA));
			// The codec records the client-supplied file name of the uploaded part.
			codec.file = fileItem.getName();
			
			TsjData tsjData = new TsjData();
			tsjData.setTsjstas(TransferServerJobStatusEnum.NOT_READY.value);
			tsjData.setTsjcred(new Date());
			tsjData.setTsjmemb(codec.getString().getBytes("UTF-8"));
			tsjData.setTsjtyps(TransferServerJobTypeEnum.MEDIA_IMPORT.value);
			tsjData.setTsjnlbc(codec.user);
            // The row is inserted first because its key names the file in LFS. If a later step
            // fails, the row is left in NOT_READY.
            DataHandler.insRow(tsjData, context.getCursor(), true);
            TsjKeyObj jobKey = tsjData.createKeyObj();
            
			// The timestamp is only the name prefix; createTempFile still makes a new, distinct
			// file when two uploads fall in the same millisecond.
			assetFile = File.createTempFile(getTempfileId(), "");
			fileItem.write(assetFile.toPath());
			
			LFSClient lfsClient = new LFSClient();
			LfsSettings lfsSettings = context.getSettings().getLfsSettings();
			lfsClient.setServlet(lfsSettings.getLfsUrl(), lfsSettings.getLfsUsername(), lfsSettings.getLfsPassword());
			int errCode = 0;
			try (InputStream inputStream = new FileInputStream(assetFile)) {
				errCode = lfsClient.putFile(inputStream, (int)assetFile.length(), FileTypes.TYPE_ASSIMP.name, jobKey.getTsjkeyi(), null);
			} 
			// putFile reports success as 0; any other code is turned into its error text.
			if(errCode != 0) {
	            throw new RuntimeException("LFS error: " + LFSError.getErrorText(errCode));
			}
		
			tsjData.setTsjstas(TransferServerJobStatusEnum.READY.value);
			// Format detection reads the temp file, so it must run before the finally block
			// deletes it.
			FormatDetector.Format fileFormat = FormatDetector.detectFormat(assetFile);
			tsjData.setTsjtf1c(fileFormat.uiName);
			DataHandler.updRow(tsjData, context.getCursor());
		} catch (Throwable e) {
			final String message = "Asset import file upload failed!";
			throw new RuntimeException(message, e);
		} finally {
			// assetFile is still null if the failure came before the temp file was created, so
			// nothing is deleted then.
			if(assetFile != null) {
				assetFile.delete();
			}
		}
	}

	private synchronized String getTempfileId() {
		return String.valueOf(System.currentTimeMillis());
	}

}
