/*
 * Exposes article-type (AtyData) reads under /model/aty: a GET filtered by projectTypeKey and a
 * POST that resolves a body of keys to rows. Both go through BaseResource.execute with the sid
 * header.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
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

@Path("/model")
public class AtyResource extends BaseResource {

	public AtyResource(@Context HttpServletRequest request) {
		super(request);
	}

	@GET
	@Path("aty")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response get(@Context HttpServletRequest request, @QueryParam("projectTypeKey") int projectTypeKey, @HeaderParam("sid") String sid) {
		return execute(sid, AtyData.class, sqlAccess -> {
			// The builder sets only atyktykeyi, and the select uses that example row as its
			// filter, returning the AtyData rows whose atyktykeyi equals projectTypeKey.
			return DataSetUtils.select(AtyData.class)
					.bind(new AtyData.Builder().setAtyktykeyi(projectTypeKey).build())
					.execute(sqlAccess);
		});
	}

	@POST
	@Path("aty")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response getByKeys(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
		// Keys arrive as a binary AtyKeyObj list in the body, and getRows fetches the matching
		// rows.
		return execute(request, sid, AtyKeyObj.class, AtyData.class, DataSetTools::getRows);
	}
}
