package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

@Path("/model")
public class ProResource extends BaseResource {

    /**
     * Selects the rows of one project whose page span overlaps the requested range. prosnei is
     * compared with :2 and prosnli with :3, so the binds go project, last page, first page.
     */
    @JUnitSQL(params = {":1i=1", ":2i=2", ":3i=3"})
    private static final String SQL_PROROW_SEL_KATPAGS =
            "SELECT %I FROM %T WHERE prokatkeyi = :1 AND prosnei <= :2 AND prosnli >= :3 ";

    /**
     * Each requested (prokeyi, prokavkeyi) pair is P1. For every other row P2 in the same project
     * with a different key and variant, overlapping pages and the same split field value, this
     * returns P2's variant name and key. One P1 can yield several result rows.
     */
    @JUnitSQL(params = {"<SPLIT_KEY_FIELD_NAME>s=probezc", "%T=pro>", "<PROKEYS>s=((1,1),(1,2))"})
    private static final String SEL_SPLIT_VAR_NAMES =
            "SELECT P1.prokeyi, P1.prokavkeyi, kavbezc, kavkeyi FROM kav, %T P1, %T P2\n" +
                    "WHERE kavkeyi = P2.prokavkeyi\n" +
                    "AND P2.prokatkeyi = P1.prokatkeyi AND P2.prokeyi != P1.prokeyi AND P2.prokavkeyi != P1.prokavkeyi\n" +
                    "AND P2.prosnei <= P1.prosnli AND P2.prosnli >= P1.prosnei\n" +
                    "AND P2.<SPLIT_KEY_FIELD_NAME> = P1.<SPLIT_KEY_FIELD_NAME>\n" +
                    "AND ( P1.prokeyi, P1.prokavkeyi ) IN <PROKEYS>";

    /**
     * Uses the same pairing as SEL_SPLIT_VAR_NAMES, but P2 is linked to P1 through prospli in
     * either direction rather than by a shared field value.
     */
    @JUnitSQL(params = {"%T=pro>", "<PROKEYS>s=((1,1),(1,2))"})
    private static final String SEL_SPLIT_VAR_NAMES_BY_SPLITKEY =
            "SELECT P1.prokeyi, P1.prokavkeyi, kavbezc, kavkeyi FROM kav, %T P1, %T P2\n" +
                    "WHERE kavkeyi = P2.prokavkeyi\n" +
                    "AND P2.prokatkeyi = P1.prokatkeyi AND P2.prokeyi != P1.prokeyi AND P2.prokavkeyi != P1.prokavkeyi\n" +
                    "AND P2.prosnei <= P1.prosnli AND P2.prosnli >= P1.prosnei\n" +
                    "AND (P2.prokeyi = P1.prospli OR P2.prospli = P1.prokeyi)\n" +
                    "AND ( P1.prokeyi, P1.prokavkeyi ) IN <PROKEYS>";

    /**
     * Returns the distinct keys of project :1 rows that share their split field value with another
     * row. That other row is in the same project, has a different key and a different variant, and
     * overlaps it in pages. DISTINCT is needed because one row can match several partners.
     */
    @JUnitSQL(
            params = {":1i=1", ":2i=3", ":3i=2"}
    )
    private static final String SEL_SPLIT_PROKEY =
            "SELECT DISTINCT p1.prokeyi FROM pro p1, pro p2\n" +
                    "WHERE p1.prokeyi <> p2.prokeyi AND p1.prokavkeyi <> p2.prokavkeyi\n" +
                    "AND p1.prokatkeyi = p2.prokatkeyi\n" +
                    "AND p1.prosnli >= p2.prosnei AND p1.prosnei <= p2.prosnli\n" +
                    "AND p1.<SPLIT_KEY_FIELD_NAME> = p2.<SPLIT_KEY_FIELD_NAME>\n" +
                    "AND p1.prokatkeyi = :1 AND p1.prosnei <= :3 and p1.prosnli >= :2"; // :2 and :3 appear in reversed order

