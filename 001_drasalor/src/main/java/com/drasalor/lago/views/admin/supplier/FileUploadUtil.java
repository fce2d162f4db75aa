/*
 * Sends a chosen local file to a fixed URL through ClientHttpRequest and reports the outcome in a
 * dialog. The constructor fixes the target URL and the request field name for the file, and
 * setAdditionalParameters may add text fields before fileUploaded is called. fileUploaded opens
 * the connection, through a proxy where one applies, adds the file and the extra fields, posts the
 * request, and then shows either a completion message or an error dialog.
 */
package com.drasalor.lago.views.admin.supplier;

import com.drasalor.common.tools.http.ClientHttpRequest;
import com.drasalor.common.tools.net.ProxyFinder;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupUploadAction;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;

public class FileUploadUtil implements IPropertiesGroupUploadAction.IFileUploadedListener {

	private final StandardModuleView view;
	private final String uploadURL;
	private final String fileParameterName;
	/**
	 * Starts as an empty map so fileUploaded can loop over it when no extra fields were set.
	 */
	private Map<String, String> additionalParameters = Collections.emptyMap();

	public FileUploadUtil(StandardModuleView view, String uploadURL, String fileParameterName) {
		this.view = view;
		this.uploadURL = uploadURL;
		this.fileParameterName = fileParameterName;
	}

	/**
	 * Stores the map as given; it must not be null, because fileUploaded iterates its entries.
	 */
	public void setAdditionalParameters(Map<String, String> additionalParameters) {
		this.additionalParameters = additionalParameters;
	}

	@Override
	public void fileUploaded(File file, String realFileName, String mimeType, ITransferObject data) {
		try {
			URL postUrl = new URL(uploadURL);
			URLConnection con;
			Proxy proxy = ProxyFinder.getAny(postUrl);
			// A DIRECT proxy counts as no proxy, so the plain openConnection is used.
			if (proxy != null && proxy.type() != Proxy.Type.DIRECT) {
				con = postUrl.openConnection(proxy);
			} else {
				con = postUrl.openConnection();
			}

			ClientHttpRequest request = new ClientHttpRequest(con);

			try (FileInputStream fIn = new FileInputStream(file)) {
				request.setParameter(fileParameterName, file.getName(), fIn);
				for (Map.Entry<String, String> parameter : additionalParameters.entrySet()) {
					request.setParameter(parameter.getKey(), parameter.getValue());
				}
			}
			// The response stream is opened only to confirm success and is closed unread.
			try (InputStream inputStream = request.post()) {
				AbstractSimpleDialog.getInstance().showMessage(view.getResourceMgr().getText(DialogResId.Lago),
						view.getResourceMgr().getText(TransferJobsViewResId.UploadCompleteText));
			} catch (IOException e) {
				// prefer the server's response message over the generic I/O error
				HttpURLConnection httpCon = (HttpURLConnection) con;
				// A nonzero code with a status text, for example 500 with its message, replaces
				// the I/O error; otherwise the original exception is rethrown.
				int errorCode = httpCon.getResponseCode();
				String message = httpCon.getResponseMessage();
				if (errorCode != 0 && message != null) {
					throw new IOException(message);
				}
				throw e;
			}
		} catch (IOException e) {
			// Every IOException ends here, from building the URL to the rewrapped server message,
			// and is shown with the cancelled text.
			AbstractSimpleDialog.getInstance().showErrorDialog(
					view.getResourceMgr().getText(TransferJobsViewResId.UploadCancelledText), e);
		}
	}

}
