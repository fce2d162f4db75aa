/*
 * Offers read, existence-check, create, update and delete endpoints for ThnData under model/thn.
 * Each endpoint passes the request, the session id and the expected classes to a
 * BaseResource.execute overload. The lambda then receives the SQL access object and the list of
 * data sets. Reads return a result list, while writes use an overload whose lambda returns
 * nothing. Lookups and deletes work on ThnKeyObj keys; inserts and updates take full ThnData rows.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.LinkedList;
import java.util.List;

@Path("/model")
public class ThnResource extends BaseResource {

    public ThnResource(@Context HttpServletRequest request) {
        super(request);
    }

    @GET
    @Path("thn")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response get(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {

        // The input keys are looked up as full ThnData rows in a single getRows call, without the
        // chunking that exists uses.
        return execute(request, sid, ThnKeyObj.class, ThnData.class, (sqlAccess, dataSets) -> {
            return DataSetTools.getRows(sqlAccess, dataSets);
        });
    }

    @POST
    @Path("thn/exists")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response exists(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {

        return execute(request, sid, ThnKeyObj.class, ThnKeyObj.class, (sqlAccess, dataSets) -> {
            List<ThnKeyObj> result = new LinkedList<>();

            // query the keys in chunks of at most 1000
            for (List<ThnKeyObj> thnKeys : DataSetTools.split(dataSets, 1000)) {
                result.addAll(DataSetTools.getRows(sqlAccess, ThnKeyObj.class, thnKeys));
            }

            return result;
        });
    }

    @POST
    @Path("thn")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response create(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {

        // insRows receives the whole list at once, so every row to insert is passed in one call.
        return execute(request, sid, ThnData.class, (sqlAccess, dataSets) -> {
            DataHandler.insRows(dataSets, sqlAccess);
        });
    }

    @PUT
    @Path("thn")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response update(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {

        return execute(request, sid, ThnData.class, (sqlAccess, dataSets) -> {
            // Updates go through updRow one row at a time, so each element of the list costs a
            // separate call.
            for (ThnData dataSet : dataSets) {
                DataHandler.updRow(dataSet, sqlAccess);
            }
        });
    }

    @DELETE
    @Path("thn")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response delete(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {

        return execute(request, sid, ThnKeyObj.class, (sqlAccess, dataSets) -> {
            // Deletion takes key objects only, so callers send ThnKeyObj data rather than full
            // rows.
            DataSetTools.delRows(sqlAccess, dataSets);
        });
    }

}
