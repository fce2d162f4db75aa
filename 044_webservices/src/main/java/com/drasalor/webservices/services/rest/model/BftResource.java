/*
 * Serves GET /model/bft and returns the BftData rows. It reads no request body and passes only the
 * sid header and the BftData result class to the inherited execute.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

@Path( "/model" )
public class BftResource extends BaseResource {

    public BftResource( @Context final HttpServletRequest request ) { super( request ); }

    /**
     * Get all basic field types
     * @return set of available basic field type data sets
     */
    @GET
    @Path( "bft" )
    @Produces( MediaType.APPLICATION_OCTET_STREAM )
    public Response getAll( @Context final HttpServletRequest request, @HeaderParam( "sid" ) final String sid ) {
        return execute( sid, BftData.class, sqlAcc -> {
            // No key data sets are passed to getRows, because this endpoint has none to filter by.
            return DataSetTools.getRows( sqlAcc, BftData.class, new AbstractDataSet[]{} );
        } );
    }
}
