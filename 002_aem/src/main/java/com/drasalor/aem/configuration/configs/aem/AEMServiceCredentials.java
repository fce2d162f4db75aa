/*
 * Copies the credential fields out of a parsed ServiceToken in setValues and returns them through
 * getters, splitting the comma-separated metascopes text into a list.
 */
package com.drasalor.aem.configuration.configs.aem;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The Adobe service credentials that AemTokenGenerator signs and exchanges, taken from the
 * service-token file.
 */
@Component
public class AEMServiceCredentials {

	private String clientId;
	private String clientSecret;
	private String imsEndpoint;
	private String orgId;
	private String id;
	/**
	 * Empty rather than null, so getMetascopes returns an empty list before setValues runs or when
	 * the token has no metascopes.
	 */
	private List<String> metascopes = new ArrayList<>();
	private String privateKey;

	/**
	 * Needs token.integration and its technicalAccount to be non-null, otherwise a
	 * NullPointerException is thrown.
	 */
	public void setValues(ServiceToken token) {
		ServiceToken.Integration integration = token.integration;
		this.clientId = integration.technicalAccount.clientId;
		this.clientSecret = integration.technicalAccount.clientSecret;
		this.imsEndpoint = integration.imsEndpoint;
		this.orgId = integration.org;
		this.id = integration.id;
		this.privateKey = integration.privateKey;
		// A new list on each call, so scopes from an earlier token never carry over.
		this.metascopes = new ArrayList<>();
		if (integration.metascopes != null) {
			// Example: " ent_a, ,ent_b" splits into " ent_a", " " and "ent_b"; the blank piece is
			// skipped and the others are trimmed to ent_a and ent_b.
			for (String each : integration.metascopes.split(",")) {
				if (!each.isBlank()) {
					this.metascopes.add(each.trim());
				}
			}
		}
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public String getImsEndpoint() {
		return imsEndpoint;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getId() {
		return id;
	}

	public List<String> getMetascopes() {
		return metascopes;
	}

	public String getPrivateKey() {
		return privateKey;
	}
}
