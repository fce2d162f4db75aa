/*
 * Client that asks a separate service to export a project, authenticating with HTTP Basic
 * credentials taken from the given login token. Unlike the other clients, it catches and logs
 * nothing.
 */
package com.drasalor.lago.webservices.clients.woocommerce;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.http.HttpBasicAuthentication;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.MediaType;

public class LinkWooCommerceClient {
	

	private final String serviceUrl;
	
	private final CMLoginToken lagoUser;

	protected RestResourceClient.Function<String, WebTarget> webTargetSupplier;

	public LinkWooCommerceClient(String serviceUrl, CMLoginToken lagoUser) {
		this.serviceUrl = serviceUrl;
		this.lagoUser = lagoUser;
	}


	public void exportProject(String projectId) throws ComoException {
		// projectId is concatenated into the path without encoding. For example, "7" gives
		// "<serviceUrl>/project/7/export".
		String url = serviceUrl + "/project/"+projectId+"/export";
		RestResourceClient client = new RestResourceClient(url, this.webTargetSupplier);
		// The POST sends no entity. The String response is read but discarded.
		client.headers().add(HttpHeaders.AUTHORIZATION, HttpBasicAuthentication.getHeader(lagoUser))
			.build().post(null, null, String.class);
	}

}
