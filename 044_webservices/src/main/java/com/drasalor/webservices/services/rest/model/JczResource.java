/*
 * Returns every JczData row through one GET endpoint whose only input is the sid header, passed to
 * execute with the query lambda.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.lago.model.datasets.JczData;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

@Path("/model")
public class JczResource extends BaseResource {

    public JczResource(@Context HttpServletRequest request) {
        super(request);
    }

    @GET
    @Path("jcz")
    @Consumes(jakarta.ws.rs.core.MediaType.APPLICATION_JSON)
    @Produces(jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM)
    public Response getAll(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        // The select carries no conditions, so every row of the table is returned.
        return execute(sid, JczData.class, (sqlAccess) -> DataSetUtils.select(JczData.class).execute(sqlAccess));
    }

}
