/*
 * Exposes GET /model/ccn, which returns CcnData rows through the inherited execute using the sid
 * header.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.lago.model.datasets.CcnData;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

@Path("/model")
public class CcnResource extends BaseResource {

    public CcnResource(@Context HttpServletRequest request) {
        super(request);
    }
    
    @GET
    @Path("ccn")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response get(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        return execute(sid, CcnData.class, (sqlAccess) -> {
            // Nothing is bound to the select, so no filter values reach it, unlike the keyed
            // lookups in the other model resources.
            return DataSetUtils.select(CcnData.class).execute(sqlAccess);
            
        });
    }
}
