/*
 * Base for clients that call a service through a RestWrapper. The constructors chain to the last
 * one, which lets BaseWSClient store the normalized URL and builds a wrapper for the URL as
 * passed, with an optional configuration and base headers; setWrapper can replace it later.
 */
package com.drasalor.lago.webservices.base;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.web.rest.client.RestWrapper;
import com.drasalor.lago.model.enums.LagoWebServiceId;

import jakarta.ws.rs.core.Configuration;

import java.util.Map;

public abstract class RestServiceClient extends BaseWSClient {

	private RestWrapper wrapper;

	public RestServiceClient(LagoWebServiceId id, String serviceUrl) {
		// The cast picks the overload taking a map of base headers when passing null.
		this(id, serviceUrl, (Map<String, String>) null);
	}

	public RestServiceClient(
		LagoWebServiceId id,
		String serviceUrl,
		Map<String, String> baseHeaders) {
		this(id, serviceUrl, (Configuration) null, baseHeaders);
	}

	public RestServiceClient(
		LagoWebServiceId id,
		String serviceUrl,
		Configuration config,
		Map<String, String> baseHeaders) {
		super(id, serviceUrl);
		Logger.HTTP.info("Create RestWrapper for URL: " + serviceUrl);
		// The wrapper gets the URL as passed, not the one BaseWSClient extended with the service
		// name; a null or empty URL leaves the wrapper null, matching isConfigured returning
		// false.
		this.wrapper = StringTools.isEmpty(serviceUrl) ? null
			: new RestWrapper(config, serviceUrl, null, baseHeaders);
	}

	protected RestWrapper getWrapper() {
		return wrapper;
	}

	public void setWrapper(RestWrapper restWrapper) {
		this.wrapper = restWrapper;
	}

}
