/*
 * Serves a single GET endpoint that looks up BrzData rows for a user name given as a query
 * parameter, running the lookup through the inherited execute helper with the caller's session id.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.lago.model.datasets.BrzData;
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
public class BrzResource extends BaseResource
{
    public BrzResource(@Context HttpServletRequest request)
    {
        super(request);
    }

    @GET
    @Path("brz")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response get(@Context HttpServletRequest request, @HeaderParam("sid") String sid,
                        @QueryParam("userName") String userName)
    {
        // The select is bound with one template BrzData whose only builder-set field is the user
        // name, so the query parameter is the one value supplied to the lookup.
        return execute(sid, BrzData.class,
                       sqlAccess -> DataSetUtils.select(BrzData.class)
                               .bind(new BrzData[]{new BrzData.Builder().setBrzbnunamc(userName).build()}).execute(sqlAccess));
    }
}
