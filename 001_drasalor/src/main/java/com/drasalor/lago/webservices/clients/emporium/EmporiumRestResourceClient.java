/*
 * Triggers a single server action under the "/emporium" suffix. It sends a bodyless PUT to
 * "setAndTransferOrderNo" with the session id as the "sid" header and the catalog key's getKatkeyi
 * value as the "projectKey" query parameter.
 */
package com.drasalor.lago.webservices.clients.emporium;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.WebTarget;

public class EmporiumRestResourceClient {

	private String serviceUrl;
	private String sid;
	private RestResourceClient.Function<String, WebTarget> webTargetSupplier;

	public EmporiumRestResourceClient(String serviceUrl, String sid) {
		this.serviceUrl = serviceUrl + "/emporium";
		this.sid = sid;
	}

	public void setAndTransferOrderNo(KatKeyObj catalogKey) throws ComoException {
		try {

			RestResourceClient client = new RestResourceClient(serviceUrl + "/setAndTransferOrderNo",
					webTargetSupplier);
			client.headers().add("sid", sid).build()
			.query()
			.add("projectKey", catalogKey.getKatkeyi())
			.build()
			.put();
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			// The exception is logged and then rethrown unchanged, so callers still receive the
			// original exception.
			throw e;
		}
	}

	public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
		this.webTargetSupplier = webTargetSupplier;
	}

}
