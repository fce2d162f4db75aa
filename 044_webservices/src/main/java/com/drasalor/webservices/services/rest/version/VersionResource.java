/*
 * Answers simple GET calls with the build's version string and build info, and with the servlet
 * instance's configuration validation result. None of these methods reads a session.
 */
package com.drasalor.webservices.services.rest.version;

import com.drasalor.common.CMVersion;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

@Path("/version")
public class VersionResource extends BaseResource {

	public VersionResource(@Context HttpServletRequest request) {
		super(request);
	}

	@GET
	@Path("getVersionString")
	public Response getVersionString() {
		// This returns the same value as getVersion, wrapped in an explicit 200 Response.
		return Response.ok(CMVersion.getVersion()).build();
	}

	@GET
	@Path("getBuildInfo")
	public String getBuildInfo() {
		return CMVersion.getBuildInfo();
	}

	@GET
	@Path("getVersion")
	public String getVersion() {
		return CMVersion.getVersion();
	}

	@GET
	@Path("validateConfiguration")
	public String validateConfiguration() {
		return LWSServletInstance.getInstance().validateConfiguration();
	}
}
