/*
 * Returns the FTY rows for one project type, selecting through DataSetUtils with a FtyData that
 * has only ftyktykeyi set, inside BaseResource's execute.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.lago.model.datasets.FtyData;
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
public class FtyResource extends BaseResource
{
   public FtyResource(final @Context HttpServletRequest request)
   {
      super(request);
   }

   @GET
   @Path("fty")
   @Consumes(MediaType.APPLICATION_JSON)
   @Produces(MediaType.APPLICATION_OCTET_STREAM)
   public Response get(final @Context HttpServletRequest request,
            final @QueryParam("projectTypeKey") int projectTypeKey,
            final @HeaderParam("sid") String sid)
   {
      return execute(sid, FtyData.class, (sqlAccess) -> {
         // projectTypeKey is a plain int query parameter, so a missing value binds as 0 rather
         // than raising an error.
         return DataSetUtils.select(FtyData.class).bind(new FtyData.Builder()
                  .setFtyktykeyi(projectTypeKey)
                  .build())
                  .execute(sqlAccess);
      });
   }
}
