/*
 * Extends the base factory with one user's login token, locale, platform and application id, all
 * fixed at construction. The stored token is handed to each LINK client it creates, and the other
 * values are exposed through getters for subclasses such as the stateful factory, which sends them
 * to the server after login.
 */
package com.drasalor.lago.webservices.clients;

import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.model.enums.LagoWebServiceId;
import com.drasalor.lago.webservices.clients.link.LinkAccessClient;
import com.drasalor.lago.webservices.clients.link.LinkFileServiceClient;
import com.drasalor.lago.webservices.clients.link.LinkProjectArchivesClient;

import java.util.Locale;

/**
 * Factory class for creating user specific link client instances.
 */
public class UserWebServiceClientFactory extends WebServiceClientFactory {
	/**
	 * Final and set once in the constructor with no setter, so a different user needs a new
	 * factory.
	 */
	private final CMLoginToken lagoUser;
	private final Locale locale;
	private final OS platform;
	private final ApplicationId application;

	public UserWebServiceClientFactory(String serviceURL, CMLoginToken lagoUser, Locale locale, OS platform, ApplicationId application) {
		super(serviceURL);
		this.lagoUser = lagoUser;
		this.locale = locale;
		this.platform = platform;
		this.application = application;
	}

	public CMLoginToken getLagoUser() {
		return this.lagoUser;
	}

	public Locale getLocale() {
		return this.locale;
	}

	public OS getPlatform() {
		return this.platform;
	}

	public ApplicationId getApplication() {
		return this.application;
	}

	public LinkAccessClient newLinkAccessClient() {
		// The single-argument URL lookup is used for LINK services, and the client receives the
		// login token rather than a session id.
		String serviceUrl = this.getServiceUrl(LagoWebServiceId.LinkAccessService);
		return new LinkAccessClient(serviceUrl, this.lagoUser);
	}

	public LinkFileServiceClient newLinkFileServiceClient() {
		String serviceUrl = this.getServiceUrl(LagoWebServiceId.LinkFileService);
		return new LinkFileServiceClient(serviceUrl, this.lagoUser);
	}

	public LinkProjectArchivesClient newLinkProjectArchivesClient() {
		String serviceUrl = this.getServiceUrl(LagoWebServiceId.LinkProjectArchivesService);
		return new LinkProjectArchivesClient(serviceUrl, this.lagoUser);
	}
}
