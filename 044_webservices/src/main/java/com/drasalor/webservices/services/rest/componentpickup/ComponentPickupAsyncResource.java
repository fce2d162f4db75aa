/*
 * Drives an asynchronous component pickup over REST. A PUT endpoint unmarshals settings, catalog
 * keys, variant keys and element numbers from a binary body, starts a
 * PickupDefaultAsyncMethodRunner and returns the integer it yields as text. Three GET endpoints
 * take a processId and, through AsyncStateGetter or AsyncResultGetter, report readiness as "1" or
 * "0", return the whole TaskStatusTO, or return the content of the finished SynchronizeChangeLog.
 * Each endpoint resolves the session from the sid header first and answers 403 with a
 * NO_PERMISSION error if that fails. Any other throwable is logged and mapped to a 500 response.
 */
package com.drasalor.webservices.services.rest.componentpickup;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.pickup.component.Settings;
import com.drasalor.lago.lfc.pickup.component.SettingsSerializer;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.async.AsyncResultGetter;
import com.drasalor.webservices.common.async.AsyncStateGetter;
import com.drasalor.webservices.common.transfers.objects.TaskStatusTO;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTServiceWrapper;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Path("/componentpickupasync")
public class ComponentPickupAsyncResource {

    /**
     * Locale used for every error response in this class. The constructor takes it from the
     * injected request, or from the JVM default when the request is null; this class keeps its own
     * locale instead of inheriting one.
     */
    private final Locale locale;

    public ComponentPickupAsyncResource(@Context HttpServletRequest request) {
        locale = request != null ? request.getLocale() : Locale.getDefault();
    }

    @PUT
    @Path("pickupDefault")
    @Consumes("application/octet-stream")
    @Produces("application/json")
    @SuppressWarnings("null")
    public Response compressDocument(@Context HttpServletRequest request,
                                     @HeaderParam("sid") String sid) {
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(
                                                                                              ErrorType.NO_PERMISSION), locale);
        }
        // The body is read only after the session check passes, and try-with-resources closes the
        // stream on every exit.
        try (ServletInputStream is = request.getInputStream();) {
            DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(is);
            // Settings come from the data set's new list, while every key and number below comes
            // from its save lists.
            Settings settings = SettingsSerializer.deserialize(dataSets.getNewList());
            List<Integer> targetElements = new ArrayList<>();
            KatKeyObj targetCatalog = null;
            // The first catalog key is removed and becomes the target, and the rest remain as
            // source catalogs. Example: keys A, B, C give target A and sources B and C; with no
            // keys targetCatalog stays null.
            List<KatKeyObj> sourceCatalogs = dataSets.getSaveList(KatKeyObj.class);
            if (!sourceCatalogs.isEmpty()) {
                targetCatalog = sourceCatalogs.remove(0);
            }
            List<KavKeyObj> targetVariants = dataSets.getSaveList(KavKeyObj.class);
            // Each LongData value is collected in order as a target element number.
            for (LongData longData : dataSets.getSaveList(LongData.class)) {
                targetElements.add(longData.getValue());
            }
            PickupDefaultAsyncMethodRunner runner = new PickupDefaultAsyncMethodRunner(
                    targetVariants,
                    new KatKeyObj(targetCatalog),
                    targetElements,
                    sourceCatalogs,
                    settings
            );
            // The Integer from the runner is sent back as its decimal string with status 200.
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
    @Consumes("application/json")
    @Produces("application/json")
    public Response isReady(@Context HttpServletRequest request,
                            @QueryParam("processId") int processId,
                            @HeaderParam("sid") String sid) {

        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(
                                                                                              ErrorType.NO_PERMISSION),
                                                 locale);
        }
        try {
            // Readiness is reduced to the text "1" or "0" from TaskStatusTO.isReady; the rest of
            // the status is not sent.
            TaskStatusTO taskStatusTO = RESTServiceWrapper.executeStateful(sid,
                                                                           new AsyncStateGetter(
                                                                                   processId));

            return Response.ok(taskStatusTO.isReady() ? "1" : "0").build();
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t,
                                                 locale);
        }
    }

    @GET
    @Path("getStatus")
    @Consumes("application/json")
    @Produces("application/json")
    public Response getStatus(@Context HttpServletRequest request,
                              @QueryParam("processId") int processId,
                              @HeaderParam("sid") String sid) {

        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(
                                                                                              ErrorType.NO_PERMISSION),
                                                 locale);
        }
        try {
            // This is the same state lookup as in isReady, but the whole TaskStatusTO is returned
            // as the entity for JSON output.
            TaskStatusTO taskStatusTO = RESTServiceWrapper.executeStateful(sid,
                                                                           new AsyncStateGetter(
                                                                                   processId));

            return Response.ok(taskStatusTO).build();
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t,
                                                 locale);
        }
    }

    @GET
    @Path("getResult")
    @Consumes("application/json")
    @Produces("application/octet-stream")
    public Response getResult(@Context HttpServletRequest request,
                              @QueryParam("processId") int processId,
                              @HeaderParam("sid") String sid) {
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(
                                                                                              ErrorType.NO_PERMISSION),
                                                 locale);
        }
        try {
            // The result is cast to SynchronizeChangeLog, so any other result type throws
            // ClassCastException, which the catch turns into a 500 response. On success,
            // getContent is sent as the octet-stream body.
            SynchronizeChangeLog changeLog = (SynchronizeChangeLog) RESTServiceWrapper.executeStateful(
                    sid, new AsyncResultGetter(processId));

            return Response.ok(changeLog.getContent()).build();

        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t,
                                                 locale);
        }
    }
}
