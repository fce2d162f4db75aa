/*
 * Binds the shared LINK client base to the project archives service id, passing the service URL
 * and login token through unchanged.
 */
package com.drasalor.lago.webservices.clients.link;

import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.model.enums.LagoWebServiceId;

/**
 * Client for the LINK project archives service.
 */
public class LinkProjectArchivesClient extends LinkClient {

	public LinkProjectArchivesClient(String serviceUrl, CMLoginToken lagoUser) {
		super(LagoWebServiceId.LinkProjectArchivesService, serviceUrl, lagoUser);
	}
}
