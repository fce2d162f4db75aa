package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

@Path( "/model" )
public class BidResource extends BaseResource {

    public BidResource( @Context final HttpServletRequest request ) { super( request ); }

    private static final String SQL_BID_SEL_BY_FILENAME =
            "SELECT %A FROM %T WHERE bidfnmc LIKE :1";

    private static final String SQL_BID_SEL_ISUSEDBYOTHER =
            "SELECT 1 FROM bld b1 WHERE b1.bldkeyi = :1 AND EXISTS (\n" +
                    "SELECT 1 FROM bld b2 WHERE b1.bldbidkeyi = b2.bldbidkeyi AND b1.bldkeyi != b2.bldkeyi "
                    +
                    ")";

    private static final String SQL_BID_SEL_BYFILENAME =
            "SELECT 1 FROM bid WHERE %UPPER%( bidfnmc ) = :1 AND bidkeyi != :2";

    /**
     * Generates count new keys for BID
     * @param count number of requested keys
     * @return the new keys
     */
    @GET
    @Path( "bid/new" )
    @Consumes( MediaType.APPLICATION_JSON )
    @Produces( MediaType.APPLICATION_OCTET_STREAM )
    public Response newKeys( @Context final HttpServletRequest request, @HeaderParam( "sid" ) final String sid,
            @QueryParam( "count" ) final int count ) {
        return execute( sid, BidKeyObj.class, sqlAcc -> {
            return DataHandler.newKeys( BidKeyObj.class, sqlAcc, count );
        } );
    }

    /**
     * Returns a list of BIDs for a key set
     * @return set of bids for a given set of bidkeyi
     */
    @POST
    @Path( "bid" )
    @Consumes( MediaType.APPLICATION_OCTET_STREAM )
    public Response getByKeys( @Context final HttpServletRequest request, @HeaderParam( "sid" ) final String sid ) {

        return execute( request, sid, BidKeyObj.class, BidData.class, DataSetTools::getRows );
    }

    /**
     * Get BID records defined for a set of base asset types
     * @return set of bid records
     */
    @POST
    @Path( "bid/assets" )
    @Consumes( MediaType.APPLICATION_OCTET_STREAM )
    public Response getByAssetKeys( @Context final HttpServletRequest request, @HeaderParam( "sid" ) final String sid ) {
        return execute( request, sid, BldKeyObj.class, BidData.class, ( sqlAcc, bldKeys ) -> {
            final List< BidData > result = new ArrayList< BidData >();
            for ( final List< BldKeyObj > selKeys : DataSetTools.split( bldKeys, 1000 ) ) {
                result.addAll( DataSetUtils.select( BidData.class )
                        .bind( BidData.class )
                        .bind( selKeys )
                        .execute( sqlAcc )
                );
            }
            return result;
        } );
    }

    /**
     * Get a list of BIDs for a filename reference (LIKE pattern)
     * @return set of bids for a filename
     */
    @GET
    @Path( "bid" )
    @Consumes( MediaType.APPLICATION_OCTET_STREAM )
    public Response getByFileName( @Context final HttpServletRequest request,
            @HeaderParam( "sid" ) final String sid, @QueryParam( "filename" ) final String fileName ) {
        return execute( sid, BidData.class, sqlAcc -> {
            final Query< BidData > query = new Query< BidData >( SQL_BID_SEL_BY_FILENAME, BidData.class, sqlAcc );
            query.bind( 0, fileName );
            return query.list();
        } );
    }

    /**
     * Write new bid records to db
     * @return set of inserted bid records
     */
    @POST
    @Path( "bid/create" )
    @Consumes( MediaType.APPLICATION_OCTET_STREAM )
    @Produces( MediaType.APPLICATION_OCTET_STREAM )
    public Response create( @Context final HttpServletRequest request, @HeaderParam( "sid" ) final String sid ) {
        return execute( request, sid, BidData.class, BidData.class, ( sqlAccess, dataSets ) -> {
            for ( final BidData dataSet : dataSets ) {
                DataHandler.insRow( dataSet, sqlAccess, true );
            }
            return dataSets;
        } );
    }

    /**
     * Update bid records
     */
    @PUT
    @Path( "bid" )
    @Consumes( MediaType.APPLICATION_OCTET_STREAM )
    public Response update( @Context final HttpServletRequest request, @HeaderParam( "sid" ) final String sid ) {
        return execute( request, sid, BidData.class, ( sqlAccess, dataSets ) -> {
            for ( final BidData dataSet : dataSets ) {
                DataHandler.updRow( dataSet, sqlAccess );
            }
        } );
    }

