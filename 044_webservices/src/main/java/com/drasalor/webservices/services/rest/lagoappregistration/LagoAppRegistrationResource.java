/*
 * Exposes process registration over REST: register, unregister, state update and listing by
 * application id. Each call builds a fresh ProcessRegistrationTools over a data accessor from the
 * shared SQLAccessGetter instance, so no state is kept between requests. The ten user fields from
 * the JSON body pass through convertUserFields into one description object. Registering returns
 * the new id as plain text, the two update calls return an empty 200, and listing returns JSON.
 * Any Throwable becomes a 500 response localized with the locale provided by BaseResource.
 */
package com.drasalor.webservices.services.rest.lagoappregistration;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.registrationprocess.ProcessFieldsDescription;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationData;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;
import com.drasalor.lago.lfc.processregistration.LFCProcessRegistrationDataAccessor;
import com.drasalor.lago.model.rest.RegisterProcessData;
import com.drasalor.lago.model.rest.UpdateProcessData;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

@Path("/lagoappregistration")
public class LagoAppRegistrationResource extends BaseResource {

    /**
     * The request is handed to BaseResource, which provides the locale used in the error responses
     * below.
     */
    public LagoAppRegistrationResource(@Context HttpServletRequest request) {
        super(request);
    }

    @POST
    @Path("registerProcess")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces(MediaType.TEXT_PLAIN)
    public Response registerProcess(RegisterProcessData data) {
        try {
            ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(SQLAccessGetter.getInstance()));
            int pId = tools.registerProcess(
                    ApplicationId.getEnum(data.getApplicationId()), 
                    data.getApplicationVersion(), 
                    data.getInfo(), 
                    data.getDisplayName(), 
                    data.getServiceName(), 
                    data.getServiceURL(), 
                    convertUserFields(
                            data.getLf1i(), 
                            data.getLf2i(), 
                            data.getLf3i(), 
                            data.getLf4i(), 
                            data.getLf5i(), 
                            data.getVf1c(), 
                            data.getVf2c(), 
                            data.getVf3c(), 
                            data.getVf4c(), 
                            data.getVf5c())
            );
            // The new process id is returned as its decimal text, for example 42 becomes "42".
            return Response.ok(String.valueOf(pId)).build();
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

    /**
     * Copies the five number fields into number user fields 1 to 5. Of the strings, vf1c becomes
     * the message description while vf2c to vf5c fill string user fields 2 to 5. There is no
     * string user field 1 here, so a caller changing this mapping must keep that asymmetry in
     * mind.
     */
    private static ProcessFieldsDescription convertUserFields(
            int lf1i, 
            int lf2i, 
            int lf3i, 
            int lf4i, 
            int lf5i, 
            String vf1c, 
            String vf2c, 
            String vf3c, 
            String vf4c, 
            String vf5c) {
        ProcessFieldsDescription fieldsDesc = new ProcessFieldsDescription();
        fieldsDesc.setNumberUserField1(lf1i);
        fieldsDesc.setNumberUserField2(lf2i);
        fieldsDesc.setNumberUserField3(lf3i);
        fieldsDesc.setNumberUserField4(lf4i);
        fieldsDesc.setNumberUserField5(lf5i);
        fieldsDesc.setMessageDescription(vf1c);
        fieldsDesc.setStringUserField2(vf2c);
        fieldsDesc.setStringUserField3(vf3c);
        fieldsDesc.setStringUserField4(vf4c);
        fieldsDesc.setStringUserField5(vf5c);
        return fieldsDesc;
    }
    
    

    @POST
    @Path("unregisterProcess/{processId}")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces(MediaType.TEXT_PLAIN)
    public Response unregisterProcess(@PathParam("processId") int processId, UpdateProcessData data) {
        try {
            ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(SQLAccessGetter.getInstance()));
            tools.unregisterProcess(
                    processId, 
                    convertUserFields(
                            data.getLf1i(), 
                            data.getLf2i(), 
                            data.getLf3i(), 
                            data.getLf4i(), 
                            data.getLf5i(), 
                            data.getVf1c(), 
                            data.getVf2c(), 
                            data.getVf3c(), 
                            data.getVf4c(), 
                            data.getVf5c())
            );
            return Response.ok().build();
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

    @POST
    @Path("updateProcessState/{processId}")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces(MediaType.TEXT_PLAIN)
    public Response updateProcessState(@PathParam("processId") int processId, UpdateProcessData data) {
        try {
            ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(SQLAccessGetter.getInstance()));
            tools.updateProcessState(
                    processId, 
                    convertUserFields(
                            data.getLf1i(), 
                            data.getLf2i(), 
                            data.getLf3i(), 
                            data.getLf4i(), 
                            data.getLf5i(), 
                            data.getVf1c(), 
                            data.getVf2c(), 
                            data.getVf3c(), 
                            data.getVf4c(), 
                            data.getVf5c())
            );
            return Response.ok().build();
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

    @GET
    @Path("getByAppId/{appId}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getByAppId(@PathParam("appId") int appId) {
        try {
            ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(SQLAccessGetter.getInstance()));
            ProcessRegistrationData[] datas = tools.getProcessList(ApplicationId.getEnum(appId));
            return Response.ok(datas).build();
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }
    
    

}
