/*
 * Obtains and checks tokens from a link auth token endpoint through per-call RestResourceClient
 * instances. generateLagoToken posts a token request that is authorized with the user's basic
 * credentials, and verify asks the /verify endpoint whether a token is valid.
 */
package com.drasalor.lago.webservices.clients.link;

import com.drasalor.common.security.AuthTokenPayloadApiModel;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class LinkAuthTokenClient {

	protected String serviceUrl;
	protected RestResourceClient.Function<String, WebTarget> webTargetSupplier;

	public LinkAuthTokenClient(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String generateLagoToken(String userName, String password) throws ComoException {
		AuthTokenPayloadApiModel payload = new AuthTokenPayloadApiModel();
		payload.setOneTimeToken(false);
		payload.setValidSeconds(30);

		// Standard basic auth value: Base64 of "user:password" in UTF-8, so "ab" and "cd" give
		// "YWI6Y2Q=".
		String encodedCredentials = Base64.getEncoder().encodeToString((userName + ":" + password).getBytes(StandardCharsets.UTF_8));

		RestResourceClient client = new RestResourceClient(this.serviceUrl, this.webTargetSupplier);
		return client.headers().add("Authorization", "Basic " + encodedCredentials).build().post(Entity.json(payload), String.class);
	}

	public boolean verify(String token) throws ComoException {
		RestResourceClient client = new RestResourceClient(this.serviceUrl + "/verify", this.webTargetSupplier);
		// Boolean.parseBoolean yields true only for the text "true" in any case; any other body,
		// including null, yields false.
		return Boolean.parseBoolean(client.headers().add("token", token).build().get(String.class));
	}

}
