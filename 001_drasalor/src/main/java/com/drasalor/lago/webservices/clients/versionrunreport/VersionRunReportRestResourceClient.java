/*
 * Client for the "versionrunreport" service that asks the server to generate version numbers for a
 * project. Each call builds a fresh RestResourceClient and sends the sid header. Failures are
 * logged and rethrown.
 */
package com.drasalor.lago.webservices.clients.versionrunreport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.WebTarget;

public class VersionRunReportRestResourceClient {

	private String serviceUrl;

	private String sid;

	private RestResourceClient.Function<String, WebTarget> webTargetSupplier;

	public VersionRunReportRestResourceClient(String serviceUrl, String sid) {
		this.serviceUrl = serviceUrl + "/versionrunreport";
		this.sid = sid;
	}

	/**
	 * projectKey must not be null, because its katkeyi value fills the query parameter. The call
	 * is a PUT without a body, and nothing is returned.
	 */
	public void generateVersionNumbers(KatKeyObj projectKey) throws ComoException {
		try {
			RestResourceClient client = new RestResourceClient(serviceUrl + "/generateVersionNumbers",
					webTargetSupplier);
			client.headers()
					.add("sid", sid)
					.build()
					.query()
					.add("projectKey", projectKey.getKatkeyi())
					.build()
					.put();
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
	}

	/**
	 * Each later request passes this supplier to its RestResourceClient. Until it is set, null is
	 * passed.
	 */
	public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
		this.webTargetSupplier = webTargetSupplier;
	}

}
