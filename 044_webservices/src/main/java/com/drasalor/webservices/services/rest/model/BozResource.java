package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.LongData;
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

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * REST endpoints for boz rows under /model. The queries treat boztyps 1 as rows keyed by element
 * keys and boztyps 2 as rows keyed by article keys.
 */
@Path("/model")
public class BozResource extends BaseResource
{
    /**
     * %A fills the select list and %T the table. The annotation supplies sample values so the
     * statement can be run in tests.
     */
    @JUnitSQL(params = {"%A=*", "%T=boz", ":1i=12", ":2i=1"})
    private static final String SQL_BOZ_SEL_BYOBJ = "SELECT /*+ INDEX(boz boz_i2) */ %A FROM %T WHERE bozobjkeyi = :1 AND boztyps = :2";

    /**
     * Same lookup as SQL_BOZ_SEL_BYOBJ, joined to bld. Rows whose bld has bldhids 0 or NULL are
     * kept, so both values count as not hidden.
     */
    @JUnitSQL(params = {"%A=*", "%T=boz", ":1i=12", ":2i=1"})
    private static final String SQL_BOZ_SEL_BYOBJ_VISIBLE = "SELECT /*+ INDEX(boz boz_i2) */ %A FROM %T, bld "
            + "WHERE bozobjkeyi = :1 AND boztyps = :2\nAND bozbldkeyi = bldkeyi AND (bldhids = 0 OR bldhids IS NULL)";

    /**
     * Marker in the IN templates. Every path must replace it, with BLD_TABLE_PARAM or with "", or
     * the statement is left invalid.
     */
    private static final String BLD_PARAM = "$BLD$";

    private static final String BLD_TABLE_PARAM = ", bld";

    /**
     * This is appended at the very end of the statement, so it only works once the IN list, and
     * any subquery around it, is already closed.
     */
    private static final String WHEREBLDVIS = " AND bldkeyi = bozbldkeyi AND ( bldhids = 0 OR bldhids IS NULL )";

    private static final String SELBOZPROIN = "SELECT /*+ Ordered INDEX(boz boz_i2) */ %I FROM %T$BLD$ WHERE "
            + "boztyps = 1 AND bozobjkeyi IN ";

    /**
     * The subquery parenthesis is left open. The caller must append the IN clause and then " )"
     * before anything else.
     */
    private static final String SELBOZARTPROIN =
            "SELECT /*+ Ordered INDEX(boz boz_i2) */ %I FROM %T$BLD$ WHERE boztyps = 2 AND bozobjkeyi IN\n"
                    + "( SELECT /*+ INDEX(aez PK_AEZ) */ aezartkeyi FROM aez WHERE aezprokeyi IN";

    /**
     * :1 appears twice and both take the product key. UNION returns the element's type 1 rows plus
     * type 2 rows of its articles in variant :2, without duplicates.
     */
    private static final String SELBOZPRO = "SELECT /*+ Ordered INDEX(boz boz_i2) */ %I FROM %T WHERE boztyps = 1 AND "
            + "bozobjkeyi = :1 UNION\n"
            + "SELECT /*+ Ordered INDEX(boz boz_i2) */ %I FROM %T WHERE boztyps = 2 AND bozobjkeyi IN (\n"
            + "SELECT aezartkeyi from aez where aezprokeyi = :1 AND aezkavkeyi = :2 )";

    private static final String SELBOZARTIN = "SELECT /*+ Ordered INDEX(boz boz_i2) */ %I FROM %T$BLD$ WHERE boztyps "
            + "= 2 AND bozobjkeyi IN ";

    /**
     * %V% must be replaced before compiling. It becomes "AND g1.gozvarkeyi = :2" or nothing, so :2
     * exists only when a variant is given.
     */
    private static final String SELECT_MISSING_BOZ = "SELECT DISTINCT g2.gozobjkeyi, g1.gozobjkeyi\n"
            + "FROM goz g1, goz g2 WHERE g1.gozobjkeyi = :1 AND g1.goztyps = 210\n%V% "
            + "AND g2.gozgtakeyi = g1.gozgtakeyi AND g2.goztyps = 140\n"
            + "AND NOT EXISTS ( SELECT 1 FROM boz WHERE bozbldkeyi = g2.gozobjkeyi\n"
            + "AND bozobjkeyi = g1.gozobjkeyi AND boztyps = 2\n"
            + ") AND ( NOT EXISTS ( SELECT 1 FROM bld, bkz WHERE bldkeyi = g2.gozobjkeyi AND bkzbtykeyi = bldbtykeyi )\n"
            + "OR EXISTS ( SELECT 1 FROM bld, bkz, art WHERE bldkeyi = g2.gozobjkeyi AND bkzbtykeyi = bldbtykeyi\n"
            + "AND artkeyi = g1.gozobjkeyi AND artkavkeyi = g1.gozvarkeyi AND artktykeyi = bkzktykeyi ) )";

