/*
 * Exposes /pagelayout endpoints that apply a document variant's page layout and return the
 * resulting data sets as an octet stream. Both endpoints key the document by documentKey and
 * variantKey. Each creates a LayoutApplierExt on the SQLAccess that BaseResource.execute provides
 * for the sid header, and names the session's user as the acting user. The POST reads the client's
 * data sets from the request body; the GET passes an empty DataSetArrayBinary instead.
 */
package com.drasalor.webservices.services.rest.layout;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.layout.LayoutApplierExt;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

@Path("/pagelayout")
public class PageLayoutResource extends BaseResource {

    public PageLayoutResource(@Context HttpServletRequest request) {
        super(request);
    }


    // applies selected layout for all elements and their components
    @POST
    @Path("apply/{documentKey}/{variantKey}/{forceApplyElementLayout}/{applyGlobal}/{addMissingComponents}")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response applyElementLayout(
            @Context HttpServletRequest request,
            @PathParam("documentKey") int documentKey,
            @PathParam("variantKey") int variantKey,
            @PathParam("forceApplyElementLayout") boolean forceApplyElementLayout,
            @PathParam("applyGlobal") boolean applyGlobal,
            @PathParam("addMissingComponents") boolean addMissingComponents,
            @HeaderParam("sid") String sid,
            @HeaderParam("userName") String userName) {

        // The callback receives the session and SQLAccess from execute. The userName header is
        // accepted, but only the session user is passed on.
        return super.execute(sid, (LWSSession session, SQLAccess sqlAccess) -> {

            // The request stream is closed when the block ends, including when unmarshalling
            // throws.
            try (ServletInputStream is = request.getInputStream()) {
                DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(is);

                LayoutApplierExt applier = new LayoutApplierExt(sqlAccess);

                // forceApplyElementLayout, applyGlobal and addMissingComponents pass straight
                // through from the path. The two false flags and the null argument are fixed, so
                // clients cannot set them through this endpoint.
                DataSetArrayBinary retDataSets = applier.applyPageLayout(
                        new DokKeyObj(documentKey, variantKey),
                        forceApplyElementLayout,
                        applyGlobal,
                        session.getLagoUser().getName(),
                        addMissingComponents,
                        false,
                        false, // allowExceedSptHeight
                        null,
                        dataSets);

                // The content of the returned data sets becomes the body of a 200 response.
                return Response.ok(retDataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
            }
        });
    }

    // applies selected layout for all elements and their components
    @GET
    @Path("apply/{documentKey}/{variantKey}/{forceApplyElementLayout}/{applyGlobal}/{addMissingComponents}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getAppliedElementLayout(
            @Context HttpServletRequest request,
            @PathParam("documentKey") int documentKey,
            @PathParam("variantKey") int variantKey,
            @PathParam("forceApplyElementLayout") boolean forceApplyElementLayout,
            @PathParam("applyGlobal") boolean applyGlobal,
            @PathParam("addMissingComponents") boolean addMissingComponents,
            @HeaderParam("sid") String sid,
            @HeaderParam("userName") String userName) {

        // This is the same page-layout call as the POST, but the request body is not read.
        return super.execute(sid, (LWSSession session, SQLAccess sqlAccess) -> {

            // An empty data set array replaces the unmarshalled body.
            DataSetArrayBinary dataSets = new DataSetArrayBinary();

            LayoutApplierExt applier = new LayoutApplierExt(sqlAccess);

            // The fixed arguments match the POST call: false, false and null.
            DataSetArrayBinary retDataSets = applier.applyPageLayout(
                    new DokKeyObj(documentKey, variantKey),
                    forceApplyElementLayout,
                    applyGlobal,
                    session.getLagoUser().getName(),
                    addMissingComponents,
                    false,
                    false, // allowExceedSptHeight
                    null,
                    dataSets);

            return Response.ok(retDataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
        });
    }
}
