/*
 * Holds a service id and its endpoint URL, normalized so it ends with the service name; the
 * locator constructor looks the URL up first and keeps the locator.
 */
package com.drasalor.lago.webservices.base;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.enums.LagoWebServiceId;

public abstract class BaseWSClient {

	private final LagoWebServiceId id;
	private final String serviceURL;
	private WebServiceLocator locator;

	public BaseWSClient(LagoWebServiceId id, String serviceURL) {
		this.id = id;
		// A null or empty URL is stored as null, which makes isConfigured return false.
		if (StringTools.isEmpty(serviceURL)) {
			this.serviceURL = null;
		} else if (serviceURL.endsWith(id.getServiceName())) {
			this.serviceURL = serviceURL;
		} else {
			this.serviceURL = serviceURL + "/" + id.getServiceName();
		}
	}

	public BaseWSClient(LagoWebServiceId id, WebServiceLocator locator) {
		// The locator is dereferenced here, before it is stored, so it must not be null.
		this(id, locator.getServiceUrl(id));
		this.locator = locator;
	}

	public LagoWebServiceId getId() {
		return id;
	}

	public String getServiceURL() {
		return serviceURL;
	}

	public WebServiceLocator getLocator() {
		return locator;
	}

	public boolean isConfigured() {
		return !StringTools.isEmpty(serviceURL);
	}

}