    /**
     * Only removes type 2 rows with bozctys 2 that have no goz pair (type 210 for the article,
     * type 140 with gozvarkeyi 0 for the bld key) sharing a gozgtakeyi.
     */
    private static final String DELETE_INVALID_BOZ = "DELETE FROM boz WHERE bozobjkeyi = :1 AND boztyps = 2 AND "
            + "bozctys = 2\n"
            + "AND NOT EXISTS ( SELECT 1 FROM goz g1, goz g2 WHERE g1.gozobjkeyi = boz.bozobjkeyi AND g1.goztyps = 210\n"
            + "AND g2.gozobjkeyi = boz.bozbldkeyi AND g2.goztyps = 140\n"
            + "AND g2.gozvarkeyi = 0 AND g2.gozgtakeyi = g1.gozgtakeyi )";

    public BozResource(@Context HttpServletRequest request)
    {
        super(request);
    }

    /**
     * Delete the BozData objects for the given BozKeyObj objects
     *
     * @param request
     *         the httpservletrequest
     * @param sid
     *         the session id
     *
     * @return the response
     */
    @POST
    @Path("boz/delete")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response delete(@Context HttpServletRequest request, @HeaderParam("sid") String sid)
    {
        return execute(request, sid, BozKeyObj.class, DataSetTools::delRows);
    }

    /**
     * Create database entries for the given BozData objects.
     *
     * @param request
     *         the httpservletrequest
     * @param sid
     *         the session id
     *
     * @return the response
     */
    @POST
    @Path("boz/create")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response create(@Context HttpServletRequest request, @HeaderParam("sid") String sid)
    {
        // The inserted data sets are sent back as the response body.
        return execute(request, sid, BozData.class, BozData.class, (sqlAccess, dataSets) -> {
            // One date from sqlAccess is stamped on every row before insert, so the whole batch
            // carries the same bozdlad.
            Date currentDate = sqlAccess.getCurrentDate();
            dataSets.forEach(dataSet -> dataSet.setBozdlad(currentDate));
            DataHandler.insRows(dataSets, sqlAccess);
            return dataSets;
        });
    }

    /**
     * Update the given BozData objects.
     *
     * @param request
     *         the httpservletrequest
     * @param sid
     *         the session id
     *
     * @return the response.
     */
    @PUT
    @Path("boz")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response update(@Context HttpServletRequest request, @HeaderParam("sid") String sid)
    {
        // Rows are updated one at a time, all stamped with the same bozdlad read once before the
        // loop.
        return execute(request, sid, BozData.class, (sqlAccess, dataSets) -> {
            Date currentDate = sqlAccess.getCurrentDate();
            for (BozData dataSet : dataSets)
            {
                dataSet.setBozdlad(currentDate);
                DataHandler.updRow(dataSet, sqlAccess);
            }
        });
    }

    /**
     * Get the BozData objects for the given object key and object type
     *
     * @param request
     *         the httpservletrequest
     * @param objectKey
     *         the object key
     * @param objectType
     *         the object type
     * @param onlyVisible
     *         if not 0 then only connected diagrams that are not logically deleted are returned, if 0, then all data is
     *         returned
     * @param sid
     *         the session id
     *
     * @return the response
     */
    @GET
    @Path("boz")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForObject(@Context HttpServletRequest request, @QueryParam("objectKey") int objectKey,
                                 @QueryParam("objectType") short objectType, @QueryParam("onlyVisible") int onlyVisible,
                                 @HeaderParam("sid") String sid)
    {
        return execute(sid, BozData.class, sqlAccess -> {
            Query<BozData> query;

            // Any non-zero value, not just 1, selects the visible-only query.
            if (onlyVisible != 0)
                query = new Query<>(SQL_BOZ_SEL_BYOBJ_VISIBLE, BozData.class, sqlAccess);
            else
                query = new Query<>(SQL_BOZ_SEL_BYOBJ, BozData.class, sqlAccess);

            // Index 0 binds :1 and index 1 binds :2.
            query.bind(0, objectKey);
            query.bind(1, objectType);
            return query.list();
        });
    }

