/*
 * Serves KAZ rows belonging to components on a project's page range through one GET endpoint. It
 * uses the chunked variant pattern of the other project queries, but the SQL has no placement
 * condition, so only three values are bound.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

@Path("/model")
public class KazResource extends BaseResource {

    public KazResource(@Context HttpServletRequest request) {
        super(request);
    }

    /**
     * Pages match by overlap: prosnei must not lie after lastPage and prosnli must not lie before
     * firstPage. A kom row matches when its variant is 0, null or the pro variant.
     */
    @JUnitSQL(params = {":1i=1", ":2i=2", ":3i=3"})
    private static final String SQL_KAZROW_SEL_KATPAGS = "SELECT %I FROM %T, kom, pro WHERE prokatkeyi = :1"
        + " AND prosnei <= :2 AND prosnli >= :3 AND prokeyi = komprokeyi AND ( komkavkeyi = 0 OR komkavkeyi IS NULL OR komkavkeyi = prokavkeyi )"
        + " AND komkeyi = kazkomkeyi";

    @GET
    @Path("kaz/project")
    @Consumes(jakarta.ws.rs.core.MediaType.APPLICATION_JSON)
    @Produces(jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM)
    public Response getForProject(@Context HttpServletRequest request, @QueryParam("projectKey") int projectKey,
        @QueryParam("firstPage") int firstPage, @QueryParam("lastPage") int lastPage, @QueryParam("variantKey") List<Integer> variantKey,
        @HeaderParam("sid") String sid) {
        return execute(sid, KazData.class, (sqlAccess) -> {
            List<KazData> result = new ArrayList<>();
            // Each IN clause built from the variant keys runs separately and its rows are
            // appended. When no clauses come back, the query runs once with no variant filter and
            // returns every variant.
            String[] kavInClauses = SqlTools.getInClauses(variantKey, new SqlTools.IntegerDescriptor());
            if (kavInClauses != null && kavInClauses.length > 0) {
                for (String kavInClause : kavInClauses) {
                    StringBuilder sqlCommand = new StringBuilder();
                    sqlCommand.append(SQL_KAZROW_SEL_KATPAGS);
                    sqlCommand.append(" AND prokavkeyi IN ");
                    sqlCommand.append(kavInClause);
                    Query<KazData> query = new Query<>(sqlCommand.toString(), KazData.class, sqlAccess);
                    query.bind(0, projectKey);
                    // lastPage binds :2 and firstPage binds :3; swapped, only projects spanning
                    // the whole requested range would match.
                    query.bind(1, lastPage);
                    query.bind(2, firstPage);
                    result.addAll(query.list());
                }
            } else {
                StringBuilder sqlCommand = new StringBuilder();
                sqlCommand.append(SQL_KAZROW_SEL_KATPAGS);
                Query<KazData> query = new Query<>(sqlCommand.toString(), KazData.class, sqlAccess);
                query.bind(0, projectKey);
                query.bind(1, lastPage);
                query.bind(2, firstPage);
                result.addAll(query.list());
            }
            return result;
        });
    }

}
