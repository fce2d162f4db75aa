/*
 * Exposes REST endpoints under /compression that resolve a session from the sid header and
 * validate it with RESTUtils.checkSession. A SessionException yields a 403 response, and otherwise
 * the documentKey query value goes to a new CompressionAsyncMethodRunner. Each call builds its own
 * runner, so nothing is shared between requests except the locale captured per resource instance,
 * which localizes error responses.
 */
package com.drasalor.webservices.services.rest.compression;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Locale;

@Path("/compression")
public class CompressionResource {

  /**
   * Captured once at construction and passed to every error response, so messages follow the
   * caller's request locale.
   */
  private final Locale locale;

  public CompressionResource(@Context HttpServletRequest request) {
    // Falls back to the JVM default locale when no request is injected.
    locale = request != null ? request.getLocale() : Locale.getDefault();
  }

  @SuppressWarnings("unused")
  @PUT
  @Path("compressDocument")
  @Consumes({MediaType.APPLICATION_JSON})
  @Produces(MediaType.APPLICATION_JSON)
  public Response compressDocument(@Context HttpServletRequest request,
                                   @QueryParam("documentKey") int documentKey,
                                   @HeaderParam("sid") String sid) {

    // Resolved from the sid header and validated next; only a session that passes checkSession
    // reaches the runner.
    LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

    try {
      RESTUtils.checkSession(session);
    } catch (SessionException e) {
      Logger.APPLICATION.error("Not allowed to exceute rest call.", e);
      // A failed session check is reported as 403 with a NO_PERMISSION error instead of the
      // SessionException itself.
      return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
    }

    try {
      // documentKey is a primitive int query parameter, so a missing value arrives here as 0. The
      // false flag is the only difference from compressAndPrintOrder, which passes true with the
      // same key.
      CompressionAsyncMethodRunner runner = new CompressionAsyncMethodRunner(documentKey, false);
      runner.compressDocumentImpl(session);
      return Response.ok().build();
    } catch (Throwable t) {
      Logger.APPLICATION.error("Not able to exceute rest call.", t);
      return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
    }

  }

  @SuppressWarnings("unused")
  @PUT
  @Path("compressAndPrintOrder")
  @Consumes({MediaType.APPLICATION_JSON})
  @Produces(MediaType.APPLICATION_JSON)
  public Response compressAndPrintOrder(@Context HttpServletRequest request,
                                        @QueryParam("documentKey") int documentKey,
                                        @HeaderParam("sid") String sid) {

    LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

    try {
      RESTUtils.checkSession(session);
    } catch (SessionException e) {
      Logger.APPLICATION.error("Not allowed to exceute rest call.", e);
      return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
    }

    try {
      // Same flow as compressDocument, but the runner is built with true as its second argument.
      CompressionAsyncMethodRunner runner = new CompressionAsyncMethodRunner(documentKey, true);
      runner.compressDocumentImpl(session);
      return Response.ok().build();
    } catch (Throwable t) {
      Logger.APPLICATION.error("Not able to exceute rest call.", t);
      return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
    }

  }

  @SuppressWarnings("unused")
  @GET
  @Path("isCompressionRequired")
  @Consumes({MediaType.APPLICATION_JSON})
  @Produces(MediaType.APPLICATION_JSON)
  public Response isCompressionRequired(@Context HttpServletRequest request,
                                        @QueryParam("documentKey") int documentKey,
                                        @HeaderParam("sid") String sid) {

    LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

    try {
      RESTUtils.checkSession(session);
    } catch (SessionException e) {
      Logger.APPLICATION.error("Not allowed to exceute rest call.", e);
      return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
    }

    try {
      // Built with true, as in compressAndPrintOrder, but only isCompressionRequired is called on
      // it.
      CompressionAsyncMethodRunner runner = new CompressionAsyncMethodRunner(documentKey, true);

      // The boolean is sent as an int body: true gives 1 and false gives 0.
      int result = runner.isCompressionRequired(session) ? 1 : 0;

      return Response.ok(result).build();
    } catch (Throwable t) {
      Logger.APPLICATION.error("Not able to exceute rest call.", t);
      return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
    }

  }
}
