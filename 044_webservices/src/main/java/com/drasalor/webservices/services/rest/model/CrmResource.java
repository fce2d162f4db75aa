/*
 * Serves CrmData: every row via GET /model/crm, or via POST /model/crm/checks the rows matched to
 * check keys posted in the body. Both run inside the inherited execute with the sid header.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.lago.model.datasets.CmzData;
import com.drasalor.lago.model.datasets.CrcKeyObj;
import com.drasalor.lago.model.datasets.CrmData;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

@Path("/model")
public class CrmResource extends BaseResource {

    public CrmResource(@Context HttpServletRequest request) {
        super(request);
    }

    @GET
    @Path("crm")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getAll(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        return execute(sid, CrmData.class, (sqlAccess) -> {
            return DataSetUtils.select(CrmData.class).execute(sqlAccess);
        });
    }

    @POST
    @Path("crm/checks")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForChecks(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        return execute(request, sid, CrcKeyObj.class, CrmData.class, (sqlAccess, crcKeys) -> {
            // CrmData and CmzData are both bound ahead of the posted CrcKeyObj keys; the whole key
            // list goes into one select, with no 1000-key chunks as in the other resources.
            return DataSetUtils.select(CrmData.class).bind(CrmData.class).bind(CmzData.class).bind(crcKeys).execute(sqlAccess);
        });
    }
}
