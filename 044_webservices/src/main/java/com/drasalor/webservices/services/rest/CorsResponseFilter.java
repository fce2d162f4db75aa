package com.drasalor.webservices.services.rest;

import com.drasalor.webservices.common.application.LWSServletInstance;

import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerResponseContext;
import jakarta.ws.rs.container.ContainerResponseFilter;
import jakarta.ws.rs.ext.Provider;

import java.io.IOException;
import java.util.Arrays;

/**
 * Answers the browser pages of the origins in LagoWebServices.CorsAllowOrigins (comma separated, or *) with the
 * CORS headers, also on the preflight (OPTIONS): the Paladino web client (040) calls the session heartbeat and the
 * logout on page close from its own origin with the sid header. Empty: no CORS.
 */
@Provider
public class CorsResponseFilter implements ContainerResponseFilter {

	@Override
	public void filter(ContainerRequestContext request, ContainerResponseContext response) throws IOException {
		String origin = request.getHeaderString("Origin");
		String allowed = LWSServletInstance.getInstance().getCommonConfig().getCorsAllowOrigins();
		if (origin != null && allowed != null && (allowed.trim().equals("*") || Arrays.asList(allowed.trim().split("\\s*,\\s*")).contains(origin))) {
			response.getHeaders().putSingle("Access-Control-Allow-Origin", origin);
			response.getHeaders().putSingle("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS");
			String headers = request.getHeaderString("Access-Control-Request-Headers");
			if (headers != null) {
				response.getHeaders().putSingle("Access-Control-Allow-Headers", headers);
			}
			response.getHeaders().add("Vary", "Origin");
		}
	}
}
