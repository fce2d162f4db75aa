package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.GkoKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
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
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

@Path("/model")
public class GkoResource extends BaseResource {

    public GkoResource(@Context HttpServletRequest request) {
        super(request);
    }

    /**
     * Selects GKO rows of placed components on a project's pages by overlap: with firstPage 6 and
     * lastPage 10, a pro row spanning pages 5 to 8 passes because 5 <= 10 and 8 >= 6. A kom row
     * matches when its variant is 0, null or the pro variant, and the GKO variant must equal the
     * pro variant.
     */
    @JUnitSQL(params = {":1i=1", ":2i=2", ":3i=3", ":4i=1"})
    private static final String SQL_GKOROW_SEL_KATPAGS = "SELECT %I FROM %T, kom, pro WHERE prokatkeyi = :1"
        + " AND prosnei <= :2 AND prosnli >= :3 AND prokeyi = komprokeyi AND ( komkavkeyi = 0 OR komkavkeyi IS NULL OR komkavkeyi = prokavkeyi )"
        + " AND komkeyi = gkokomkeyi AND prokavkeyi = gkokavkeyi AND komplas = :4";

    @GET
    @Path("gko/project")
    @Consumes(jakarta.ws.rs.core.MediaType.APPLICATION_JSON)
    @Produces(jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM)
    public Response getForProject(@Context HttpServletRequest request, @QueryParam("projectKey") int projectKey,
        @QueryParam("firstPage") int firstPage, @QueryParam("lastPage") int lastPage, @QueryParam("variantKey") List<Integer> variantKey,
        @HeaderParam("sid") String sid) {
        return execute(sid, GkoData.class, (sqlAccess) -> {
            List<GkoData> result = new ArrayList<>();
            // Each IN clause built from the variant keys runs as its own query with the same four
            // binds. When no clauses come back, a null or empty array, the else branch runs the
            // query once with no variant filter, so rows of all variants are returned.
            String[] kavInClauses = SqlTools.getInClauses(variantKey, new SqlTools.IntegerDescriptor());
            if (kavInClauses != null && kavInClauses.length > 0) {
                for (String kavInClause : kavInClauses) {
                    StringBuilder sqlCommand = new StringBuilder();
                    sqlCommand.append(SQL_GKOROW_SEL_KATPAGS);
                    sqlCommand.append(" AND prokavkeyi IN ");
                    sqlCommand.append(kavInClause);
                    Query<GkoData> query = new Query<>(sqlCommand.toString(), GkoData.class, sqlAccess);
                    query.bind(0, projectKey);
                    // lastPage binds :2 and firstPage binds :3, the order the overlap test needs;
                    // swapped, only projects spanning the whole range would match.
                    query.bind(1, lastPage);
                    query.bind(2, firstPage);
                    query.bind(3, ComponentPlacementStatusEnum.Placed.value);
                    result.addAll(query.list());
                }
            } else {
                StringBuilder sqlCommand = new StringBuilder();
                sqlCommand.append(SQL_GKOROW_SEL_KATPAGS);
                Query<GkoData> query = new Query<>(sqlCommand.toString(), GkoData.class, sqlAccess);
                query.bind(0, projectKey);
                query.bind(1, lastPage);
                query.bind(2, firstPage);
                query.bind(3, ComponentPlacementStatusEnum.Placed.value);
                result.addAll(query.list());
            }
            return result;
        });
    }

    @POST
    @Path("gko/create")
    @Consumes(jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM)
    public Response create(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        // Inserts every GkoData row that execute supplies from the request body in one insRows
        // call.
        return execute(request, sid, GkoData.class, (sqlAccess, dataSets) -> DataHandler.insRows(dataSets, sqlAccess));
    }

    @POST
    @Path("gko/delete")
    @Consumes(jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM)
    public Response delete(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        // Delete receives GkoKeyObj keys rather than full rows.
        return execute(request, sid, GkoKeyObj.class, (sqlAccess, dataSets) -> DataSetTools.delRows(sqlAccess, dataSets));
    }

    @GET
    @Path("gko/component")
    @Consumes(jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM)
    public Response getByComponentKeys(@Context HttpServletRequest request, @HeaderParam("sid") String sid,
        @QueryParam("compKey") List<Integer> componentKeys, @QueryParam("variantKey") int variantKey) {
        // A null or empty component key list returns an empty list without running any query.
        return execute(sid, GkoData.class, (sqlAccess) -> {
            List<GkoData> result = new ArrayList<>();
            String[] komInClauses = SqlTools.getInClauses(componentKeys, new SqlTools.IntegerDescriptor());
            if (komInClauses != null && komInClauses.length > 0) {
                for (String komInClause : komInClauses) {
                    String sqlCmd = SELECT_GKO_BY_KOMKEYS.replace("<KOMKEYS>", komInClause);
                    // The :1 marker exists only when variantKey is non-zero, so the bind below
                    // tests the same condition; with 0 no variant filter is applied.
                    sqlCmd = sqlCmd.replace("<KAVKEY>", variantKey != 0 ? " AND gkokavkeyi = :1" : "");
                    Query<GkoData> query = new Query<>(sqlCmd, GkoData.class, sqlAccess);
                    if (variantKey != 0) {
                        query.bind(0, variantKey);
                    }
                    result.addAll(query.list());
                }
            }
            return result;
        });
    }

    /**
     * komplas is fixed at 1 here instead of bound, components with variant 0 match any GKO
     * variant, and rows where komtyps is 1 and komlf1i is 0 are excluded. <KOMKEYS> and <KAVKEY>
     * are text markers replaced before the Query is built.
     */
    private static final String SELECT_GKO_BY_KOMKEYS = "SELECT /*+ INDEX(gko PK_GKO) */ %I FROM %T, kom\n"
        + "WHERE gkokomkeyi = komkeyi AND ( komkavkeyi = 0 OR gkokavkeyi = komkavkeyi ) AND komplas = 1\n"
        + "AND ( komtyps != 1 OR komlf1i != 0 ) AND gkokomkeyi IN <KOMKEYS><KAVKEY>";

}
