/*
 * Reads, updates, inserts and deletes kom rows over REST. Two GET endpoints select rows by element
 * keys or by project page range, splitting key lists into IN clauses and joining the results. PUT
 * updates the body rows with or without a version check, POST inserts them, and DELETE removes
 * rows given as KomKeyObj keys. Every call runs inside BaseResource.execute with the sid header,
 * which supplies sqlAccess and, for the write calls, the rows from the body.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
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
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

@Path("/model")
public class KomResource extends BaseResource {

    public KomResource(@Context HttpServletRequest request) {
        super(request);
    }

    /**
     * The IN clause text is appended right after this prefix. _WhereKomKav follows only for a
     * non-zero variant and keeps rows of that variant and of variant 0.
     */
    private static final String _SelKomProIn = "SELECT  %I FROM %T WHERE komprokeyi IN ";
    private static final String _WhereKomKav = " AND ( komkavkeyi = :1 OR komkavkeyi = 0 )";

    /**
     * Page overlap test: prosnei <= lastPage and prosnli >= firstPage. A kom row matches when its
     * variant is 0, null or the pro variant.
     */
    @JUnitSQL(params = {":1i=1", ":2i=2", ":3i=3"})
    private static final String SQL_KOMROW_SEL_KATPAGS = "SELECT %I FROM %T, pro WHERE prokatkeyi = :1"
        + " AND prosnei <= :2 AND prosnli >= :3 AND prokeyi = komprokeyi AND ( komkavkeyi = 0 OR komkavkeyi IS NULL OR komkavkeyi = prokavkeyi )";

    @GET
    @Path("kom/element")
    @Consumes(jakarta.ws.rs.core.MediaType.APPLICATION_JSON)
    @Produces(jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM)
    public Response getForElements(@Context HttpServletRequest request,
        @QueryParam("elementKey") List<Integer> elementKey, @QueryParam("variantKey") int variantKey, @HeaderParam("sid") String sid) {
        return execute(sid, KomData.class, (sqlAccess) -> {
            List<KomData> result = new ArrayList<>();
            // Each chunk of element keys becomes its own query on komprokeyi. With variantKey 0,
            // both the variant clause and its bind are skipped, so rows of all variants are
            // returned.
            String[] proInClauses = SqlTools.getInClauses(elementKey, new SqlTools.IntegerDescriptor());
            for (String proInClause : proInClauses) {
                StringBuilder sqlCommand = new StringBuilder();
                sqlCommand.append(_SelKomProIn);
                sqlCommand.append(proInClause);
                if (variantKey != 0) {
                    sqlCommand.append(_WhereKomKav);
                }

                Query<KomData> query = new Query<>(sqlCommand.toString(), KomData.class, sqlAccess);
                if (variantKey != 0) {
                    query.bind(0, variantKey);
                }
                result.addAll(query.list());
            }
            return result;
        });
    }

    @GET
    @Path("kom/project")
    @Consumes(jakarta.ws.rs.core.MediaType.APPLICATION_JSON)
    @Produces(jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM)
    public Response getForProject(@Context HttpServletRequest request, @QueryParam("projectKey") int projectKey,
        @QueryParam("firstPage") int firstPage, @QueryParam("lastPage") int lastPage, @QueryParam("variantKey") List<Integer> variantKey,
        @HeaderParam("sid") String sid) {
        return execute(sid, KomData.class, (sqlAccess) -> {
            List<KomData> result = new ArrayList<>();
            // When no clauses come back from the variant keys, a single query runs without a
            // variant filter.
            String[] kavInClauses = SqlTools.getInClauses(variantKey, new SqlTools.IntegerDescriptor());
            if (kavInClauses != null && kavInClauses.length > 0) {
                for (String kavInClause : kavInClauses) {
                    StringBuilder sqlCommand = new StringBuilder();
                    sqlCommand.append(SQL_KOMROW_SEL_KATPAGS);
                    sqlCommand.append(" AND prokavkeyi IN ");
                    sqlCommand.append(kavInClause);
                    Query<KomData> query = new Query<>(sqlCommand.toString(), KomData.class, sqlAccess);
                    query.bind(0, projectKey);
                    // lastPage binds :2 and firstPage binds :3, the order the overlap comparisons
                    // need.
                    query.bind(1, lastPage);
                    query.bind(2, firstPage);
                    result.addAll(query.list());
                }
            } else {
                StringBuilder sqlCommand = new StringBuilder();
                sqlCommand.append(SQL_KOMROW_SEL_KATPAGS);
                Query<KomData> query = new Query<>(sqlCommand.toString(), KomData.class, sqlAccess);
                query.bind(0, projectKey);
                query.bind(1, lastPage);
                query.bind(2, firstPage);
                result.addAll(query.list());
            }
            return result;
        });
    }

    /**
     * With versionCheck off every row is updated and the response is empty. With it on, only rows
     * whose version-checked update fails as not found are returned, with their current database
     * state. A row that no longer exists is left out, and other ComoException types are rethrown.
     */
    @PUT
    @Path("kom")
    @Consumes(jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM)
    public Response update(@Context HttpServletRequest request, @HeaderParam("sid") String sid,
        @QueryParam("versionCheck") boolean versionCheck) {
        // Both type arguments are KomData, since the body rows and the returned rows are both kom
        // rows. Rows are handled one at a time in body order.
        return execute(request, sid, KomData.class, KomData.class, (sqlAccess, dataSets) -> {
            List<KomData> result = new ArrayList<>();
            for (KomData dataSet : dataSets) {
                if (versionCheck) {
                    try {
                        DataHandler.updRowVersCheck(dataSet, sqlAccess, 13);
                    } catch (ComoException e) {
                        // rows that could not be updated are returned with their current database state
                        if (e.getErrorType() == ErrorType.DATAHANDLER_UPDROW_NOT_FOUND || e.getErrorType() == ErrorType.VERSION_CONFLICT) {
                            // Both the not-found and the version-conflict error types lead here.
                            // The row is re-read through its key object, and a null result is
                            // dropped instead of added.
                            KomData komData = (KomData) DataSetTools.getRow(sqlAccess, dataSet.createKeyObj());
                            if (komData != null) {
                                result.add(komData);
                            }
                        } else {
                            // Any other error type leaves the loop, so rows later in the body are
                            // not updated by this call.
                            throw e;
                        }
                    }
                } else {
                    // Without the version check, each row is updated directly and nothing is added
                    // to the result.
                    DataHandler.updRow(dataSet, sqlAccess);
                }
            }
            return result;
        });
    }

    @POST
    @Path("kom")
    @Consumes(jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM)
    public Response create(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        // Inserts all kom rows from the body in one DataHandler.insRows call.
        return execute(request, sid, KomData.class, (sqlAccess, dataSets) -> DataHandler.insRows(dataSets, sqlAccess));
    }

    @DELETE
    @Path("kom")
    @Consumes(jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM)
    public Response delete(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        // Delete expects KomKeyObj keys, not full KomData rows.
        return execute(request, sid, KomKeyObj.class, (sqlAccess, dataSets) -> DataSetTools.delRows(sqlAccess, dataSets));
    }

}
