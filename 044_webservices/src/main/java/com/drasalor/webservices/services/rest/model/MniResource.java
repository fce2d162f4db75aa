/*
 * Serves REST endpoints under /model/mni that read, insert, update and delete MniData rows. Each
 * handler passes the session id to an inherited execute overload, together with a lambda that does
 * the database work through the SQL access object execute hands it. Handlers whose lambda works on
 * incoming data sets also pass the servlet request, and the list they receive is typed by the
 * class given to execute. Reads by key and deletes work on MniKeyObj lists, while inserts and
 * updates work on full MniData rows.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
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
 * Shares the /model root with the other model resources, so each endpoint below is told apart only
 * by its mni sub-path.
 */
@Path("/model")
public class MniResource extends BaseResource {

    /**
     * Konstruktor
     *
     * @param request
     */
    public MniResource( @Context final HttpServletRequest request ) {
        // BaseResource keeps the request, and the inherited execute overloads rely on it.
        super( request );
    }

    // [[ HTTP-Methoden

    /**
     * request POST mni/items
     *
     * @param request
     * @param sid
     * @return
     */
    @POST
    @Path("mni/items")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response get( @Context final HttpServletRequest request,
                         @HeaderParam("sid") final String sid ) {
        // Here execute gets two classes: incoming items are MniKeyObj keys, and the rows returned
        // by getRows are MniData.
        return execute( request, sid, MniKeyObj.class, MniData.class,
                ( sqlAccess, dataSets ) -> DataSetTools.getRows( sqlAccess, dataSets ) );
    }

    /**
     * Get the menu items of a menu
     *
     * @param request
     * @param menuKey menu key
     * @param sid     session id
     * @return
     */
    @GET
    @Path("mni/menu")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response get( @Context final HttpServletRequest request,
                         @QueryParam("menuKey") final short menuKey,
                         @HeaderParam("sid") final String sid ) {
        // The select binds an MniData whose only field set is the menu key. If the menuKey query
        // parameter is absent, JAX-RS supplies 0 for the short.
        return execute( sid, MniData.class, ( sqlAccess ) ->
                DataSetUtils
                        .select( MniData.class )
                        .bind(
                                new MniData.Builder()
                                        .setMnimnukeys( menuKey )
                                        .build()
                        )
                        .execute( sqlAccess ) );
    }

    /**
     * request Post mni
     *
     * @param request
     * @param sid
     * @return
     */
    @POST
    @Path("mni")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response create( @Context final HttpServletRequest request,
                            @HeaderParam("sid") final String sid ) {
        // Inserts the whole received list in a single insRows call. Note that its argument order
        // is data sets first, then SQL access, the reverse of DataSetTools.
        return execute( request, sid, MniData.class,
                ( sqlAccess, dataSets ) -> DataHandler.insRows( dataSets, sqlAccess ) );
    }

    /**
     * reqeust PUT mni
     *
     * @param request
     * @param sid
     * @return
     */
    @PUT
    @Path("mni")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response update( @Context final HttpServletRequest request,
                            @HeaderParam("sid") final String sid ) {
        // This overload takes only the data class, and its lambda returns nothing, so the response
        // carries no rows.
        return execute( request, sid, MniData.class,
                ( sqlAccess, dataSets ) -> {
                    // Rows are updated one updRow call at a time, in list order. An empty list
                    // updates nothing.
                    for ( MniData dataSet : dataSets ) {
                        DataHandler.updRow( dataSet, sqlAccess );
                    }
                } );
    }

    /**
     * request POST mni/delete
     *
     * @param request
     * @param sid
     * @return
     */
    @POST
    @Path("mni/delete")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response delete( @Context final HttpServletRequest request,
                            @HeaderParam("sid") final String sid ) {
        // Deletion needs only MniKeyObj keys, not full rows. It is reached by POST on mni/delete
        // rather than by HTTP DELETE.
        return execute( request, sid, MniKeyObj.class,
                ( sqlAccess, dataSets ) -> DataSetTools.delRows( sqlAccess, dataSets ) );
    }
    // ]]
}
