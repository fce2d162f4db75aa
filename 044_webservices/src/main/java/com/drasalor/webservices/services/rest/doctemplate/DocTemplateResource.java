/*
 * Serves REST endpoints for matching a document against a template and for copying a template to a
 * cluster in the background. Each endpoint runs inside BaseResource's execute with the sid header,
 * and the lambda receives a session and SQL access. copyDocumentTemplate first searches the
 * executor reached through executeStateful for an existing copy with the same source key and
 * decoded name, and returns that process id if one is found. Otherwise it submits a new
 * DocCopyAsyncProcess. Clients poll isReady with the id and then read the DataSetMapBinary bytes
 * from getResult.
 */
package com.drasalor.webservices.services.rest.doctemplate;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.common.tools.serialize.DataSetMapBinary;
import com.drasalor.lago.lfc.document.template.DocTemplateCopier;
import com.drasalor.lago.lfc.document.template.DocumentTemplateMatcher;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.async.AsyncExecutor;
import com.drasalor.webservices.common.async.AsyncMethodRunner;
import com.drasalor.webservices.common.async.AsyncProcess;
import com.drasalor.webservices.common.async.AsyncResultGetter;
import com.drasalor.webservices.common.async.AsyncStateGetter;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.TaskStatusTO;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTServiceWrapper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

@Path("/documenttemplate")
public class DocTemplateResource extends BaseResource {

    public DocTemplateResource(@Context HttpServletRequest request) {
        super(request);
    }

    @GET
    @Path("match/{documentKey}/{documentTemplateKey}")
    @Consumes( MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response matchDocumentTemplate(@Context HttpServletRequest request, @PathParam("documentKey") int documentKey, @PathParam("documentTemplateKey") int docTemplateKey, @HeaderParam("sid") String sid) {
        // The matcher writes its changes into the empty changed dataset, whose binary content
        // becomes the response body.
        return execute(sid, (session, sqlAcc) -> {
            DataSetArrayBinary changed = new DataSetArrayBinary();
            DocumentTemplateMatcher matcher = new DocumentTemplateMatcher(sqlAcc);
            matcher.matchDocumentTemplates(documentKey, new VgbKeyObj(docTemplateKey), changed, null);
            return Response.ok(changed.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
        });

    }

    /**
     * Tags copy processes with their source key and decoded name so that dispatch can find an
     * existing one. Other process types fail the instanceof test and are never matched.
     */
    abstract class DocCopyAsyncProcess extends AsyncProcess {
        public abstract int getSourceTemplateKey();

        public abstract String getTemplateName();
    }

    /**
     * Decodes percent escapes and plus signs as UTF-8; for example "Quote%20A+B" becomes "Quote A
     * B".
     */
    private String decode(String value) throws UnsupportedEncodingException {
        return URLDecoder.decode(value, StandardCharsets.UTF_8.toString());
    }

    @PUT
    @Path("copyDocumentTemplate")
    @Consumes( MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response copyDocumentTemplate(@Context HttpServletRequest request, @QueryParam("docTemplateKey") final int srcVgbKey,
            @QueryParam("clusterKey") final int targetCltKey, @QueryParam("docTemplateName") final String templateName, @QueryParam("localizeGlobalCompTemplates") final int localizeGlobCompTemplates,
            @QueryParam("globalizeFromVariantTypeKey") final int globalizeFromVariantTypeKey, @HeaderParam("sid") String sid) {

        return execute(sid, (session, sqlAccess) -> {
            Integer result = RESTServiceWrapper.executeStateful(sid, new AsyncMethodRunner<Integer>() {

                @Override
                protected Integer dispatch(AsyncExecutor exec) throws Exception {
                    // Decoding happens inside dispatch, so both the duplicate search and the new
                    // process use the decoded name.
                    final String docTemplateName = decode(templateName);
                    // reuse a pending copy of the same source template under the same name
                    Integer processId = exec.find(process -> process instanceof DocCopyAsyncProcess
                            && ((DocCopyAsyncProcess) process).getSourceTemplateKey() == srcVgbKey
                            && ((DocCopyAsyncProcess) process).getTemplateName().equals(docTemplateName));
                    // A null from find means no match, so a new process is submitted and its id
                    // returned.
                    return processId != null ? processId : exec.submit(new DocCopyAsyncProcess() {
                        @Override
                        protected Object doCall() throws Exception {
                            // The cursor is closed when doCall leaves the block, whether the copy
                            // returns or throws.
                            try (final SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
                                // The master accessor is resolved when the process runs, using the
                                // session captured from the request. The user name and LFSClient
                                // therefore reflect that session at run time.
                                final IMasterAccessor masterAccessor = LWSServletInstance.getInstance()
                                        .getMasterAccessor(session);
                                final LFSClient lfsClient = masterAccessor.getLFSClient();
                                final DocTemplateCopier copier = new DocTemplateCopier(SQLAccessGetter.getInstance());
                                // Any non-zero localize value counts as true; for example 0 gives
                                // false, while 1 or 2 give true.
                                return copier.copy(new VgbKeyObj(srcVgbKey), new CltKeyObj(targetCltKey), docTemplateName, masterAccessor.getUserName(),
                                        (localizeGlobCompTemplates != 0), new KvtKeyObj(globalizeFromVariantTypeKey), lfsClient);
                            }
                        }

                        @Override
                        public int getSourceTemplateKey() {
                            return srcVgbKey;
                        }

                        @Override
                        public String getTemplateName() {
                            return docTemplateName;
                        }

                    });
                }
            });
            // The body is the process id as plain digits, whether the process was reused or newly
            // submitted.
            return Response.ok(result.toString()).build();
        });
    }

    @GET
    @Path("isReady")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response isReady(
            @Context HttpServletRequest request,
            @QueryParam("processId") int processId,
            @HeaderParam("sid") String sid) {
        return execute(sid, (session, sqlAcc) -> {
            // Answers "1" when the status for processId reports ready and "0" otherwise.
            TaskStatusTO taskStatusTO = RESTServiceWrapper.executeStateful(sid, new AsyncStateGetter(processId));
            return Response.ok(taskStatusTO.isReady() ? "1" : "0").build();
        });
    }

    @GET
    @Path("getResult")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getResult(@Context HttpServletRequest request,
            @QueryParam("processId") int processId,
            @HeaderParam("sid") String sid) {
        return execute(sid, (session, sqlAcc) -> {
            // The cast expects the DataSetMapBinary that DocTemplateCopier.copy returned from
            // doCall; ids of processes with other result types fail the cast.
            DataSetMapBinary result = (DataSetMapBinary) RESTServiceWrapper.executeStateful(sid, new AsyncResultGetter(processId));
            return Response.ok(result.getContent()).build();
        });
    }
}