    /**
     * Returns whether the BID of a bld is used by other bld records as well
     * @param bldKey key of asset to check
     * @return 1 if other bld records exist for the bid, otherwise 0
     */
    @GET
    @Path( "bid/identical" )
    @Consumes( MediaType.APPLICATION_JSON )
    @Produces( MediaType.APPLICATION_JSON )
    public Response isIdentifierUsed( @Context final HttpServletRequest request,
            @HeaderParam( "sid" ) final String sid,
            @QueryParam( "bldKey" ) final int bldKey ) {

        return execute( sid, sqlAcc -> {

            sqlAcc.compile( SQL_BID_SEL_ISUSEDBYOTHER );
            sqlAcc.bind( 0, bldKey );
            sqlAcc.execute();
            final int count = sqlAcc.fetch() ? sqlAcc.getLongValue( 0 ) : 0;
            sqlAcc.endSelect();
            return Response.ok( count ).build();
        } );
    }

    /**
     * Check case-insensitively if a filename is used already by another bid record
     * @param fileName to check
     * @param ignoreKey the bidkeyi to exclude
     * @return 1 if the filename is used, otherwise 0
     */
    @GET
    @Path( "bid/assets" )
    @Consumes( MediaType.APPLICATION_JSON )
    @Produces( MediaType.APPLICATION_JSON )
    public Response isFileNameUsed( @Context final HttpServletRequest request, @HeaderParam( "sid" ) final String sid,
            @QueryParam( "filename" ) final String fileName,
            @QueryParam( "ignoreKey" ) final int ignoreKey ) {

        return execute( sid, sqlAcc -> {

            sqlAcc.compile( SQL_BID_SEL_BYFILENAME.replace( "%UPPER%", sqlAcc.getDb().getUpperFunc() ) );
            sqlAcc.bind( 0, fileName.toUpperCase( Locale.ROOT ) );
            sqlAcc.bind( 1, ignoreKey );
            sqlAcc.execute();
            final int count = sqlAcc.fetch() ? sqlAcc.getLongValue( 0 ) : 0;
            sqlAcc.endSelect();
            return Response.ok( count ).build();
        } );
    }

    /**
     * Lock a BID for a user
     * @param userName user name of user who shall lock
     * @return set of locked bidkeyi (including those already locked by user)
     */
    @POST
    @Path( "bid/lock" )
    @Consumes( MediaType.APPLICATION_OCTET_STREAM )
    @Produces( MediaType.APPLICATION_OCTET_STREAM )
    public Response lock( @Context final HttpServletRequest request, @HeaderParam( "sid" ) final String sid,
            @QueryParam( "userName" ) final String userName ) {

        return execute( request, sid, BidKeyObj.class, BidKeyObj.class, ( sqlAccess, bidKeys ) -> {

            final List< BidKeyObj > lockedKeys = new ArrayList<>();

            final Set< BidKeyObj > lockedBidKeys = DataSetUtils.select( BidKeyObj.class ).bind( bidKeys )
                    .bind( new BidData.Builder().setBidbenc( userName ).build() ).execute( sqlAccess ).stream()
                    .collect( Collectors.toSet() );
            lockedKeys.addAll( lockedBidKeys );

            final Date currentDate = sqlAccess.getCurrentDate();
            for ( final BidKeyObj bidKey : bidKeys ) {
                if ( lockedBidKeys.contains( bidKey ) )
                    continue;
                // only lock records which are not locked by anyone
                DataSetUtils.update( new BidData.Builder().setBidbenc( userName ).setBiddlad( currentDate ).build() )
                        .bind( new BidData.Builder().setBidkeyi( bidKey.getBidkeyi() )
                                .setBidbenc( "" ).build() )
                        .execute( sqlAccess );
                if ( sqlAccess.getCount() > 0 ) {
                    lockedKeys.add( bidKey );
                }
            }
            return lockedKeys;
        } );
    }

    /**
     * Unlock a BID
     * @param userName name of the user who shall unlock
     * @return set of unlocked bidkeyi
     */
    @POST
    @Path( "bid/unlock" )
    @Consumes( MediaType.APPLICATION_OCTET_STREAM )
    @Produces( MediaType.APPLICATION_OCTET_STREAM )
    public Response unlock( @Context final HttpServletRequest request, @HeaderParam( "sid" ) final String sid,
            @QueryParam( "userName" ) final String userName ) {

        return execute( request, sid, BidKeyObj.class, BidKeyObj.class, ( sqlAccess, bidKeys ) -> {

            final List< BidKeyObj > unlockedKeys = new ArrayList<>();
            for ( final BidKeyObj bidKey : bidKeys ) {

                final Date currentDate = sqlAccess.getCurrentDate();
                DataSetUtils.update( new BidData.Builder().setBidbenc( "" )
                        .setBiddlad( currentDate ).setBidnlbc( userName ).build() )
                        .bind( new BidData.Builder().setBidkeyi( bidKey.getBidkeyi() ).setBidbenc( userName )
                                .build() )
                        .execute( sqlAccess );
                if ( sqlAccess.getCount() > 0 ) {
                    unlockedKeys.add( bidKey );
                }
            }
            return unlockedKeys;
        } );
    }

}
