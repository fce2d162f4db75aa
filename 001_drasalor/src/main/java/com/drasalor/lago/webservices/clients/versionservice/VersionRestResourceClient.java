/*
 * Client for the "version" service that fetches version, build and configuration text. Each getter
 * builds a fresh RestResourceClient for its own sub-path and returns the response body as a
 * String. No sid header is sent, so these calls need no session. Each method logs a failure and
 * rethrows it. The supplier from setWebTargetSupplier is shared by all four calls.
 */
package com.drasalor.lago.webservices.clients.versionservice;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.WebTarget;

public class VersionRestResourceClient {

	private String serviceUrl;

	private RestResourceClient.Function<String, WebTarget> webTargetSupplier;

	public VersionRestResourceClient(String serviceUrl) {
		this.serviceUrl = serviceUrl + "/version";
	}

	public String getVersionString() throws ComoException {
		try {
			RestResourceClient client = new RestResourceClient(serviceUrl + "/getVersionString",
					webTargetSupplier);
			return client.get(String.class);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
	}

	public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
		this.webTargetSupplier = webTargetSupplier;
	}
	
	public String getBuildInfo() throws ComoException {
		try {
			RestResourceClient client = new RestResourceClient(serviceUrl + "/getBuildInfo",
					webTargetSupplier);
			return client.get(String.class);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
	}
	
	public String getVersion() throws ComoException {
		try {
			RestResourceClient client = new RestResourceClient(serviceUrl + "/getVersion",
					webTargetSupplier);
			return client.get(String.class);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
	}
	
	/**
	 * Returns whatever text the server reports for the check. No status is derived from it here.
	 */
	public String validateConfiguration() throws ComoException {
		try {
			RestResourceClient client = new RestResourceClient(serviceUrl + "/validateConfiguration",
					webTargetSupplier);
			return client.get(String.class);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
	}

}
