/*
 * Copies a project variant on POST and returns the key of the copy. Steps run in a fixed order. A
 * session check comes first and returns 403. Then two checks tie the path keys to
 * settings.sourceVariant, each returning 400 with a message. Only then is a cursor opened, shared
 * by a CatalogVariantCopier that makes the copy and a CatalogVariantTypeAssignmentsHandler that
 * creates type assignments for it. The master data accessor for that second step comes from the
 * session. Any Throwable in that block is logged and returned as 500.
 */
package com.drasalor.webservices.services.rest.project;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantTypeAssignmentsHandler;
import com.drasalor.lago.lfc.catalogvariant.copy.CatalogVariantCopier;
import com.drasalor.lago.lfc.catalogvariant.copy.CatalogVariantCopySettings;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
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
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Arrays;
import java.util.Locale;

@Path("/projectvariant") public class ProjectVariantResource{

    /**
     * Request locale, used to localise the 403 and 500 responses; the two 400 responses are built
     * without it.
     */
    private final Locale locale;

    /**
     * Constructor to create an instance with the http request.
     *
     * @param request
     *         Current http request
     */
    public ProjectVariantResource(@Context HttpServletRequest request){
        locale = request.getLocale();
    }

    @POST
    @Path("copy/{projectKey}/{variantKey}")
    @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response copy(@HeaderParam("sid") String sid,
                         @PathParam("projectKey") int projectKey,
                         @PathParam("variantKey") int projectVariantKey,
                         CatalogVariantCopySettings settings){
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try{
            RESTUtils.checkSession(session);
        } catch( SessionException e1){
            Logger.APPLICATION.error("Not able to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION),
                    locale);
        }

        // The source variant must belong to the project in the path: with projectKey 7 and a
        // source variant whose project key is 9, the copy is refused with 400 naming that variant.
        if( settings.sourceVariant.getKavkatkeyi() != projectKey){
            return RESTUtils.createErrorResponse(Response.Status.BAD_REQUEST, String.format("Source project variant '%s' with key %d doesn" +
                            "" +
                            "" +
                            "'t belong to project with key %d.", settings.sourceVariant.getKavbezc(),
                    settings.sourceVariant.getKavkatkeyi(), projectKey));
        }

        // The path variant key must equal the settings' source variant key; for example, path 12
        // against settings 15 gives a 400 message quoting 12 and 15.
        if( settings.sourceVariant.getKavkeyi() != projectVariantKey){
            return RESTUtils.createErrorResponse(Response.Status.BAD_REQUEST, String.format("Source project variant key %d doesn't correspond " +
                    "to one from copy setting - %d.", projectVariantKey, settings.sourceVariant.getKavkeyi()));
        }

        // One cursor serves both the copy and the type assignments and is closed by
        // try-with-resources whether they succeed or throw.
        try(SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()){
            CatalogVariantCopier copier = new CatalogVariantCopier(sqlAcc);

            KavData copiedPrjVariant = copier.copy(settings);

            CatalogVariantTypeAssignmentsHandler handler = new CatalogVariantTypeAssignmentsHandler(sqlAcc);

            // The copied variant is the only entry added here, matching the one-element list
            // passed to the handler next.
            ListMap<KavData, KvtKeyObj> variantCreationSettings = new ListMap<>();
            variantCreationSettings.add(copiedPrjVariant);
            handler.createVariantTypeAssignments(LWSServletInstance.getInstance().getMasterAccessor(session)
                    .getMasterDataAccessor(), Arrays.asList(copiedPrjVariant), variantCreationSettings);

            // The response body is the generated key of the new variant.
            return Response.ok(copiedPrjVariant.getKavkeyi()).build();
        } catch( Throwable e1){
            Logger.APPLICATION.error("Not able to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, e1, locale);
        }
    }
}
