/*
 * Serves POST /model/bfv/assets, which returns the BfvData rows for a set of bld keys; these keys
 * reach the inherited execute as BldKeyObj input. The keys are queried in groups produced by
 * DataSetTools.split, with 1000 as the size argument. Each group's rows are appended to one list
 * in group order.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BfvData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.LinkedList;
import java.util.List;

@Path( "/model" )
public class BfvResource extends BaseResource {

    public BfvResource( @Context final HttpServletRequest request ) { super( request ); }

    /**
     * Get all project asset field values defined for a set of base project asset types
     * @return set of project asset field values
     */
    @POST
    @Path( "bfv/assets" )
    @Consumes( MediaType.APPLICATION_OCTET_STREAM )
    @Produces( MediaType.APPLICATION_OCTET_STREAM )
    public Response getByAssetKeys( @Context final HttpServletRequest request, @HeaderParam( "sid" ) final String sid ) {

        return execute( request, sid, BldKeyObj.class, BfvData.class, ( sqlAcc, bldKeys ) -> {
            final List< BfvData > result = new LinkedList< BfvData >();
            for ( final List< BldKeyObj > selKeys : DataSetTools.split( bldKeys, 1000 ) ) {
                // Besides BfvData and the key group, this select also binds the BflData class,
                // which the bfl lookup over the same bld keys does not do. Keep that bind when
                // changing this chain.
                result.addAll( DataSetUtils.select( BfvData.class )
                        .bind( BfvData.class )
                        .bind( BflData.class )
                        .bind( selKeys )
                        .execute( sqlAcc )
                );
            }
            return result;
        } );
    }
}
