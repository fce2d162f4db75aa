/*
 * Exposes globalize and localize operations for one component variant, identified by the compKey
 * and variantKey query parameters. Both delegate to BaseResource.execute with the sid and the
 * KomData type. They pass a lambda that receives a database access object, runs the operation on a
 * new KomKeyObj and returns its single result as a one-element list.
 */
package com.drasalor.webservices.services.rest.component;

import com.drasalor.lago.lfc.component.localizeglobalize.GlobalizeCmp;
import com.drasalor.lago.lfc.component.localizeglobalize.LocalizeCmp;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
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

import java.util.List;

@Path("/component")
public class ComponentResource extends BaseResource {

    public ComponentResource(@Context HttpServletRequest request) {
        super(request);
    }

    /**
     * If compKey or variantKey is absent, JAX-RS supplies 0 for these primitive int parameters, so
     * the operation runs with key 0 instead of rejecting the request.
     */
    @GET
    @Path("/globalize")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response globalizeComponents(
            @Context HttpServletRequest request,
            @HeaderParam("sid") String sid,
            @QueryParam("compKey") int componentKey,
            @QueryParam("variantKey") int variantKey) {
        return super.execute(sid, KomData.class, (sqlAccess) -> {
            // List.of rejects null elements, so a null result from globalize throws inside the
            // lambda rather than producing an empty list.
            GlobalizeCmp globalizeCmp = new GlobalizeCmp(sqlAccess, new KomKeyObj(componentKey, variantKey), true);
            return List.of(globalizeCmp.globalize());
        });
    }

    @GET
    @Path("localize")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response localizeComponents(@Context HttpServletRequest request,
            @HeaderParam("sid") String sid,
            @QueryParam("compKey") int componentKey,
            @QueryParam("variantKey") int variantKey) {
        // Mirrors the globalize endpoint but calls localize on the same kind of key; the same null
        // and missing-parameter rules apply.
        return super.execute(sid, KomData.class, (sqlAccess) -> {
            LocalizeCmp localizeCmp = new LocalizeCmp(sqlAccess, new KomKeyObj(componentKey, variantKey), true);
            return List.of(localizeCmp.localize());
        });
    }
}
