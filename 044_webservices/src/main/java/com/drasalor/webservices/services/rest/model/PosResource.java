package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.lago.model.datasets.PosData;
import com.drasalor.lago.model.datasets.PosKeyObj;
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

import java.util.List;

/**
 * web service resource dealing with basic Pos data set services
 */
@Path("/model")
public class PosResource extends BaseResource {

    /**
     * Konstruktor
     *
     * @param request
     */
    public PosResource( @Context final HttpServletRequest request ) {
        super( request );
    }

    // [[ HTTP-Methoden

    /**
     * Get a list of selection key tuples to be used for further data access as unique indentifier.
     *
     * @param request
     * @param sid      session identifier
     * @param keyCount number of keys in list
     * @return response containing the new keys.
     */
    @GET
    @Path("pos/new")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response newKeys( @Context final HttpServletRequest request,
                             @HeaderParam("sid") final String sid,
                             @QueryParam("count") final int keyCount ) {
        // A missing count parameter arrives as 0, the default for a primitive int. A non-numeric
        // value makes JAX-RS answer 404 before this method runs.
        return execute( sid, PosKeyObj.class, sqlAcc -> DataHandler.newKeys( PosKeyObj.class, sqlAcc, keyCount ) );
    }

    /**
     * Get the selected set of rows.
     *
     * @param request
     * @param sid      webservice session identifier
     * @return
     */
    @POST
    @Path("pos")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response getByKeys( @Context final HttpServletRequest request,
                               @HeaderParam("sid") final String sid ) {
        // The keys are read from the request body as PosKeyObj, and the matching rows come back as
        // PosData.
        return execute( request, sid, PosKeyObj.class, PosData.class, ( sqlAccess1, dataSetss ) -> DataSetTools.getRows( sqlAccess1, dataSetss ) );
    }

    /**
     * Create a list of data set rows
     *
     * @param request
     * @param sid      webservice session identifier
     * @return Response object comprising the created rows in return value
     */
    @POST
    @Path("pos/create")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @SuppressWarnings("unchecked")
    public Response create( @Context final HttpServletRequest request,
                            @HeaderParam("sid") final String sid ) {

        // Rows are inserted one at a time, and the same list is returned. Any values insRow writes
        // into the rows therefore reach the caller in the response.
        return execute(
                request,
                sid,
                PosData.class,
                PosData.class,
                ( SQLAccess sqlAccess1, List< PosData > dataSetss ) -> {
                    for ( PosData dataSet : dataSetss ) {
                        DataHandler.insRow( dataSet, sqlAccess1, true );
                    }
                    return dataSetss;
                } );
    }

    /**
     * Update the included rows with their current content.
     *
     * @param request
     * @param sid      webservice session identifier
     * @return
     */
    @PUT
    @Path("pos")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response update( @Context final HttpServletRequest request,
                            @HeaderParam("sid") final String sid ) {
        // Each row is updated with its own updRow call, in body order. An empty list changes
        // nothing.
        return execute( request, sid, PosData.class,
                ( sqlAccess1, dataSetss ) -> {
                    for ( PosData dataSet : dataSetss ) {
                        DataHandler.updRow( dataSet, sqlAccess1 );
                    }
                } );
    }

    /**
     * Deletes entities specified by ids
     *
     * @param request
     * @param sid               session identifier for database connection and login verification
     */
    @POST
    @Path("pos/delete")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response delete( @Context final HttpServletRequest request,
                            @HeaderParam("sid") final String sid ) {
        // The body holds only key objects, not full rows. Deletion is a POST to pos/delete, so the
        // keys travel in the request body.
        return execute( request, sid, PosKeyObj.class,
                ( sqlAccess1, dataSetss ) -> DataSetTools.delRows( sqlAccess1, dataSetss ) );
    }

    // ]]
}
