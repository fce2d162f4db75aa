package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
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

/**
 * Read-only access to BtyData under /model, either all rows or rows by key.
 */
@Path("/model")
public class BtyResource extends BaseResource
{
    public BtyResource(@Context HttpServletRequest request)
    {
        super(request);
    }

    /**
     * All BtyData objects
     *
     * @param request
     *         the httpservletrequest
     * @param sid
     *         the session id
     *
     * @return the BtyData Objects
     */
    @GET
    @Path("bty")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getAll(@Context HttpServletRequest request, @HeaderParam("sid") String sid)
    {
        // An empty key array is passed rather than keys, and this endpoint returns every BtyData
        // row.
        return execute(sid, BtyData.class, sqlAcc -> DataSetTools.getRows(sqlAcc, BtyData.class, new AbstractDataSet[0]));
    }

    /**
     * BtyData for the given BtyKeyObj objects
     *
     * @param request
     *         the httpservletrequest
     * @param sid
     *         the session id
     *
     * @return the BtyData Objects
     */
    @POST
    @Path("bty")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getByKeys(@Context HttpServletRequest request, @HeaderParam("sid") String sid)
    {
        // The POST body carries BtyKeyObj keys. GET and POST share the path "bty" and differ only
        // by method and by whether keys are sent.
        return execute(request, sid, BtyKeyObj.class, BtyData.class, DataSetTools::getRows);
    }
}
