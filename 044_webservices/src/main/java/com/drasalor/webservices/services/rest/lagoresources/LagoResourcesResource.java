/*
 * Provides read-only GET endpoints for the available languages and for localized resource entries.
 * Each call builds a LagoResourcesHelper over the shared SQLAccessGetter instance, fetches an
 * array of data sets and wraps it with Arrays.asList as the save list of a DataSetArrayBinary. The
 * serialized bytes are returned as an octet stream. Only Exception is caught, so errors outside
 * that hierarchy are not turned into a 500 response here.
 */
package com.drasalor.webservices.services.rest.lagoresources;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.lfc.resources.LagoResourcesHelper;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Arrays;
import java.util.List;

@Path("/lagoresources")
public class LagoResourcesResource extends BaseResource {

    /**
     * The request is passed to BaseResource, which provides the locale for error responses.
     */
    public LagoResourcesResource(@Context HttpServletRequest request) {
        super(request);
    }

    @GET
    @Path("getLanguages")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_OCTET_STREAM})
    public Response getLanguages(@Context HttpServletRequest request) {
        try {
            LagoResourcesHelper helper = new LagoResourcesHelper(SQLAccessGetter.getInstance());
            LanData[] lanData = helper.getAvailableLanguages();
            DataSetArrayBinary dataSets = new DataSetArrayBinary();
            dataSets.setSaveList(Arrays.asList(lanData));
            return Response.ok(dataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
        } catch (Exception t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

    @GET
    @Path("getResources")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_OCTET_STREAM})
    public Response getResources(@Context HttpServletRequest request, @QueryParam("language") String language) {
        try {
            LagoResourcesHelper helper = new LagoResourcesHelper(SQLAccessGetter.getInstance());
            LsoData[] lsoData = helper.getResources(language, null);
            DataSetArrayBinary dataSets = new DataSetArrayBinary();
            dataSets.setSaveList(Arrays.asList(lsoData));
            return Response.ok(dataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
        } catch (Exception t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }


    @GET
    @Path("getResourcesForTypes")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_OCTET_STREAM})
    public Response getResourcesForTypes(@Context HttpServletRequest request, @QueryParam("language") String language, @QueryParam("lsoTypes") List<Integer> lsoTypes) {
        try {
            LagoResourcesHelper helper = new LagoResourcesHelper(SQLAccessGetter.getInstance());
            // Each Integer is unboxed into an int array for the helper, so the list above becomes
            // {1, 3}.
            LsoData[] lsoData = helper.getResources(language, lsoTypes.stream().mapToInt(i-> i).toArray());
            DataSetArrayBinary dataSets = new DataSetArrayBinary();
            // The array is wrapped by Arrays.asList without copying, and the bytes from getContent
            // become the response body.
            dataSets.setSaveList(Arrays.asList(lsoData));
            return Response.ok(dataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
        } catch (Exception t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

}