    /**
     * Selects the rows of project :1 that have a non-zero prospli and whose page span overlaps the
     * range from :2 to :3.
     */
    @JUnitSQL(params = {"<SPLIT_KEY_FIELD_NAME>s=probezc", ":1i=1", ":2i=3", ":3i=2"})
    private static final String SEL_SPLIT_PROKEY_BY_SPLITKEY =
            "SELECT DISTINCT prokeyi FROM pro WHERE prospli != 0\n" +
                    "AND prokatkeyi = :1 AND prosnei <= :3 and prosnli >= :2"; // :2 and :3 appear in reversed order

    /**
     * Konstruktor
     *
     * @param request
     */
    public ProResource( @Context final HttpServletRequest request ) {
        super( request );
    }

    // [[ HTTP-Methoden

    /**
     * Get the selected set of rows.
     *
     * @param request
     * @param projectKey  The project key to read rows from
     * @param firstPage   The first page to filter rows for
     * @param lastPage    The last page to filter rows for
     * @param variantKeys The variant keys to filter rows for
     * @param sid         webservice session identifier
     *
     * @return
     */
    @GET
    @Path("pro")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForProject( @Context final HttpServletRequest request,
                                   @QueryParam("projectKey") final int projectKey,
                                   @QueryParam("firstPage") final int firstPage,
                                   @QueryParam("lastPage") final int lastPage,
                                   @QueryParam("variantKey") final List< Integer > variantKeys,
                                   @HeaderParam("sid") final String sid ) {
        return execute( sid, ProData.class, ( sqlAccess ) -> {
            List< ProData > result = new ArrayList<>();
            // The variant keys become one or more IN lists. Each list runs as its own query, and
            // the results are appended in order. An absent variantKey parameter arrives as an
            // empty list. When no clause comes back, the page query runs with no variant filter.
            String[] kavInClauses = SqlTools.getInClauses( variantKeys, new SqlTools.IntegerDescriptor() );
            if ( kavInClauses != null && kavInClauses.length > 0 ) {
                for ( String kavInClause : kavInClauses ) {
                    StringBuilder sqlCommand = new StringBuilder();
                    sqlCommand.append( SQL_PROROW_SEL_KATPAGS );
                    sqlCommand.append( " AND prokavkeyi IN " );
                    sqlCommand.append( kavInClause );

                    Query< ProData > query = new Query<>( sqlCommand.toString(), ProData.class, sqlAccess );
                    query.bind( 0, projectKey );
                    // Index 1 fills :2, which is compared with prosnei, so the last page goes
                    // here. With firstPage 3 and lastPage 5, a row on pages 4 to 8 matches, but a
                    // row on pages 6 to 7 does not.
                    query.bind( 1, lastPage );
                    query.bind( 2, firstPage );
                    result.addAll( query.list() );
                }
            } else {
                StringBuilder sqlCommand = new StringBuilder();
                sqlCommand.append( SQL_PROROW_SEL_KATPAGS );

                Query< ProData > query = new Query<>( sqlCommand.toString(), ProData.class, sqlAccess );
                query.bind( 0, projectKey );
                query.bind( 1, lastPage );
                query.bind( 2, firstPage );
                result.addAll( query.list() );
            }
            return result;
        } );
    }

    /**
     * Get variant names for a given key-variant combination
     *
     * @param request
     * @param sid         webservice session identifier
     * @param splitField The split field to filter the result on. Has to be a valid
     *                   database field name of the pro table.
     *
     * @return
     */
    @POST
    @Path("pro/split/variant//name")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getSplitVariantNames( @Context final HttpServletRequest request,
                                          @HeaderParam("sid") final String sid,
                                          @QueryParam("fieldName") final String splitField ) {
        return execute( request, sid, ProKeyObj.class, ProSplitVariantData.class, ( sqlAccess, keys ) -> {
            List< ProSplitVariantData > result = new ArrayList<>();
            String[] proInClauses = SqlTools.getInClauses(
                    keys.toArray( ProKeyObj[]::new ),
                    new SqlTools.DataSetKeyDescriptor<>( ProKeyObj.class )
            );
            for ( String proInClause : proInClauses ) {
                // The field name is checked before the first query is built, so an invalid name
                // fails before any SQL runs.
                String sqlCmd = SEL_SPLIT_VAR_NAMES
                        .replace( "<PROKEYS>", proInClause )
                        .replace( "<SPLIT_KEY_FIELD_NAME>", checkFieldName( splitField ) );
                Query< ProSplitVariantData > query = new Query<>(
                        sqlCmd,
                        ProSplitVariantData.class,
                        sqlAccess
                );
                result.addAll( query.list() );
            }
            return result;
        } );
    }

