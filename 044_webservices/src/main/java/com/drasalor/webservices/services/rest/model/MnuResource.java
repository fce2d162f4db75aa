/*
 * Serves REST endpoints under /model/mnu for MnuData rows: reading by key, listing the menus of
 * one project type, and inserting, updating and deleting rows. Every handler delegates to an
 * inherited execute overload with the session id and a lambda that gets the SQL access object.
 * Handlers that work on incoming data sets also pass the servlet request. Their lambda then
 * receives a list whose type is named by the class argument: MnuKeyObj for reading and deleting,
 * MnuData for inserting and updating.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

/**
 * Uses the same /model root as the other model resources, so its sub-paths must not clash with
 * theirs.
 */
@Path("/model")
public class MnuResource extends BaseResource {

    /**
     * Konstruktor
     *
     * @param request
     */
    public MnuResource( @Context final HttpServletRequest request ) {
        // Hands the request to BaseResource, where the inherited execute overloads find it.
        super( request );
    }

    // [[ HTTP-Methoden

    /**
     * request GET mnu
     *
     * @param request
     * @param sid
     * @return
     */
    @GET
    @Path("mnu")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response get( @Context final HttpServletRequest request,
                         @HeaderParam("sid") final String sid ) {
        // Unlike the mni item read, this key lookup is an HTTP GET that still consumes an octet
        // stream. Incoming MnuKeyObj keys are turned into MnuData rows by getRows.
        return execute( request, sid, MnuKeyObj.class, MnuData.class,
                ( sqlAccess, dataSets ) -> DataSetTools.getRows( sqlAccess, dataSets ) );
    }

    /**
     * Get the menus for a project type
     *
     * @param request
     * @param projectTypeKey the project type key to get all menus for
     * @param sid            session id
     * @return
     */
    @GET
    @Path("mnu/projecttype")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForProject( @Context final HttpServletRequest request,
                                   @QueryParam("projectTypeKey") final int projectTypeKey,
                                   @HeaderParam("sid") final String sid ) {
        // Selects by example: the bound MnuData has only the project type key set. A missing
        // projectTypeKey parameter arrives as 0.
        return execute( sid, MnuData.class, ( sqlAccess ) ->
                DataSetUtils
                        .select( MnuData.class )
                        .bind(
                                new MnuData.Builder()
                                        .setMnuktykeyi( projectTypeKey )
                                        .build()
                        )
                        .execute( sqlAccess ) );
    }

    /**
     * request POST mnu
     *
     * @param request
     * @param sid
     * @return
     */
    @POST
    @Path("mnu")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response create( @Context final HttpServletRequest request,
                            @HeaderParam("sid") final String sid ) {
        // Hands the whole received MnuData list to one insRows call, with the data sets passed
        // before the SQL access object.
        return execute( request, sid, MnuData.class,
                ( sqlAccess, dataSets ) -> DataHandler.insRows( dataSets, sqlAccess ) );
    }

    /**
     * request PUT mnu
     *
     * @param request
     * @param sid
     * @return
     */
    @PUT
    @Path("mnu")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response update( @Context final HttpServletRequest request,
                            @HeaderParam("sid") final String sid ) {
        // The lambda returns no value, so execute is given only the data class and no result type.
        return execute( request, sid, MnuData.class,
                ( sqlAccess, dataSets ) -> {
                    // Each row gets its own updRow call, in the order received. An empty list
                    // performs no update.
                    for ( MnuData dataSet : dataSets ) {
                        DataHandler.updRow( dataSet, sqlAccess );
                    }
                } );
    }

    /**
     * request DELETE mnu
     *
     * @param request
     * @param sid
     * @return
     */
    @DELETE
    @Path("mnu")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response delete( @Context final HttpServletRequest request,
                            @HeaderParam("sid") final String sid ) {
        // Deletes by MnuKeyObj keys through a real HTTP DELETE on mnu, whereas the mni resource
        // uses POST mni/delete.
        return execute( request, sid, MnuKeyObj.class,
                ( sqlAccess, dataSets ) -> DataSetTools.delRows( sqlAccess, dataSets ) );
    }
    // ]]
}
