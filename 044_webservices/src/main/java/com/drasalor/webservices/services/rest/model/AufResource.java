/*
 * Serves job (AufData) endpoints under /model/auf. They select jobs by plan key, template type,
 * status or workflow key, count jobs by status, look jobs up by key and update them in bulk. The
 * plan-scoped queries chain binds from AufData through StaData to an AbpData example holding only
 * abpKey. An AufData example may be placed in front of that chain to narrow by type or status.
 * Every endpoint runs through BaseResource.execute with the sid header, and all return binary data
 * lists except the count, which is plain text.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.model.enums.JobTypeEnum;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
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

@Path("/model")
public class AufResource extends BaseResource {

	public AufResource(@Context HttpServletRequest request) {
		super(request);
	}

	@GET
	@Path("auf/workplan")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getWorkplan(@Context HttpServletRequest request, @QueryParam("abpKey") int abpKey, @HeaderParam("sid") String sid) {
		return execute(sid, AufData.class, sqlAccess -> {
			// AufData.class is bound without example values, so jobs under the plan are selected
			// with no type or status filter.
			return DataSetUtils.select(AufData.class)
					.bind(AufData.class)
					.bind(StaData.class)
					.bind(new AbpData.Builder().setAbpkeyi(abpKey).build())
					.execute(sqlAccess);
		});
	}

	@GET
	@Path("auf/template")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getTemplate(@Context HttpServletRequest request, @QueryParam("abpKey") int abpKey, @HeaderParam("sid") String sid) {
        return execute(sid, AufData.class, sqlAccess -> {
            // Uses the same chain as the workplan query, but the first bind is an AufData example
            // whose auftyps is JobTypeEnum.TEMPLATE, which limits results to the plan's template
            // jobs.
            return DataSetUtils.select(AufData.class)
                    .bind(new AufData.Builder().setAuftyps(JobTypeEnum.TEMPLATE.value).build())
                    .bind(StaData.class)
                    .bind(new AbpData.Builder().setAbpkeyi(abpKey).build())
                    .execute(sqlAccess);
        });
    }

	@GET
	@Path("auf/status/count")
	@Produces(MediaType.TEXT_PLAIN)
	public Response getCount(@Context HttpServletRequest request, @QueryParam("abpKey") int abpKey,
			@QueryParam("status") short status, @HeaderParam("sid") String sid) {
		return execute(sid, sqlAccess -> {
			// The status short is resolved to a JobStatusEnum, and its value becomes aufstas in
			// the example row. The count uses the same chain as getStatus but returns only the
			// number, as text/plain.
			JobStatusEnum jobStatus = JobStatusEnum.getEnum(status);
			int count = DataSetUtils.count(AufData.class)
					.bind(new AufData.Builder().setAufstas(jobStatus.value).build())
					.bind(StaData.class)
					.bind(new AbpData.Builder().setAbpkeyi(abpKey).build())
					.execute(sqlAccess);
			return Response.ok(count, MediaType.TEXT_PLAIN).build();
		});
	}

	@GET
	@Path("auf/status")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getStatus(@Context HttpServletRequest request, @QueryParam("abpKey") int abpKey,
            @QueryParam("status") short status, @HeaderParam("sid") String sid) {
	    // Unlike in getCount, the status lookup runs before execute is entered; the lambda then
	    // uses jobStatus.value as the aufstas filter.
	    JobStatusEnum jobStatus = JobStatusEnum.getEnum(status);
        return execute(sid, AufData.class, sqlAccess -> {
            return DataSetUtils.select(AufData.class)
                    .bind(new AufData.Builder().setAufstas(jobStatus.value).build())
                    .bind(StaData.class)
                    .bind(new AbpData.Builder().setAbpkeyi(abpKey).build())
                    .execute(sqlAccess);
        });
    }

	@GET
	@Path("auf/workflow")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getWorkflow(@Context HttpServletRequest request, @QueryParam("wobKey") int wobKey, @HeaderParam("sid") String sid) {
		return execute(sid, AufData.class, sqlAccess -> {
			// Filters only on aufwobkeyi, without the StaData/AbpData chain.
			return DataSetUtils.select(AufData.class)
					.bind(new AufData.Builder().setAufwobkeyi(wobKey).build())
					.execute(sqlAccess);
		});
	}

	@POST
	@Path("auf")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response get(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
		// A body of AufKeyObj keys is resolved to AufData rows by getRows.
		return execute(request, sid, AufKeyObj.class, AufData.class, DataSetTools::getRows);
	}

	@PUT
	@Path("auf")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response update(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
		return execute(request, sid, AufData.class, (sqlAccess, dataSets) -> {
			// Rows are updated one at a time in body order, and no data list is returned.
			for (AufData dataSet : dataSets) {
				DataHandler.updRow(dataSet, sqlAccess);
			}
		});
	}
}
