/*
 * Fetches the status of one remote asset import job over REST: the job id goes into a fixed path
 * under the target's base URL, and the JSON reply, requested with basic authentication, is read
 * into a status model.
 */
package com.drasalor.lidl.lastreporter;

import com.drasalor.common.tools.http.HttpBasicAuthentication;
import com.drasalor.common.web.rest.client.RestWrapper;
import com.drasalor.lago.messagebus.linkmodels.v3.AssetImportJobStatusApiModel;

public class ApiClient {

	private static final String ID = "{id}";
	private static final String ARCHIVE_IMPORT_STATUS_API_URL = "link/v3/assetimport/{id}/status";

	private String baseUrl;
	private String user;
	private String password;

	public ApiClient(String baseUrl, String user, String password) {
		this.baseUrl = baseUrl;
		this.user = user;
		this.password = password;
	}

	public AssetImportJobStatusApiModel getJobStatus(String jobId) {
		// The base URL is expected to end in a slash; with job id 42 the appended path becomes
		// link/v3/assetimport/42/status.
		RestWrapper rw = new RestWrapper(baseUrl + ARCHIVE_IMPORT_STATUS_API_URL.replace(ID, jobId));
		return rw.getEntity(AssetImportJobStatusApiModel.class,
				rw.getWebResourceBuilder().accept("application/json").header("Authorization",
						HttpBasicAuthentication.getHeader(user, password)));
	}

}
