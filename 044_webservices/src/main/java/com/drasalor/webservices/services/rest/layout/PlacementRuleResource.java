/*
 * Exposes /placementrule endpoints that apply placement rules to one document variant, identified
 * by documentKey and variantKey, and return the resulting data sets as an octet stream. Each call
 * creates a LayoutApplierExt on the SQLAccess that BaseResource.execute provides for the sid
 * header. It passes the applier the session user's name and the inherited locale. The POST works
 * on data sets unmarshalled from the request body; the GET starts from an empty
 * DataSetArrayBinary.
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

@Path("/placementrule")
public class PlacementRuleResource extends BaseResource {

    public PlacementRuleResource(@Context HttpServletRequest request) {
        super(request);
    }

    // applies placement rules for a document
    @POST
    @Path("document/apply/{documentKey}/{variantKey}")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response apply(
            @Context HttpServletRequest request,
            @PathParam("documentKey") int documentKey,
            @PathParam("variantKey") int variantKey,
            @HeaderParam("sid") String sid,
            @HeaderParam("userName") String userName) {

        // The userName header is accepted but not read; the session's user is passed instead.
        return super.execute(sid, (LWSSession session, SQLAccess sqlAccess) -> {

            // The stream closes when the block ends, even if unmarshal throws.
            try (ServletInputStream is = request.getInputStream()) {
                DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(is);

                LayoutApplierExt applier = new LayoutApplierExt(sqlAccess);

                // locale is a field inherited from the BaseResource hierarchy, not a parameter of
                // this method.
                DataSetArrayBinary retDataSets = applier.applyPlacementRules(
                        new DokKeyObj(documentKey, variantKey),
                        session.getLagoUser().getName(),
                        locale,
                        dataSets);

                return Response.ok(retDataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
            }
        });
    }

    // applies placement rules for a document without sent data sets
    @GET
    @Path("document/apply/{documentKey}/{variantKey}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getApplied(
            @Context HttpServletRequest request,
            @PathParam("documentKey") int documentKey,
            @PathParam("variantKey") int variantKey,
            @HeaderParam("sid") String sid,
            @HeaderParam("userName") String userName) {

        return super.execute(sid, (LWSSession session, SQLAccess sqlAccess) -> {

            // An empty array is used in place of the body that the POST reads.
            DataSetArrayBinary dataSets = new DataSetArrayBinary();

            LayoutApplierExt applier = new LayoutApplierExt(sqlAccess);

            // This is the same call as the POST, with the same inherited locale.
            DataSetArrayBinary retDataSets = applier.applyPlacementRules(
                    new DokKeyObj(documentKey, variantKey),
                    session.getLagoUser().getName(),
                    locale,
                    dataSets);

            return Response.ok(retDataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
        });
    }
}
