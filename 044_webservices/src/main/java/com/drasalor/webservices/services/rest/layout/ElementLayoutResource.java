/*
 * Exposes HTTP endpoints under /elementlayout that apply an element's layout either to a document
 * or to a document template, and return the resulting data sets as an octet stream. Every endpoint
 * calls BaseResource.execute with the sid header and a callback that receives the session and a
 * SQLAccess. That callback builds a new LayoutApplierExt on that SQLAccess for each call. The
 * octet-stream POSTs unmarshal the client's data sets from the request body and pass them in,
 * while the other endpoints start from an empty DataSetArrayBinary. The acting user name always
 * comes from the session's user.
 */
package com.drasalor.webservices.services.rest.layout;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.layout.LayoutApplierExt;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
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

/**
 * Path parameters are converted by JAX-RS into int and boolean. A segment that does not convert is
 * rejected before any method body here runs.
 */
@Path("/elementlayout")
public class ElementLayoutResource extends BaseResource {

    /**
     * The request goes to BaseResource. Each endpoint also receives the request as its own
     * parameter, and that parameter is the one whose input stream is read.
     */
    public ElementLayoutResource(@Context HttpServletRequest request) {
        super(request);
    }

    // applies layout selected layout for document and element
    @POST
    @Path("document/apply/{documentKey}/{elementKey}/{variantKey}/{applyGlobal}/{addMissingComponents}")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response applyDocumentElementLayout(
            @Context HttpServletRequest request,
            @PathParam("documentKey") int documentKey,
            @PathParam("elementKey") int elementKey,
            @PathParam("variantKey") int variantKey,
            @PathParam("applyGlobal") boolean applyGlobal,
            @PathParam("addMissingComponents") boolean addMissingComponents,
            @HeaderParam("sid") String sid,
            @HeaderParam("userName") String userName) {

        // Nothing in the callback runs until execute invokes it with the session and SQLAccess for
        // sid. Whatever execute returns becomes the endpoint's response.
        return super.execute(sid, (LWSSession session, SQLAccess sqlAccess) -> {

            // Try-with-resources closes the request stream when the block ends, whether by
            // returning the Response or by an exception, such as a body that fails to unmarshal.
            try (ServletInputStream is = request.getInputStream()) {
                // The body must be a marshalled DataSetArrayBinary. These client data sets are
                // handed to the applier as its working input.
                DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(is);

                // A new applier is made per request on this request's SQLAccess, so no applier
                // instance is shared between calls.
                LayoutApplierExt applier = new LayoutApplierExt(sqlAccess);

                // variantKey goes into both the document key and the element key, so document and
                // element are always addressed in the same variant. The user is the session's own;
                // the userName header is not read.
                DataSetArrayBinary retDataSets = applier.applyElementLayout(
                        new DokKeyObj(documentKey, variantKey),
                        new ProKeyObj(elementKey, variantKey),
                        applyGlobal,
                        session.getLagoUser().getName(),
                        addMissingComponents,
                        false, //allowExceedSptHeight
                        dataSets);

                // getContent supplies the body of the returned data sets, sent with status 200 and
                // an octet-stream type.
                return Response.ok(retDataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
            }
        });
    }

    // applies layout selected layout for document and element
    @GET
    @Path("document/apply/{documentKey}/{elementKey}/{variantKey}/{applyGlobal}/{addMissingComponents}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getAppliedDocumentElementLayout(
            @Context HttpServletRequest request,
            @PathParam("documentKey") int documentKey,
            @PathParam("elementKey") int elementKey,
            @PathParam("variantKey") int variantKey,
            @PathParam("applyGlobal") boolean applyGlobal,
            @PathParam("addMissingComponents") boolean addMissingComponents,
            @HeaderParam("sid") String sid,
            @HeaderParam("userName") String userName) {

        // This is the same element-layout call as the POST above, but nothing is read from the
        // request body.
        return super.execute(sid, (LWSSession session, SQLAccess sqlAccess) -> {

            // An empty array is passed where the POST passes the unmarshalled body.
            DataSetArrayBinary dataSets = new DataSetArrayBinary();

            LayoutApplierExt applier = new LayoutApplierExt(sqlAccess);

            // The arguments match the POST call one for one; only the data set array differs.
            DataSetArrayBinary retDataSets = applier.applyElementLayout(
                    new DokKeyObj(documentKey, variantKey),
                    new ProKeyObj(elementKey, variantKey),
                    applyGlobal,
                    session.getLagoUser().getName(),
                    addMissingComponents,
                    false, //allowExceedSptHeight
                    dataSets);

            return Response.ok(retDataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
        });
    }

    // applies given layout for doc temp
    @POST
    @Path("doctemplate/apply/{docTemplateKey}/{elementKey}/{variantKey}/{applyGlobal}/{addMissingComponents}")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response applyDocTemplateElementLayout(
            @Context HttpServletRequest request,
            @PathParam("docTemplateKey") int docTemplateKey,
            @PathParam("elementKey") int elementKey,
            @PathParam("variantKey") int variantKey,
            @PathParam("applyGlobal") boolean applyGlobal,
            @PathParam("addMissingComponents") boolean addMissingComponents,
            @HeaderParam("sid") String sid,
            @HeaderParam("userName") String userName) {

        // The callback gets its session and SQLAccess from execute. As in the document endpoints,
        // the userName header is accepted but never used.
        return super.execute(sid, (LWSSession session, SQLAccess sqlAccess) -> {

            try (ServletInputStream is = request.getInputStream()) {
                // As in the document endpoint, the body carries the client's data sets in binary
                // form.
                DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(is);

                LayoutApplierExt applier = new LayoutApplierExt(sqlAccess);

                // For a template, the applier takes a VgbKeyObj built from docTemplateKey alone,
                // while the element key still pairs elementKey with variantKey.
                // applyElementLayoutForTempDocument is given no allowExceedSptHeight flag.
                DataSetArrayBinary retDataSets = applier.applyElementLayoutForTempDocument(
                        new VgbKeyObj(docTemplateKey),
                        new ProKeyObj(elementKey, variantKey),
                        applyGlobal,
                        session.getLagoUser().getName(),
                        addMissingComponents,
                        dataSets);

                return Response.ok(retDataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
            }
        });
    }

    // applies layout selected layout for doc temp and element
    @POST
    @Path("doctemplate/apply/{docTemplateKey}/{elementKey}/{variantKey}/{applyGlobal}/{addMissingComponents}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getAppliedDocTemplateElementLayout(
            @Context HttpServletRequest request,
            @PathParam("docTemplateKey") int docTemplateKey,
            @PathParam("elementKey") int elementKey,
            @PathParam("variantKey") int variantKey,
            @PathParam("applyGlobal") boolean applyGlobal,
            @PathParam("addMissingComponents") boolean addMissingComponents,
            @HeaderParam("sid") String sid,
            @HeaderParam("userName") String userName) {

        // This POST shares its path with the method above. JAX-RS picks between them by the
        // request's Content-Type, so a JSON-typed POST lands here, and this method does not read
        // its body.
        return super.execute(sid, (LWSSession session, SQLAccess sqlAccess) -> {

            // An empty input array is used, as in the GET endpoint for documents.
            DataSetArrayBinary dataSets = new DataSetArrayBinary();

            LayoutApplierExt applier = new LayoutApplierExt(sqlAccess);

            // This is the same template call as the octet-stream POST, fed the empty array.
            DataSetArrayBinary retDataSets = applier.applyElementLayoutForTempDocument(
                    new VgbKeyObj(docTemplateKey),
                    new ProKeyObj(elementKey, variantKey),
                    applyGlobal,
                    session.getLagoUser().getName(),
                    addMissingComponents,
                    dataSets);

            return Response.ok(retDataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
        });
    }
}
