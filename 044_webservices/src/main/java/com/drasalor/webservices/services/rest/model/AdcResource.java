/*
 * Returns the AdcData rows for a project type that apply to a given cluster or to no cluster. It
 * hands the sid and a query function to BaseResource.execute, which supplies the cursor the query
 * runs on.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.lago.model.datasets.AdcData;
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

@Path("/model")
public class AdcResource extends BaseResource {

	public AdcResource(@Context HttpServletRequest request) {
		super(request);
	}

	@GET
	@Path("adc")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getForKty(@Context HttpServletRequest request,

			@QueryParam("projectTypeKey") int ktyKey,
			@QueryParam("clusterKey") int cltKey,

			@HeaderParam(value = "sid") String sid) {
		return execute(sid, AdcData.class, (sqlAccess) -> {
			Query<AdcData> query = new Query<>(SQL_SEL_ADC_BY_KTY, AdcData.class, sqlAccess);
			// Positions 0 and 1 fill :1 and :2. A missing query parameter binds 0; with cltKey 0
			// the condition collapses to adccltkeyi = 0 or NULL, so only the general rows come
			// back.
			query.bind(0, ktyKey);
			query.bind(1, cltKey);
			return query.list();
		});
	}

	/**
	 * A row matches when its cluster key equals :2, is 0, or is NULL, so the general rows are
	 * included alongside the cluster-specific ones. For example, cltKey 7 returns rows with 7, 0
	 * or NULL.
	 */
	private static final String SQL_SEL_ADC_BY_KTY = "SELECT %A FROM %T "
			+ "WHERE adcktykeyi = :1 AND ( adccltkeyi = :2 OR adccltkeyi = 0 OR adccltkeyi IS NULL )";

}