    /**
     * Fetches the BozData objects for the given element keys
     *
     * @param request
     *         the httpservletrequest
     * @param onlyVisible
     *         if not 0 then only connected diagrams that are not logically deleted are returned, if 0, then all data is
     *         returned
     * @param sid
     *         the session id
     *
     * @return the response
     */
    @POST
    @Path("boz/elements")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForElements(@Context HttpServletRequest request, @QueryParam("onlyVisible") int onlyVisible,
                                   @HeaderParam("sid") String sid)
    {
        return execute(request, sid, LongData.class, BozData.class, (sqlAccess, dataSets) -> {
            List<BozData> result = new LinkedList<>();
            // Each clause from getInClauses becomes its own query, and the results are
            // concatenated in clause order.
            String[] inClauses = SqlTools.getInClauses(dataSets.stream().map(LongData::getValue).toArray(Integer[]::new));
            for (String inClause : inClauses) {
                String sqlCmd = SELBOZPROIN + inClause;
                if (onlyVisible != 0) {
                    // The marker has to be replaced with the table join before the bld condition
                    // is appended, or the condition refers to a table missing from FROM.
                    sqlCmd = sqlCmd.replace(BLD_PARAM, BLD_TABLE_PARAM);
                    sqlCmd += WHEREBLDVIS;
                } else
                    sqlCmd = sqlCmd.replace(BLD_PARAM, "");
                Query<BozData> query = new Query<>(sqlCmd, BozData.class, sqlAccess);
                result.addAll(query.list());
            }
            return result;
        });
    }

    /**
     * Fetches the BozData objects for the articles assigned to the given element keys
     *
     * @param request
     *         the httpservletrequest
     * @param onlyVisible
     *         if not 0 then only connected diagrams that are not logically deleted are returned, if 0, then all data is
     *         returned
     * @param sid
     *         the session id
     *
     * @return the response
     */
    @POST
    @Path("boz/elements/articles")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForAssignedArticles(@Context HttpServletRequest request, @QueryParam("onlyVisible") int onlyVisible,
                                           @HeaderParam("sid") String sid)
    {
        return execute(request, sid, LongData.class, BozData.class, (sqlAccess, dataSets) -> {
            List<BozData> result = new LinkedList<>();
            String[] inClauses = SqlTools.getInClauses(dataSets.stream().map(LongData::getValue).toArray(Integer[]::new));
            for (String inClause : inClauses) {
                // " )" closes the aez subquery first, so WHEREBLDVIS filters the outer boz query
                // and not the subquery.
                String sqlCmd = SELBOZARTPROIN + inClause + " )";
                if (onlyVisible != 0) {
                    sqlCmd = sqlCmd.replace(BLD_PARAM, BLD_TABLE_PARAM);
                    sqlCmd += WHEREBLDVIS;
                } else
                    sqlCmd = sqlCmd.replace(BLD_PARAM, "");
                Query<BozData> query = new Query<>(sqlCmd, BozData.class, sqlAccess);
                result.addAll(query.list());
            }
            return result;
        });
    }

    /**
     * Fetches the BozData objects for the  given element (key,variant).
     * The resulting BozData are for the given element and the assigned articles.
     *
     * @param request
     *         the httpservletrequest
     * @param productKey
     *         the product key
     * @param variantKey
     *         the variant key
     * @param sid
     *         the session id
     *
     * @return the response
     */
    @GET
    @Path("boz/elements/articles")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForElementAndAssignedArticles(@Context HttpServletRequest request, @QueryParam("elementKey") int productKey,
                                                     @QueryParam("variantKey") int variantKey, @HeaderParam("sid") String sid)
    {
        return execute(sid, BozData.class, sqlAccess -> {
            Query<BozData> query;

            // Binding index 0 once covers both :1 positions in SELBOZPRO.
            query = new Query<>(SELBOZPRO, BozData.class, sqlAccess);
            query.bind(0, productKey);
            query.bind(1, variantKey);
            return query.list();
        });
    }

