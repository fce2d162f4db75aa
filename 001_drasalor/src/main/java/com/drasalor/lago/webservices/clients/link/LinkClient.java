/*
 * Base for link service clients that fixes the request headers to a single basic Authorization
 * header built from the given user. It hands that header, together with the service id, URL and
 * optional configuration, to RestServiceClient.
 */
package com.drasalor.lago.webservices.clients.link;

import com.drasalor.common.tools.http.HttpBasicAuthentication;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.model.enums.LagoWebServiceId;
import com.drasalor.lago.webservices.base.RestServiceClient;

import jakarta.ws.rs.core.Configuration;

import java.util.HashMap;
import java.util.Map;

public abstract class LinkClient extends RestServiceClient {

	public LinkClient(LagoWebServiceId id, String serviceUrl, CMLoginToken lagoUser) {
		this(id, serviceUrl, null, lagoUser);
	}

	public LinkClient(LagoWebServiceId id, String serviceUrl, Configuration config, CMLoginToken lagoUser) {
		super(id, serviceUrl, config, getAuthorizationHeaders(lagoUser));
	}

	/**
	 * Static because it runs inside the super(...) argument list, before the instance exists.
	 */
	private static Map<String, String> getAuthorizationHeaders(CMLoginToken lagoUser) {
		Map<String, String> header = new HashMap<String, String>();
		header.put("Authorization", HttpBasicAuthentication.getHeader(lagoUser));
		return header;
	}
}
