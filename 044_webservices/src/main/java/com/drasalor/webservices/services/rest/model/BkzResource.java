package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.lago.model.datasets.BkzData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.webservices.services.rest.BaseResource;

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

@Path( "/model" )
public class BkzResource extends BaseResource {

    public BkzResource( @Context final HttpServletRequest request ) { super( request ); }

    @JUnitSQL( params = {} )
    private static final String SELECT_NOT_ASSIGNED =
            "SELECT btykeyi, 0 FROM bty WHERE NOT EXISTS (SELECT 1 FROM %T WHERE bkzbtykeyi = btykeyi)";

    @JUnitSQL( params = { ":1s=test" } )
    private static final String SELECT_USER_BTY =
            "SELECT bkzbtykeyi FROM bkz WHERE bkzktykeyi IN ( SELECT obzobjkeyi FROM obz\n" +
                    "WHERE obztyps = 0 AND obzvarkeyi = 0 AND ( obzbnunamc = :1 OR EXISTS (\n" +
                    "SELECT 1 FROM baz WHERE bazbnunamc = :1 AND bazagrkeyi = obz.obzagrkeyi ) ) )\n" +
                    "UNION SELECT btykeyi FROM bty WHERE btykeyi NOT IN ( SELECT DISTINCT bkzbtykeyi FROM bkz )";

    /**
     * Get all records of project types to which a base asset type is assigned
     * @param btyKey base asset type key to query
     * @return set of all related bkz records
     */
    @GET
    @Path( "bkz/assettype" )
    @Consumes( MediaType.APPLICATION_JSON )
    @Produces( MediaType.APPLICATION_OCTET_STREAM )
    public Response getForBty( @Context final HttpServletRequest request, @QueryParam( "btyKey" ) final int btyKey,
            @HeaderParam( "sid" ) final String sid ) {

        return execute( sid, BkzData.class, sqlAccess -> {
            return DataSetUtils.select( BkzData.class )
                    .bind( new BkzData.Builder().setBkzbtykeyi( btyKey ).build() ).execute( sqlAccess );

        } );
    }

    /**
     * Get all bkz records for a project type; for project type key 0, one record with
     * project type 0 for each base asset type not assigned to any project type
     * @param ktyKey project type key to check
     * @return set of bkz records
     */
    @GET
    @Path( "bkz/projecttype" )
    @Consumes( MediaType.APPLICATION_JSON )
    @Produces( MediaType.APPLICATION_OCTET_STREAM )
    public Response getForKty( @Context final HttpServletRequest request, @QueryParam( "ktyKey" ) final int ktyKey,
            @HeaderParam( "sid" ) final String sid ) {

        return execute( sid, BkzData.class, sqlAccess -> {
            if ( ktyKey != 0 ) {
                return DataSetUtils.select( BkzData.class )
                        .bind( new BkzData.Builder().setBkzktykeyi( ktyKey ).build() ).execute( sqlAccess );
            }
            else {
                final Query< BkzData > query = new Query< BkzData >( SELECT_NOT_ASSIGNED, BkzData.class, sqlAccess );
                return query.list();
            }
        } );
    }

    /**
     * Get all project asset types which are available for a user.
     * These are the asset types of the bkz records of all project types visible to the user
     * (directly or through a user group) and all asset types not assigned to any project type.
     * @param userName name of the user to query for
     * @return set of all btykeyi available for the given user
     */
    @GET
    @Path( "bkz/users" )
    @Consumes( MediaType.APPLICATION_JSON )
    @Produces( MediaType.APPLICATION_OCTET_STREAM )
    public Response getAssignedAssetTypes( @Context final HttpServletRequest request,
            @QueryParam( "userName" ) final String userName, @HeaderParam( "sid" ) final String sid ) {

        return execute( sid, BtyKeyObj.class, sqlAccess -> {
            final Query< BtyKeyObj > selectQuery = new Query< BtyKeyObj >( SELECT_USER_BTY, BtyKeyObj.class,
                    sqlAccess );
            selectQuery.bind( 0, userName );
            return selectQuery.list();
        } );
    }
}
