package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.enums.BnuSysEnum;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

/**
 * User (bnu) endpoints under /model. Each handler runs through BaseResource.execute with the sid
 * session header.
 */
@Path("/model")
public class BnuResource extends BaseResource {
	public BnuResource(@Context HttpServletRequest request) {
		super(request);
	}

	@GET
	@Path("bnu")
	public Response getAll(@Context HttpServletRequest request, @HeaderParam(value = "sid") String sid) {
		// Rows are sorted by the first column, so the list comes back in a stable order.
		return execute(sid, BnuData.class, (sqlAccess) -> DataSetUtils.select(BnuData.class).orderBy(BnuData.class, new int[]{0}).execute(sqlAccess));
	}

	@POST
	@Path("bnu")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response getByKeys(@Context HttpServletRequest request, @HeaderParam(value = "sid") String sid) {
		return execute(request, sid, BnuKeyObj.class, BnuData.class, DataSetTools::getRows);
	}

	/**
	 * Set the last login time of a user.
	 *
	 * @param request The servlet request which initiated this processing
	 * @param sid The session-ID
	 * @param userName The name of the user
	 * @return void
	 */
	@PUT
	@Path("bnu/lastlogin")
	public Response updateLastLogin(@Context HttpServletRequest request, @HeaderParam(value = "sid") String sid, @QueryParam("userName") String userName) {
		// The first builder carries the value to set, the current date taken from sqlAccess. The
		// second selects the rows by user name.
		return execute(request, sid, AquData.class, (sqlAccess, dataSets) ->
			DataSetUtils.update(new BnuData.Builder().setBnullgd(sqlAccess.getCurrentDate()).build())
					.bind(new BnuData.Builder().setBnunamc(userName).build())
					.execute(sqlAccess)
		);
	}

	/**
	 * Gets information about whether a user is a system user.
	 *
	 * @param request The servlet request which initiated this processing
	 * @param sid The session-ID
	 * @param userName The name of the user
	 * @return The number of system users with this name, as plain text
	 */
	@GET
	@Path("bnu/systemuser")
	public Response isSystemUser(@Context HttpServletRequest request, @HeaderParam(value = "sid") String sid, @QueryParam("userName") String userName) {
		return execute(sid, (sqlAccess) -> {
			int count = DataSetUtils.count(BnuData.class)
					.bind(new BnuData.Builder().setBnunamc(userName).setBnusyss(BnuSysEnum.SYSTEM).build())
					.execute(sqlAccess);
			// The result is a count, not a boolean. 0 means no system user has that name, so
			// callers should test for a value above 0.
			return Response.ok(count, MediaType.TEXT_PLAIN_TYPE).build();
		});
	}
}
