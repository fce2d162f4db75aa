/*
 * Serves two POST endpoints that take a set of bld keys and return bfl data for them: one returns
 * BflData rows, the other returns (bft key, bfl key, language key) triples. Each endpoint hands a
 * key class and a result class to the inherited execute, together with a lambda that receives a
 * SQL access and the key list. The row lookup queries key groups from DataSetTools.split. The
 * language lookup puts each in-clause from SqlTools.getInClauses into a three-branch UNION query.
 * Both append every batch's results to one list.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.LongTripleData;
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
public class BflResource extends BaseResource {

    /**
     * The three UNION branches give each bfl its language. The first gives kvtlankeyi when a bfv
     * row points to an existing kvt. The second gives 0 when the bfl has no bfv row at all. The
     * third gives -1 when a bfv row points to a kvt key with no kvt row. A bfl with bfv rows for
     * languages 1 and 2 plus one broken reference yields three triples. UNION drops identical
     * triples, and <BLDKEYS> appears in all three branches.
     */
    @JUnitSQL( params = { "<BLDKEYS>s=(1,2,3)" } )
    private static final String SELECT_BFL_LANGUAGES =
            "SELECT bflbftkeyi, bflkeyi, kvtlankeyi FROM bfl, bfv, kvt\n" +
                    "WHERE bfvbflkeyi = bflkeyi AND bfvkvtkeyi = kvtkeyi AND bflbldkeyi IN <BLDKEYS>\n" +
                    "UNION SELECT bflbftkeyi, bflkeyi, 0 FROM bfl\n" +
                    "WHERE bflbldkeyi IN <BLDKEYS> AND NOT EXISTS (SELECT 1 from bfv WHERE bfvbflkeyi = bflkeyi)\n" +
                    "UNION SELECT bflbftkeyi, bflkeyi, -1 FROM bfl, bfv\n" +
                    "WHERE bfvbflkeyi = bflkeyi AND bflbldkeyi IN <BLDKEYS>\n" +
                    "AND NOT EXISTS (SELECT 1 FROM kvt WHERE kvtkeyi = bfvkvtkeyi)";

    public BflResource( @Context final HttpServletRequest request ) { super( request ); }

    /**
     * Get all bfl records defined for a set of base asset types.
     * @return set of bfl records
     */
    @POST
    @Path( "bfl/assets" )
    @Consumes( MediaType.APPLICATION_OCTET_STREAM )
    @Produces( MediaType.APPLICATION_OCTET_STREAM )
    public Response getByAssetKeys( @Context final HttpServletRequest request, @HeaderParam( "sid" ) final String sid ) {

        return execute( request, sid, BldKeyObj.class, BflData.class, ( sqlAcc, bldKeys ) -> {

            final List< BflData > result = new LinkedList< BflData >();
            // The keys go through split with 1000 as its size argument, and each resulting list is
            // queried separately. Results are appended in group order.
            for ( final List< BldKeyObj > selKeys : DataSetTools.split( bldKeys, 1000 ) ) {
                result.addAll( DataSetUtils.select( BflData.class )
                        .bind( BflData.class )
                        .bind( selKeys )
                        .execute( sqlAcc )
                );
            }
            return result;
        } );
    }

    /**
     * Get all bfl records defined for a set of base asset types and all related languages,
     *      including entries with no kvt-reference (language 0) and entries with kvt-reference to
     *      unavailable kvt entries (language -1).
     * @return list of (bft key, bfl key, language key) triples
     */
    @POST
    @Path( "bfl/languages/assets" )
    @Consumes( MediaType.APPLICATION_OCTET_STREAM )
    @Produces( MediaType.APPLICATION_OCTET_STREAM )
    public Response getLanguagesByAssetKeys( @Context final HttpServletRequest request,
            @HeaderParam( "sid" ) final String sid ) {

        // The input is read as BldKeyObj, as in the row lookup, but the output class is
        // LongTripleData, which matches the three selected columns.
        return execute( request, sid, BldKeyObj.class, LongTripleData.class, ( sqlAcc, bldKeys ) -> {
            final List< LongTripleData > result = new LinkedList< LongTripleData >();
            for ( final String inClause : SqlTools.getInClauses( bldKeys, new SqlTools.DataSetKeyDescriptor( BldKeyObj.class ) ) ) {
                // String.replace substitutes every occurrence, so all three branches filter on the
                // same in-clause, such as "(1,2,3)" as in the test parameter.
                final Query< LongTripleData > query = new Query< LongTripleData >(
                        SELECT_BFL_LANGUAGES.replace( "<BLDKEYS>", inClause ), LongTripleData.class, sqlAcc );
                result.addAll( query.list() );
            }
            return result;
        } );
    }
}
