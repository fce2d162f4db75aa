/*
 * Exposes REST endpoints under /assetimport for importing assets and applying element layouts. The
 * import endpoint reads a binary data set array from the request body and stores the BidData and
 * then the BldData, each created or updated depending on whether its key already exists. If the
 * body also has a WobData with a status key, it then moves that workflow object to that status,
 * and it returns the BldData key. The three layout endpoints apply an element layout either to a
 * document or to a document template and return the resulting data sets as binary content. Each
 * endpoint does its work inside the base class's execute call, which supplies a session and SQL
 * access for the sid header.
 */
package com.drasalor.webservices.services.rest.assetimport;

import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.layout.LayoutApplierExt;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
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
 * Rest interface for importing images into LAGO Server
 * in the REST way
 *
 */
@Path("/assetimport")
public class AssetImportResource extends BaseResource {
    /**
     * JAX-RS injects the current request on each construction, and it is handed straight to the
     * base resource.
     */
    public AssetImportResource(@Context HttpServletRequest request) {
        super(request);
    }

    /**
     * import given image data as data sets into CoMo.
     * <p>
     * Supported data sets are
     * <ul>
     * <li>bldData
     * <li>bidData
     * </ul>
     * Additionally you can set wobData ({@link WobData}) if the image has to be imported
     * to a workflow
     */
    @POST
    @Path("import")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response importAsset(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @HeaderParam("userName") String userName) {
        // The lambda receives the session and SQL access for this sid, and its Response becomes
        // the endpoint's result.
        return super.execute(sid, (session, sqlAcc) -> {

            // Try-with-resources closes the request body stream even when unmarshalling or a
            // database step throws.
            try (ServletInputStream is = request.getInputStream()) {
                DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(is);
                BidData bidData = dataSets.getNewItem(BidData.class);
                BldData bldData = dataSets.getNewItem(BldData.class);

                // WobData is optional in the body; the null check further down decides whether a
                // workflow step runs.
                WobData wobData = dataSets.getNewItem(WobData.class);

                // BidData tools for storing image data (media)
                AssetFileTools assetFileTools = new AssetFileTools(sqlAcc);
                // This is an upsert keyed on the data set's own key list: an existing asset file
                // is updated, otherwise a new one is created.
                if (DataSetTools.exists(sqlAcc, bidData, bidData.getKeyList())) {
                    assetFileTools.update(bidData);
                } else {
                    assetFileTools.create(bidData);
                    // This runs only on create: the key read back from bidData after create is
                    // copied into the media record, so BidData must be stored before BldData. On
                    // update, the link already in bldData is kept as sent.
                    bldData.setBldbidkeyi(bidData.getBidkeyi());
                }

                // insert/update media itself.
                MediaTools mediaTools = new MediaTools(sqlAcc);
                // Same upsert rule for the media record, checked after the link above has been
                // set.
                if (DataSetTools.exists(sqlAcc, bldData, bldData.getKeyList())) {
                    mediaTools.updateMedia(bldData);
                } else {
                    mediaTools.insertMedia(bldData);
                }

                // A status key of 0 counts as no target status, so the workflow is left alone even
                // when WobData is present.
                if (null != wobData && wobData.getWobstakeys() != 0) {
                    IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);
                    LFSClient lfsClient = masterAccessor.getLFSClient();
                    // The workflow acts under the session user's name, not the userName header.
                    Workflow workflow = new Workflow(sqlAcc, lfsClient, session.getLagoUser().getName());
                    WobKeyObj bldWobKey = new WobKeyObj(wobData.getWobkeyi());
                    StaKeyObj bldWobKeyDone = new StaKeyObj(wobData.getWobstakeys());
                    // Only the one workflow object is moved to the given status, and the two enum
                    // values say how skipped jobs are handled when the status goes up or down.
                    workflow.setStatus(new WobKeyObj[] { bldWobKey }, bldWobKeyDone,
                                       IncStatusAction.SetSkippedJobsDone,
                                       DecStatusAction.RemoveSkippedJobs);
                }
                // The response body is the media key as it stands after the insert or update
                // above.
                return Response.ok(bldData.getBldkeyi()).build();
            }

        });
    }

    /**
     * Applies the layout of element (elementKey, variantKey) to document (documentKey,
     * variantKey), so the same variant key is used for both. It starts from an empty data set
     * array because this GET reads no body.
     */
    @GET
    @Path("document/apply/{documentKey}/{elementKey}/{variantKey}/{applyGlobal}/{addMissingComponents}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getAppliedDocumentElementLayout(@Context HttpServletRequest request, @PathParam("documentKey") int documentKey,
                                                    @PathParam("elementKey") int elementKey, @PathParam("variantKey") int variantKey,
                                                    @PathParam("applyGlobal") boolean applyGlobal, @PathParam("addMissingComponents") boolean addMissingComponents, @HeaderParam("sid") String sid, @HeaderParam("userName") String userName) {

        return super.execute(sid, (session, sqlAccess) -> {
            DataSetArrayBinary dataSets = new DataSetArrayBinary();
            LayoutApplierExt applier = new LayoutApplierExt(sqlAccess);
            DataSetArrayBinary retDataSets = applier.applyElementLayout(new DokKeyObj(documentKey, variantKey), new ProKeyObj(elementKey, variantKey), applyGlobal, session.getLagoUser().getName(), addMissingComponents, false, dataSets);
            // The data sets returned by the applier are serialized with getContent and sent as an
            // octet stream.
            return Response.ok(retDataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
        });

    }


    /**
     * Shares its path with the JSON endpoint below, and JAX-RS chooses between them by
     * Content-Type. This octet-stream variant takes its input data sets from the request body.
     */
    @POST
    @Path("doctemplate/apply/{docTemplateKey}/{elementKey}/{variantKey}/{applyGlobal}/{addMissingComponents}")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response applyDocTemplateElementLayout(@Context HttpServletRequest request,
                                                  @PathParam("docTemplateKey") int docTemplateKey, @PathParam("elementKey") int elementKey,
                                                  @PathParam("variantKey") int variantKey, @PathParam("applyGlobal") boolean applyGlobal,
                                                  @PathParam("addMissingComponents") boolean addMissingComponents,
                                                  @HeaderParam("sid") String sid,
                                                  @HeaderParam("userName") String userName) {
        return super.execute(sid, (session, sqlAccess) -> {
            // The body stream is closed once the input data sets have been unmarshalled and the
            // layout applied.
            try (ServletInputStream inputStream = request.getInputStream()) {

                DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(inputStream);
                LayoutApplierExt applier = new LayoutApplierExt(sqlAccess);
                DataSetArrayBinary retDataSets = applier.applyElementLayoutForTempDocument(new VgbKeyObj(docTemplateKey), new ProKeyObj(elementKey, variantKey), applyGlobal, session.getLagoUser().getName(), addMissingComponents,  dataSets);
                return Response.ok(retDataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
            }
        });
    }

    /**
     * JSON variant of the same path: it ignores the body and applies the layout to the template
     * with an empty data set array.
     */
    @POST
    @Path("doctemplate/apply/{docTemplateKey}/{elementKey}/{variantKey}/{applyGlobal}/{addMissingComponents}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getAppliedDocTemplateElementLayout(@Context HttpServletRequest request,
                                                       @PathParam("docTemplateKey") int docTemplateKey, @PathParam("elementKey") int elementKey,
                                                       @PathParam("variantKey") int variantKey, @PathParam("applyGlobal") boolean applyGlobal,
                                                       @PathParam("addMissingComponents") boolean addMissingComponents, @HeaderParam("sid") String sid, @HeaderParam("userName") String userName) {

        return super.execute(sid, (session, sqlAccess) -> {
            DataSetArrayBinary dataSets = new DataSetArrayBinary();
            LayoutApplierExt applier = new LayoutApplierExt(sqlAccess);
            DataSetArrayBinary retDataSets = applier.applyElementLayoutForTempDocument(new VgbKeyObj(docTemplateKey), new ProKeyObj(elementKey, variantKey), applyGlobal, session.getLagoUser().getName(), addMissingComponents, dataSets);
            return Response.ok(retDataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
        });

    }

}
