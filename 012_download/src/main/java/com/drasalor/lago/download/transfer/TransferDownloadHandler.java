/*
 * Serves one transfer job's archive, job log or XML attachment over HTTP. handleDownload takes a
 * database cursor from the context, reads the job key from the request, loads the job row and
 * wraps it in a TransferServerJob to find the file path or the XML blob. XML blobs are sent from
 * memory. Archive and log files that are not already zip archives are zipped to a temporary file
 * and streamed by writeFileToResponse. Failures inside the try are logged and answered with a 404,
 * and the cursor is closed in the finally block.
 */
package com.drasalor.lago.download.transfer;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.ZipArchiveTools;
import com.drasalor.common.tools.misc.ZipArchiveWriter;
import com.drasalor.lago.download.IDownloadHandler;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.DownloadTypesEnum;
import com.drasalor.lago.model.enums.TransferDownloadParameterEnum;
import com.drasalor.lago.webservices.base.CommonServiceParams;
import com.drasalor.webservices.common.utils.UtilsZip;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stream file back to caller.
 */
public class TransferDownloadHandler implements IDownloadHandler {

	/** Access to the SQL database. */
	private SQLAccess sqlAcc;
	
	/**
	 * Source of the database cursor taken at the start of each download.
	 */
	private LMBContext context;
	
	/**
	 * Chooses which of the three transfer job resources is served; it is fixed per handler
	 * instance by the factory.
	 */
	private DownloadTypesEnum type;
	
	public TransferDownloadHandler(LMBContext context, DownloadTypesEnum type) {
		this.context = context;
		this.type = type;
	}
	
	/**
	 * TODO: Replace database access by simple query
	 * 
	 * @see com.drasalor.lago.download.IDownloadHandler#handleDownload(jakarta.servlet.http.HttpServletRequest, jakarta.servlet.http.HttpServletResponse)
	 */
	@Override
	public void handleDownload(HttpServletRequest request, HttpServletResponse resp) throws ComoException {
		// Taken before the try, so an exception from getCursor reaches the caller instead of
		// becoming a 404; it is kept in a field so the finally block can close it.
		sqlAcc = context.getCursor();
		try {
			String tsjKeyParam = TransferDownloadParameterEnum.TSJ_KEY_PARAMETER.getName();
			String tsjKey = request.getParameter(tsjKeyParam);
			// Throwing here lands in the catch below, so a missing key yields a 404 rather than a
			// propagated exception.
			if (tsjKey == null) {
				throw new ComoException(ErrorType.UNDEFINED, new IllegalArgumentException("Missing required parameter: " + tsjKeyParam));
			}
			String checkAvailable = request.getParameter(TransferDownloadParameterEnum.CHECK_FILE_AVAILABLE.getName());
			// Any non-empty value not starting with n or N asks only whether the file exists:
			// "true" or "1" gives true, while "no", "N" or an empty string give false.
			boolean checkForExistance = checkAvailable != null && checkAvailable.length() > 0 && ! checkAvailable.startsWith("n") && ! checkAvailable.startsWith("N");
			// A non-numeric key throws NumberFormatException, which the catch below also turns
			// into a 404.
			TsjKeyObj tsjKeyObj = new TsjKeyObj(Integer.parseInt(tsjKey));
			
			// Load data
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			// The cast assumes the loader returns a TsjData for a TsjKeyObj.
			TsjData tsjData = (TsjData) loader.load(tsjKeyObj);

			if (tsjData == null) {
				throw new ComoException("Transfer job not found in database.",
						ErrorType.DATABASE_NO_RESULTSET);
			}
			
			// Based on the retrieved data we create a new server job for easy access
			TransferServerJob tfJob = new TransferServerJob(tsjData);
			File file = null;
			if (type.equals(DownloadTypesEnum.TRANSFER_JOB_ARCHIVE)) {
				file = new File(tfJob.getArchiveFile());
			} else if (type.equals(DownloadTypesEnum.TRANSFER_JOB_LOG_FILE)) {
				file = new File(tfJob.getJobLogFile());
			} else if (type.equals(DownloadTypesEnum.TRANSFER_JOB_XML_ATTACHMENT)) {
				byte[] data = tfJob.getXMLBlob();
				// Blobs of zero or one byte count as absent and get the 404 below.
				if(data != null && data.length>1){
					// An availability check answers with a single zero byte and no headers instead
					// of the content.
					if( checkForExistance ){
						ServletOutputStream responseStream = resp.getOutputStream();
						responseStream.write(new byte[] { 0 });
						return;
					}
					// Compression is tested before the zip format, so a blob matching both is sent
					// as decompressed XML, named import_data_42.xml for key 42.
					if(ZipArchiveTools.isCompressed(data)) {
						// data is compressed -> send as extracted plain file
						data = UtilsZip.decompressByteArray(data);
						resp.setContentType("application/xml");
					    resp.setHeader("Content-Length",String.valueOf(data.length));
					    // The Content-Length set above is the decompressed size, because data was
					    // replaced first.
					    String contentDisp = "=?UTF-8?attachment; filename=\"import_data_" + tsjKey + ".xml\";?=";
					    resp.setHeader("Content-Disposition", contentDisp);
					    ServletOutputStream responseStream = resp.getOutputStream();
			            responseStream.write(data);
			            return;
					} else if(ZipArchiveTools.isZipFileFormat(data)){
						// data is zipfile -> send as binary 
						resp.setContentType("application/octet-stream");
						resp.setContentLength(data.length);
						// Unlike the XML branch, the file name comes from the job's tsjafpc value,
						// and the stream is closed explicitly.
						resp.setHeader("Content-Disposition", CommonServiceParams.getContentDispositionValue(tsjData.getTsjafpc()));
						OutputStream os = resp.getOutputStream();
						try {
							os.write(data);
						} finally {
							os.close();
						}
						return;
					} else {
						// data not accessible 
						resp.sendError(404, "Data not accessible.");
						return;
					}
				} else {
					//no data available
					resp.sendError(404, "File not found.");
					return;
				}
			}


			
			// file stays null only when type matches none of the three branches above.
			if (file == null || !file.exists()) {
				resp.sendError(404, "File not found.");
			}else{
				// This is the same one-zero-byte answer as for the XML attachment, sent only after
				// the file is found on disk.
				if (checkForExistance) {
					ServletOutputStream responseStream = resp.getOutputStream();
					responseStream.write(new byte[] { 0 });
				} else {
					// Files already in zip format go out unchanged; anything else is zipped to a
					// temporary archive first.
					boolean isZipArchive = FileTools.isZipFile(file);
					if (!isZipArchive) {
						file = zipFile(file);
					}
					writeFileToResponse(file, resp);
					// Only the temporary archive is deleted; the job's own file is left alone
					// because file was reassigned by zipFile.
					if (!isZipArchive) {
						file.delete();
					}

				}
			}
		} catch (Exception e) {
			// Every exception thrown in the try ends here as a 404, including IO errors while
			// writing and exceptions from the loader.
			Logger.SERVER.error("An exception occured during downloading a file.", e);
			try {
				resp.sendError(404, "File not found.");
			} catch (IOException e1) {
				Logger.SERVER.error("An exception occured sending 404 message.", e1);
			}
		} finally {
			if (sqlAcc != null) {
				sqlAcc.close();
			}
		}
	}
	
