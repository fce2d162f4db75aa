/*
 * Resolves service URLs by id; the one-argument form passes reload as false to the two-argument
 * lookup.
 */
package com.drasalor.lago.webservices.base;

import com.drasalor.lago.model.enums.LagoWebServiceId;

public interface WebServiceLocator {

	boolean isInitialized();

	default String getServiceUrl(LagoWebServiceId id) {
		return getServiceUrl(id, false);
	}

	String getServiceUrl(LagoWebServiceId id, boolean reload);

}
