/*
 * Exposes a POST endpoint that creates a generate-links job for a project and returns the new
 * job's key. The session is looked up from the sid header and checked first; a failed check
 * returns 403 with a no-permission error before any database cursor is opened. Otherwise a cursor
 * from the SQL access getter backs an AutoJobsCreator, which creates the job under the session
 * user's name. The cursor is closed in finally on success and on failure. A ComoException becomes
 * a 500 response in the request locale.
 */
package com.drasalor.webservices.services.rest.project;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.automatjobs.AutoJobsCreator;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Locale;

@Path("/project") public class ProjectResource{
    public static final String PATH_NAME_GENERATE_LINKS_JOB = "generate_links_job";

    /**
     * Request locale captured at construction and used only to localise error responses.
     */
    private final Locale locale;



    public ProjectResource(@Context HttpServletRequest request){
        locale = request.getLocale();
    }

    @POST
    @Path("{sid}/{projectKey}/" + PATH_NAME_GENERATE_LINKS_JOB)
    @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response createGenerateLinksJob(@HeaderParam("sid") String sid,
                                           @PathParam("projectKey") int projectKey){
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

        // Declared outside the try so finally can reach it; it stays null if getCursor throws,
        // which close() allows for.
        SQLAccess sqlAccess = null;

        try{
            RESTUtils.checkSession(session);
        } catch( SessionException e1){
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION),
                    locale);
        }
        try{
            sqlAccess = SQLAccessGetter.getInstance().getCursor();
            AutoJobsCreator creator = new AutoJobsCreator(sqlAccess);

            // The integer project key is wrapped as a KatKeyObj, and the job is recorded under the
            // session user's name.
            AquKeyObj aquKey = creator.newGenerateLinks(new KatKeyObj(projectKey), session.getLagoUser().getName());

            // The response body is the integer key read from the returned AquKeyObj.
            return Response.ok(aquKey.getAqukeyi()).build();
        } catch( ComoException e1){
            Logger.APPLICATION.error("Not able to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, e1, locale);
        } finally{
            close(sqlAccess);
        }
    }

    /**
     * The null check covers the case where obtaining the cursor failed before assignment.
     */
    private void close(SQLAccess sqlAccess){
        if( sqlAccess != null){
            sqlAccess.close();
        }
    }

}