	/**
	 * Builds a single-entry zip of the given file in the system temp directory; the temp name
	 * starts with the source file name, so File.createTempFile throws IllegalArgumentException for
	 * names shorter than three characters.
	 */
	private static File zipFile(File file) throws IOException {
		ZipArchiveWriter zipper = new ZipArchiveWriter(File.createTempFile(file.getName(), ".zip"));
		zipper.addFile(file);
		zipper.close();
		return zipper.getArchiveFile();
	}
	
	/**
	 * Write a file to an HTTP response stream.
	 * 
	 * TODO: extract to common class
	 * 
	 * @param file file to be written to response stream
	 * @param response HTTP servlet response stream to write file
	 * 
	 * @throws IOException in case file cannot be written to response stream
	 */
	public void writeFileToResponse(File file, HttpServletResponse response) throws IOException {

		// Callers must pass a readable regular file; the checks below report which condition
		// failed, testing existence first, then directory, then readability.
		Logger.APPLICATION.trace("Writing file to HTTP response: " + file);
		
		// check if file exists, is no directory and is readable
		if (!file.exists() || file.isDirectory() || !file.canRead()) {
			String reason;
			if (!file.exists()) {
				reason = "File does not exist.";
			} else if (file.isDirectory()){
				reason = "File is a directory.";
			} else {
				reason = "File not readable.";
			}
			throw new IOException("Can't write file to stream: " + file.getName() + ". Reason: " + reason);
		}

		// determine the file MIME type
		String mimeType = FileTools.getMimeType(file.getName());
		// Unknown extensions fall back to application/octet-stream, so the client still receives
		// the bytes as a download.
		if (mimeType != null){
			Logger.APPLICATION.trace("File MIME type found: " + mimeType);
        }
        else {
            mimeType = "application/octet-stream";
            Logger.APPLICATION.trace("File MIME type not found for file " + file + ". Assuming " + mimeType);
        }

		// determine the content disposition
		String contentDisp = "=?UTF-8?attachment; filename=\"" + file.getName() + "\";?=";
		long fileLength;

		response.setContentType(mimeType);

		// Content-Length is set from the file size before any byte is copied.
		fileLength = file.length();
		response.setHeader("Content-Length",String.valueOf(fileLength));
		response.setHeader("Content-Disposition", contentDisp);
		
		// write file to HTTP response stream
		BufferedInputStream fileStream = new BufferedInputStream(
				new FileInputStream(file));
		ServletOutputStream responseStream;
		responseStream = response.getOutputStream();
		
		byte[] buffer;
		int available = 0;
		// copy the file contents to the output stream
        try {
            // Copies in chunks sized by available(), allocating a new buffer on each pass, and
            // stops once available() reports zero.
            while ((available = fileStream.available()) != 0) {
            	buffer = new byte[available];
            	fileStream.read(buffer);
                responseStream.write(buffer);
            }
        } catch (Exception e) {
			// The original exception is not passed on; only this message with the file path
			// travels to the caller.
			throw new RuntimeException("Could not write file to HTTP response: " + file);
        } finally {
        	// Only the input stream is closed here; the response stream stays open for the caller.
        	fileStream.close();
        }
	}	
}
