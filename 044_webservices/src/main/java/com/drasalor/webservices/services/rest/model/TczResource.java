/*
 * Serves a GET endpoint that returns TczData rows. It joins them with kom and pro rows for one
 * project and filters them by a page range and a fixed object type. A list of variant keys can
 * narrow the result further. SqlTools turns the list into IN clauses, one query runs per clause,
 * and the results are joined into one list; an empty or absent list runs the base query once
 * without a variant filter. All work runs inside BaseResource.execute, keyed by the session id.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.enums.LagoDbObjType;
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

import java.util.ArrayList;
import java.util.List;

@Path("/model")
public class TczResource extends BaseResource {

    public TczResource(@Context HttpServletRequest request) {
        super(request);
    }

    /**
     * Placeholders :1 to :4 are bound by indexes 0 to 3: the project key, lastPage compared with
     * prosnei, firstPage compared with prosnli, and the object type. A kom row whose komkavkeyi is
     * 0 or NULL matches every variant.
     */
    @JUnitSQL(params = { ":1i=1", ":2i=2", ":3i=3", ":4i=160" })
    private static final String SQL_TCZROW_SEL_KATPAGS = "SELECT %I FROM %T, kom, pro WHERE prokatkeyi = :1 AND "
        + "prosnei <= :2 AND prosnli >= :3 AND prokeyi = komprokeyi AND ( komkavkeyi = 0 OR "
        + "komkavkeyi IS NULL OR komkavkeyi = prokavkeyi ) AND komkeyi = tczcobkeyi AND ( tczvarkeyi = komkavkeyi OR "
        + "komkavkeyi = 0 OR komkavkeyi IS NULL ) AND tcztyps = :4";

    @GET
    @Path("tcz/project")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForProject(@Context HttpServletRequest request, @QueryParam("projectKey") int projectKey,
        @QueryParam("firstPage") int firstPage, @QueryParam("lastPage") int lastPage,
        @QueryParam("variantKey") List<Integer> variantKey, @HeaderParam("sid") String sid) {

        return execute(sid, TczData.class, sqlAccess -> {
            List<TczData> result = new ArrayList<>();

            // getInClauses can return several clauses for one key list; each becomes its own
            // query, and the rows of all queries are appended to result in order.
            final String[] kavInClauses = SqlTools.getInClauses(variantKey, new SqlTools.IntegerDescriptor());

            if (kavInClauses != null && kavInClauses.length > 0) {
                for (String kavInClause : kavInClauses) {
                    StringBuilder sqlCommand = new StringBuilder();
                    sqlCommand.append(SQL_TCZROW_SEL_KATPAGS);
                    sqlCommand.append(" AND prokavkeyi IN ");
                    sqlCommand.append(kavInClause);

                    // The bind order must follow the :1..:4 placeholders, which puts lastPage at
                    // index 1 and firstPage at index 2, not in parameter order.
                    Query<TczData> query = new Query<>(sqlCommand.toString(), TczData.class, sqlAccess);
                    query.bind(0, projectKey);
                    query.bind(1, lastPage);
                    query.bind(2, firstPage);
                    query.bind(3, LagoDbObjType.DBOBJTYPE_KOM.value);

                    result.addAll(query.list());
                }
            } else {
                // Without variant keys the statement carries no prokavkeyi restriction, so rows
                // for every variant of the project are returned.
                StringBuilder sqlCommand = new StringBuilder();
                sqlCommand.append(SQL_TCZROW_SEL_KATPAGS);

                Query<TczData> query = new Query<>(sqlCommand.toString(), TczData.class, sqlAccess);
                query.bind(0, projectKey);
                query.bind(1, lastPage);
                query.bind(2, firstPage);
                query.bind(3, LagoDbObjType.DBOBJTYPE_KOM.value);

                result.addAll(query.list());
            }

            return result;
        });

    }
}
