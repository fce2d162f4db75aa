package com.drasalor.lago.link.v3.service.assetimport;

import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

/**
 * Downloads a binary from a URL and uploads it to LFS.
 */
public class BinaryHelper {
	private static final int MAX_ATTEMPTS = 3;
	private static final long RETRY_DELAY_MS = 2000L;
	
	public static final class BinaryContainer {
		public InputStream stream;
		public int contentLength;
	}

	/**
	 * Factory method to create the HTTP connection. Subclasses may override this method.
	 * 
	 * @param downloadUrl URL of the binary.
	 * @return {@link HttpURLConnection}
	 */
	protected HttpURLConnection createHttpURLConnection(String downloadUrl) throws Exception {
	       URL url = new URL(downloadUrl);		       
	       return (HttpURLConnection) url.openConnection();
	}

	/**
	 * Downloads the binary from the specified URL.
	 * 
	 * @param downloadUrl URL of the binary.
	 * @return Downloaded binary data with its size.
	 */
	public BinaryContainer downloadBinary(String downloadUrl) throws Exception {
		int attempt = 0;
	    while (true) {
	        try {
	            HttpURLConnection connection = createHttpURLConnection(downloadUrl);
	            int responseCode = connection.getResponseCode();
	            
	            if (responseCode == HttpURLConnection.HTTP_OK) {
					BinaryContainer retObject = new BinaryContainer();
					retObject.contentLength = connection.getContentLength();
					retObject.stream = connection.getInputStream();
					return retObject;
				}
	
	           throw new RuntimeException(String.format("Unexpected URL response code: [%d]", responseCode));
	        } catch (Exception e) {
	            if (++attempt >= MAX_ATTEMPTS) {
	                throw new Exception("Failed to open URL after " + MAX_ATTEMPTS + " attempts", e);
	            }
	            try {
	                Thread.sleep(RETRY_DELAY_MS);
	            } catch (InterruptedException ie) {
	                Thread.currentThread().interrupt();
	                throw new Exception("Retry interrupted", ie);
	            }
	        }
	    }
	}

	/**
	 * Upload the binary to LFS.
	 * 
	 * @param tsjData Asset import job instance.
	 * @param binary Binary to be uploaded.
	 */
	public void uploadBinaryToLFS(TsjData tsjData, BinaryContainer binary, final LFSClient lfsClient) {
	    try (MediaFormatAnalyserInputStream mfInputStream = new MediaFormatAnalyserInputStream(binary.stream)) {
    		int errCode = lfsClient.putFile(
    			mfInputStream,
			    binary.contentLength,
			    FileTypes.TYPE_ASSIMP.name,
			    tsjData.getTsjkeyi(),
    			null
    		);
    
    		if (errCode != 0)
		    	throw new RuntimeException(String.format("LFS error occurred while uploading the binary (error code %d: %s)", errCode, LFSError.getErrorText(errCode)));
		
     		tsjData.setTsjstas(TransferServerJobStatusEnum.READY.value);
	    	tsjData.setTsjtf1c(mfInputStream.getMediaFormatName());
	    } catch (IOException e) {
			throw new RuntimeException("Errors occurred while uploading the binary to LFS.", e);
	    }
	}

	/**
	 * Method to set the binary data from a URL to the Job.
	 * 
	 * @param tsjData Asset import job instance.
	 * @param downloadUrl URL of the binary.
	 */
	public void setBinaryFromUrl(TsjData tsjData, final String downloadUrl, final LFSClient lfsClient) {
		BinaryContainer binary = null;

		if (StringUtils.isBlank(downloadUrl)) {
			throw new IllegalArgumentException("Download URL is empty");
		}

		try {
			binary = downloadBinary(downloadUrl);
			if (binary.contentLength == 0) {
				throw new RuntimeException("The binary is empty");
			}

			uploadBinaryToLFS(tsjData, binary, lfsClient);
		} catch (Exception e) {
				throw new RuntimeException("Errors occurred while setting the binary from URL", e);
		} finally {
			if (binary != null && binary.stream != null) {
			     try {
					binary.stream.close();
				} catch (IOException e) {
					throw new RuntimeException("Can't close the binary URL stream", e);
				}
			}
		}
	}
}
