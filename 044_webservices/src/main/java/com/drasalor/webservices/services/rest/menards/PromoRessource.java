/*
 * Exposes two endpoints under /promo/projects. The GET answers a fixed plain-text string. The POST
 * takes a Project body in XML or JSON, writes it as JSON into a new temp file and replies with an
 * empty 200. The request locale, captured at construction, is used only to localise the error
 * reply when that write fails.
 */
package com.drasalor.webservices.services.rest.menards;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.menards.schema.Project;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

@Path("/promo")
public class PromoRessource {

	private final Locale locale;

	public PromoRessource(@Context HttpServletRequest request) {
		locale = request.getLocale();
	}

	@GET
	@Path("projects")
	@Produces("text/plain")
	public Response getArticleData() {
		// The reply is a constant, so a caller can use it to check that the resource is reachable.
		return Response.ok().entity("Working!").build();
	}

	@POST
	@Path("projects")
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getProject(Project request) {

		try {
			// Each call creates a separate file with prefix "promo" and suffix ".json" in the
			// default temp directory.
			File tempFile = File.createTempFile("promo", ".json");

			// Try-with-resources closes the writer before the method returns. Any exception from
			// creating the file, serializing or writing falls to the outer catch and becomes a
			// 500.
			try (FileWriter writer = new FileWriter(tempFile)) {
				ObjectMapper mapper = new ObjectMapper();
				String json = mapper.writeValueAsString(request);
				writer.write(json);
				Logger.APPLICATION.trace("Promo output file: " + tempFile.getAbsolutePath());
				return Response.ok().build();
			}

		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to exceute rest call.", e);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, e, locale);
		}
	}

}
