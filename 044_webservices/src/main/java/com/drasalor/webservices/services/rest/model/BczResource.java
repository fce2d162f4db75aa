/*
 * Returns the BczData rows for one user name, given as a query parameter on GET /model/bcz.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.lago.model.datasets.BczData;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

@Path("/model")
public class BczResource extends BaseResource {

	public BczResource(@Context HttpServletRequest request) {
		super(request);
	}

	@GET
	@Path("bcz")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response get(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("userName") String userName) {
		return execute(sid, BczData.class, sqlAccess -> {
			// The example row sets only bczbnunamc to userName, so the select filters on that
			// column alone, and the resulting list goes back through execute.
			return DataSetUtils.select(BczData.class)
					.bind(new BczData.Builder().setBczbnunamc(userName).build())
					.execute(sqlAccess);
		});
	}
}
