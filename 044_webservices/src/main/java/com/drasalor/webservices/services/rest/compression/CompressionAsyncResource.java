/*
 * Exposes GET endpoints that start document compression jobs and let the client poll them.
 * compressDocument and compressAndPrintOrder build a CompressionAsyncMethodRunner, the latter with
 * the print order flag set, and run it through RESTServiceWrapper.executeStateful under the sid.
 * The Integer that comes back is returned as text. isReady and getStatus pass the client's
 * processId to an AsyncStateGetter and answer with "1"/"0" or the whole TaskStatusTO. Every
 * handler first resolves the sid to a session and answers 403 when the check fails. It then maps
 * any Throwable to a 500, and both error paths use the request's locale.
 */
package com.drasalor.webservices.services.rest.compression;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.async.AsyncStateGetter;
import com.drasalor.webservices.common.transfers.objects.TaskStatusTO;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTServiceWrapper;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Locale;

@Path("/compressionasync")
public class CompressionAsyncResource {

    /**
     * Locale for error responses: taken from the request, or the JVM default when no request is
     * injected.
     */
    private final Locale locale;

    public CompressionAsyncResource(@Context HttpServletRequest request) {
        this.locale = request != null ? request.getLocale() : Locale.getDefault();
    }

    @GET
    @Path("compressDocument")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response compressDocument(@Context HttpServletRequest request,
                                    @QueryParam("documentKey") int documentKey,
                                    @HeaderParam("sid") String sid) {
        // A failed session check yields 403 with a generic no-permission error; the
        // SessionException itself is only logged, not sent.
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }
        try {
            // false: the runner only compresses and never reaches the print order step.
            CompressionAsyncMethodRunner runner = new CompressionAsyncMethodRunner(documentKey, false);
            Integer execResult = RESTServiceWrapper.executeStateful(sid, runner);

            // A null result would make toString throw here, which the catch below turns into a 500
            // response.
            String result = execResult.toString();

            return Response.ok(result).build();
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

    @GET
    @Path("compressAndPrintOrder")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response compressAndPrintOrder(@Context HttpServletRequest request,
                                          @QueryParam("documentKey") int documentKey,
                                          @HeaderParam("sid") String sid) {
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }
        try {
            // Same flow as compressDocument, differing only in the true flag, which lets the
            // runner follow compression with the print order step when the customer matches.
            CompressionAsyncMethodRunner runner = new CompressionAsyncMethodRunner(documentKey, true);
            Integer execResult = RESTServiceWrapper.executeStateful(sid, runner);

            String result = execResult.toString();

            return Response.ok(result).build();
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

    @GET
    @Path("isReady")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response isReady(@Context HttpServletRequest request,
                            @QueryParam("processId") int processId,
                            @HeaderParam("sid") String sid) {
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }
        try {
            // The processId query parameter selects which job's state AsyncStateGetter reads under
            // this session.
            TaskStatusTO taskStatusTO = RESTServiceWrapper.executeStateful(sid, new AsyncStateGetter(processId));

            // Reduces the task status to "1" when ready and "0" otherwise; getStatus returns the
            // same status whole.
            return Response.ok(taskStatusTO.isReady() ? "1" : "0").build();
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

    @GET
    @Path("getStatus")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getStatus(@Context HttpServletRequest request,
                              @QueryParam("processId") int processId,
                              @HeaderParam("sid") String sid) {
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }
        try {
            TaskStatusTO taskStatusTO = RESTServiceWrapper.executeStateful(sid, new AsyncStateGetter(processId));

            // The TaskStatusTO itself is the entity, rendered in the JSON media type declared by
            // @Produces.
            return Response.ok(taskStatusTO).build();
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }
}