    /**
     * Get variant names for a given key-variant combination
     *
     * @param request
     * @param sid         webservice session identifier
     *
     * @return
     */
    @POST
    @Path("pro/split/variant/key")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getSplitVariantNamesBySplitKey( @Context final HttpServletRequest request,
                                          @HeaderParam("sid") final String sid ) {
        return execute( request, sid, ProKeyObj.class, ProSplitVariantData.class, ( sqlAccess, keys ) -> {
            List< ProSplitVariantData > result = new ArrayList<>();
            String[] proInClauses = SqlTools.getInClauses(
                    keys.toArray( ProKeyObj[]::new ),
                    new SqlTools.DataSetKeyDescriptor<>( ProKeyObj.class )
            );
            for ( String proInClause : proInClauses ) {
                // The variant link comes from prospli, so no field name is needed here.
                String sqlCmd = SEL_SPLIT_VAR_NAMES_BY_SPLITKEY
                        .replace( "<PROKEYS>", proInClause );
                Query< ProSplitVariantData > query = new Query<>(
                        sqlCmd,
                        ProSplitVariantData.class,
                        sqlAccess
                );
                result.addAll( query.list() );
            }
            return result;
        } );
    }



    /**
     * Get a list of pro rows which are splitted by other rows.
     *
     * @param request
     * @param sid         session identifier
     * @param splitField The split field which is used to split pages on.
     * @param projectKey The project key to read rows from
     * @param firstPage  The first page to filter rows for
     * @param lastPage   The last page to filter rows for
     *
     * @return
     */
    @GET
    @Path("pro/split/name")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getSplittedProKeys( @Context final HttpServletRequest request,
                                        @HeaderParam("sid") final String sid,
                                        @QueryParam("fieldName") final String splitField,
                                        @QueryParam("projectKey") final int projectKey,
                                        @QueryParam("firstPage") final int firstPage,
                                        @QueryParam("lastPage") final int lastPage ) {
        return execute( sid, LongData.class, sqlAccess -> {
            Query< LongData > query = new Query<>(SEL_SPLIT_PROKEY
                    .replace("<SPLIT_KEY_FIELD_NAME>", checkFieldName( splitField )),
                    LongData.class,
                    sqlAccess
            );
            query.bind( 0, projectKey );
            // Here the placeholders are reversed, so index 1 (:2) is compared with prosnli and
            // takes firstPage. The overlap test is the same as in getForProject.
            query.bind( 1, firstPage );
            query.bind( 2, lastPage );
            return query.list();
        } );
    }

    /**
     * Get a list of pro rows which are splitted by other rows.
     *
     * @param request
     * @param sid         session identifier
     * @param projectKey The project key to read rows from
     * @param firstPage  The first page to filter rows for
     * @param lastPage   The last page to filter rows for
     *
     * @return
     */
    @GET
    @Path("pro/split/key")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getSplittedProKeysBySplitKey( @Context final HttpServletRequest request,
                                                  @HeaderParam("sid") final String sid,
                                                  @QueryParam("projectKey") final int projectKey,
                                                  @QueryParam("firstPage") final int firstPage,
                                                  @QueryParam("lastPage") final int lastPage ) {
        return execute( sid, LongData.class, sqlAccess -> {
            Query< LongData > query = new Query<>(SEL_SPLIT_PROKEY_BY_SPLITKEY,
                    LongData.class,
                    sqlAccess
            );
            query.bind( 0, projectKey );
            query.bind( 1, firstPage );
            query.bind( 2, lastPage );
            return query.list();
        } );
    }
    // ]]

    /**
     * Makes sure the field name is a plain column identifier before it is put into the SQL text.
     */
    private static String checkFieldName( final String fieldName ) {
        // Only non-null names are checked. A non-null name must be one or more ASCII letters,
        // digits or underscores, so an empty string is rejected. The name is spliced into the SQL
        // text as a column name, which cannot be passed as a bind parameter.
        if ( fieldName != null && !fieldName.matches( "[A-Za-z0-9_]+" ) ) {
            throw new IllegalArgumentException( "invalid field name" );
        }
        return fieldName;
    }

}
