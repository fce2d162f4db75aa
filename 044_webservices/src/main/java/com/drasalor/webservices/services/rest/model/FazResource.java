/*
 * Returns the FAZ rows for a project type taken from the URL path, through a DataSetUtils select
 * run inside BaseResource's execute.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

@Path("/model")
public class FazResource extends BaseResource
{
   public FazResource(final @Context HttpServletRequest request)
   {
      super(request);
   }

   @GET
   @Path("faz/{projectTypeKey}")
   @Produces(MediaType.APPLICATION_OCTET_STREAM)
   public Response get(final @Context HttpServletRequest request,
            final @PathParam("projectTypeKey") int projectTypeKey,
            final @HeaderParam("sid") String sid)
   {
      return execute(sid, FazData.class, (sqlAccess) -> {
         // The select is bound to FazData.class and then to an AtyData that carries only the
         // project type key, so the filter value reaches the query through AtyData rather than a
         // FazData field. A path segment that cannot convert to int fails in JAX-RS before this
         // method runs.
         return DataSetUtils.select(FazData.class).bind(FazData.class).bind(new AtyData.Builder()
                  .setAtyktykeyi(projectTypeKey)
                  .build())
                  .execute(sqlAccess);
      });
   }
}
