package com.drasalor.webservices.services.rest.root;

import com.drasalor.common.CMVersion;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

/**
 * REST Web Service
 *
 */
@Path("/")
public class RootResource {
    /**
     * Returns the service name together with the build info.
     * @return the service description as plain text
     */
    @GET
    @Produces(MediaType.TEXT_PLAIN)
    public String rootMessage() {
    	return "LAGO RESTful WebServices\n" + CMVersion.getBuildInfo();
    }
}
