/*
 * Serves one GET endpoint that returns CXO rows for a folio version key and a variant type key.
 * The select is built with DataSetUtils, with both keys set on a CxoData used as the bind object,
 * and it runs inside BaseResource's execute.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.lago.model.datasets.CxoData;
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
public class CxoResource extends BaseResource
{
   public CxoResource(final @Context HttpServletRequest request)
   {
      super(request);
   }

   @GET
   @Path("cxo")
   @Consumes(MediaType.APPLICATION_JSON)
   @Produces(MediaType.APPLICATION_OCTET_STREAM)
   public Response getForVariantType(final @Context HttpServletRequest request,
            final @QueryParam("folioVersionKey") int folioVersionKey,
            final @QueryParam("variantTypeKey") int variantTypeKey,
            final @HeaderParam("sid") String sid)
   {
      return execute(sid, CxoData.class, (sqlAccess) -> {
         return DataSetUtils.select(CxoData.class).bind(new CxoData.Builder()
                  .setCxopavkeyi(folioVersionKey)
                  .setCxokvtkeyi(variantTypeKey)
                  .build())
                  .orderBy(CxoData.class, new int[]{ 3 })
                  .execute(sqlAccess);
      });
   }
}
