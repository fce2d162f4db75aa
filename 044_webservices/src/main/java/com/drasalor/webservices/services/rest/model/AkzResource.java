package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.AkzData;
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
public class AkzResource extends BaseResource {

	// @formatter:off
	@JUnitSQL(params = { ":1i=1", ":2i=2", ":3i=3" })
	private static final String SQL_AKZROW_SEL_KATPAGS =
			  "SELECT %I"
			+ " FROM %T, kom, pro"
			+ " WHERE prokatkeyi = :1 AND prosnei <= :2 AND prosnli >= :3 AND"
			+ " prokeyi = komprokeyi AND ( komkavkeyi = 0 OR komkavkeyi IS NULL OR komkavkeyi = prokavkeyi ) AND"
			+ " komkeyi = akzkomkeyi AND"
			+ " prokavkeyi = akzkavkeyi";

	/**
	 * The IN list is appended by the caller, so this string is incomplete on its own.
	 */
	private static final String SQL_AKZROW_SEL_KOM = "SELECT %I FROM %T WHERE akzkomkeyi IN ";

	/**
	 * Its placeholder :1 is bound at index 0, and only when this clause is appended.
	 */
	private static final String WHERE_KAV = " AND ( akzkavkeyi = :1 )";
	// @formatter:on

	public AkzResource(@Context final HttpServletRequest request) {
		super(request);
	}

	/**
	 * Get the {@link AkzData} datasets of a project's page range from database.
	 *
	 * @param  request The {@link HttpServletRequest}.
	 * @param  sid The session ID.
	 *
	 * @return An {@link Response} with the datasets contained in a {@link DataSetListBinary}.
	 */
	@GET
	@Path("akz/project")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getForProject(@Context final HttpServletRequest request,
			@QueryParam("projectKey") final int projectKey, @QueryParam("firstPage") final int firstPage,
			@QueryParam("lastPage") final int lastPage, @QueryParam("variantKey") final List<Integer> variantKey,
			@HeaderParam("sid") final String sid) {
		return execute(sid, AkzData.class, (sqlAccess) -> {
			List<AkzData> result = new ArrayList<>();
			// The keys may be split into several IN clauses. Each one runs as its own query and
			// the results are concatenated.
			String[] kavInClauses = SqlTools.getInClauses(variantKey, new SqlTools.IntegerDescriptor());
			if (kavInClauses != null && kavInClauses.length > 0) {
				for (String kavInClause : kavInClauses) {
					StringBuilder sqlCommand = new StringBuilder();
					sqlCommand.append(SQL_AKZROW_SEL_KATPAGS);
					sqlCommand.append(" AND prokavkeyi IN ");
					sqlCommand.append(kavInClause);
					Query<AkzData> query = new Query<>(sqlCommand.toString(), AkzData.class, sqlAccess);
					query.bind(0, projectKey);
					// Binding indexes are zero-based for :1 to :3. lastPage goes to the
					// upper-bound test and firstPage to the lower one, so keep this order.
					query.bind(1, lastPage);
					query.bind(2, firstPage);
					result.addAll(query.list());
				}
			} else {
				// With no variant keys, every variant of the project in the page range is
				// returned.
				StringBuilder sqlCommand = new StringBuilder();
				sqlCommand.append(SQL_AKZROW_SEL_KATPAGS);
				Query<AkzData> query = new Query<>(sqlCommand.toString(), AkzData.class, sqlAccess);
				query.bind(0, projectKey);
				query.bind(1, lastPage);
				query.bind(2, firstPage);
				result.addAll(query.list());
			}
			return result;
		});
	}

	/**
	 * Get the {@link AkzData} datasets of the given components from database.
	 *
	 * @param  request The {@link HttpServletRequest}.
	 * @param  sid The session ID.
	 *
	 * @return An {@link Response} with the datasets contained in a {@link DataSetListBinary}.
	 */
	@GET
	@Path("akz/component")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getForComponent(@Context final HttpServletRequest request,
			@QueryParam("compKey") final List<Integer> componentKey, @QueryParam("variantKey") final int variantKey,
			@HeaderParam("sid") final String sid) {
		return execute(sid, AkzData.class, (sqlAccess) -> {
			List<AkzData> result = new ArrayList<>();
			String[] komInClauses = SqlTools.getInClauses(componentKey, new SqlTools.IntegerDescriptor());
			// An empty or missing compKey list runs no query and returns an empty list, not all
			// rows.
			if (komInClauses != null && komInClauses.length > 0) {
				for (String komInClause : komInClauses) {
					StringBuilder sqlCommand = new StringBuilder();
					sqlCommand.append(SQL_AKZROW_SEL_KOM);
					sqlCommand.append(komInClause);
					// A variantKey of zero or less means no variant filter. The append and the
					// bind below must stay under the same condition.
					if (variantKey > 0) {
						sqlCommand.append(WHERE_KAV);
					}
					Query<AkzData> query = new Query<>(sqlCommand.toString(), AkzData.class, sqlAccess);
					if (variantKey > 0) {
						query.bind(0, variantKey);
					}
					result.addAll(query.list());
				}
			}
			return result;
		});
	}

	/**
	 * Create into database.
	 * <p>
	 * Parameters needed are contained in headers.
	 * </p>
	 * <p>
	 * Object to create is embedded in request body.
	 * </p>
	 *
	 * @param  request The {@link HttpServletRequest}.
	 * @param  sid The session ID.
	 *
	 * @return An {@link Response} which contains creation result.
	 */
	@POST
	@Path("akz")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response create(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid) {
		// The datasets in the request body are inserted, and the result of insRows is returned as
		// the response.
		return execute(request, sid, AkzData.class, (sqlAccess, dataSets) -> {
			DataHandler.insRows(dataSets, sqlAccess);
		});
	}

}