    /**
     * Fetches the BozData objects for the given article keys
     *
     * @param request
     *         the httpservletrequest
     * @param onlyVisible
     *         if not 0 then only connected diagrams that are not logically deleted are returned, if 0, then all data is
     *         returned
     * @param sid
     *         the session id
     *
     * @return the response
     */
    @POST
    @Path("boz/articles")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForArticles(@Context HttpServletRequest request, @QueryParam("onlyVisible") int onlyVisible,
                                   @HeaderParam("sid") String sid)
    {
        return execute(request, sid, LongData.class, BozData.class, (sqlAccess, dataSets) -> {
            List<BozData> result = new LinkedList<>();
            String[] inClauses = SqlTools.getInClauses(dataSets.stream().map(LongData::getValue).toArray(Integer[]::new));
            for (String inClause : inClauses) {
                String sqlCmd = SELBOZARTIN + inClause;
                if (onlyVisible != 0) {
                    sqlCmd = sqlCmd.replace(BLD_PARAM, BLD_TABLE_PARAM);
                    sqlCmd += WHEREBLDVIS;
                } else
                    sqlCmd = sqlCmd.replace(BLD_PARAM, "");
                Query<BozData> query = new Query<>(sqlCmd, BozData.class, sqlAccess);
                result.addAll(query.list());
            }
            return result;
        });
    }

    /**
     * Check whether the BozData objects for the given BozKeyObj objects exist.
     * If they exist, the BozKeyObj objects are returned.
     *
     * @param request
     *         the request
     * @param sid
     *         the session id
     *
     * @return the response
     */
    @POST
    @Path("boz/exists")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response exists(@Context HttpServletRequest request, @HeaderParam("sid") String sid)
    {
        return execute(request, sid, BozKeyObj.class, BozKeyObj.class, (sqlAccess, inDataSets) -> {
            List<BozKeyObj> result = new LinkedList<>();
            // Keys are looked up in batches of at most 1000. Only keys that were found end up in
            // the result, so absent ones are simply dropped.
            for (List<BozKeyObj> bozKeys : DataSetTools.split(inDataSets, 1000))
                result.addAll(DataSetTools.getRows(sqlAccess, BozKeyObj.class, bozKeys));
            return result;
        });
    }

    /**
     * Get the missing assignments for the given article.
     *
     * @param request
     *         the httpservletrequest
     * @param articleKey
     *         the article key
     * @param variantKey
     *         the variant key
     * @param sid
     *         the session id
     *
     * @return the response
     */
    @GET
    @Path("boz/missing")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getMissingAssignments(@Context HttpServletRequest request, @QueryParam("articleKey") int articleKey,
                                          @QueryParam("variantKey") int variantKey, @HeaderParam("sid") String sid)
    {
        return execute(sid, BldKeyObj.class, sqlAccess -> {
            Query<BldKeyObj> query;
            String sqlCmd;
            // A variant key of 0 means no variant filter. This check and the bind below must
            // agree, because :2 is only in the statement when the filter is added.
            if (variantKey != 0)
                sqlCmd = SELECT_MISSING_BOZ.replace("%V%", "AND g1.gozvarkeyi = :2");
            else
                sqlCmd = SELECT_MISSING_BOZ.replace("%V%", "");
            query = new Query<>(sqlCmd, BldKeyObj.class, sqlAccess);
            query.bind(0, articleKey);
            if (variantKey != 0)
                query.bind(1, variantKey);
            return query.list();
        });
    }

    /**
     * Delete invalid assignments for the given article. ( Assignments for articles that are not assigned to connected
     * diagrams by goz - assignment. )
     *
     * @param request
     *         the httpservletrequest
     * @param articleKey
     *         the article key
     * @param sid
     *         the session id
     *
     * @return the response
     */
    @DELETE
    @Path("boz/delete/invalid")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response deleteInvalidAssignments(@Context HttpServletRequest request, @QueryParam("articleKey") int articleKey,
                                             @HeaderParam("sid") String sid)
    {
        return execute(sid, sqlAccess -> {
            // Replies 200 with no body whether or not any rows were deleted.
            sqlAccess.compile(DELETE_INVALID_BOZ);
            sqlAccess.bind(0, articleKey);
            sqlAccess.execute();
            return Response.ok().build();
        });
    }
}
