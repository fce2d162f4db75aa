/*
 * Exposes REST endpoints under /document to delete documents and their variants, save a document
 * sent as a binary data set, lock and unlock document variant files, and start and poll an
 * asynchronous document generation. The two delete endpoints hand their work to the inherited
 * execute helper, which gets the request key type, the response key type and a lambda. The other
 * endpoints each resolve the session from the sid header and answer 403 NO_PERMISSION when the
 * session check fails; any later exception becomes a 500 error response built with the inherited
 * locale. Generation takes two steps: generateDocuments returns a process id as text, and the
 * client passes it back as processId to isReady, getStatus and getResult, all of which run through
 * RESTServiceWrapper.executeStateful under the same sid.
 */
package com.drasalor.webservices.services.rest.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.document.DocumentDeleteChangeLog;
import com.drasalor.lago.lfc.document.DocumentEraser;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantEraser;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantHandler;
import com.drasalor.lago.lfc.document.save.DocumentPersistor;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.rest.DocumentVariantFilesData;
import com.drasalor.lago.model.rest.GenerateDocumentsData;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.async.AsyncResultGetter;
import com.drasalor.webservices.common.async.AsyncStateGetter;
import com.drasalor.webservices.common.transfers.objects.TaskStatusTO;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTServiceWrapper;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Every handler takes its session id from the sid header and builds error responses with the
 * locale field inherited from BaseResource.
 */
@Path("/document")
public class DocumentResource extends BaseResource {
    /**
     * Constructor of the class
     * 
     * @param request
     *            the HttpServletRequest
     */
    public DocumentResource(@Context HttpServletRequest request) {
        // Hands the injected request to BaseResource, so inherited members are set up before any
        // handler of this instance runs.
        super(request);
    }

    /**
     * Takes DokKeyObj keys from the binary body and returns the keys of every variant file the
     * erasers report as deleted. If the eraseElements query parameter is absent, it binds to
     * false.
     */
    @POST
    @Path("/deletedocument")
    @Consumes("application/octet-stream")
    @Produces("application/octet-stream")
    public Response deleteDocument(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("eraseElements") boolean eraseElements) {
        // execute decodes the body into DokKeyObj items and encodes the returned list as DvfKeyObj
        // items; the lambda gets the SQL access to use for the erase calls.
        return execute(request, sid, DokKeyObj.class, DvfKeyObj.class, (sqlAcc, dokKeys ) -> {
            List<DvfKeyObj> result = new ArrayList<DvfKeyObj>();
            // Groups variant keys by document key so each document needs one eraseVariants call.
            // For example, (10,1), (10,2) and (11,1) give {10: [1, 2], 11: [1]}, which means two
            // calls. Duplicate pairs are not merged and appear twice in a group.
            Map<Integer, List<KavKeyObj>> documentVariantKeys = dokKeys.stream().collect(
                    Collectors.groupingBy(DokKeyObj::getDokkeyi, Collectors.mapping(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi()), Collectors.toList())));

            // Login data is read once and shared by all erase calls of this request.
            LfsloginData lfsData = BaseResource.getLfsloginData();
            DocumentEraser documentEraser = new DocumentEraser(sqlAcc);
            for (Map.Entry<Integer, List<KavKeyObj>> entry : documentVariantKeys.entrySet()) {
                // The third argument is fixed to false here and in deleteDocumentVariant; only
                // eraseElements comes from the caller.
                DocumentDeleteChangeLog log = documentEraser.eraseVariants(entry.getKey(), entry.getValue(), false, eraseElements, lfsData);
                // Results from all documents are concatenated in the map's iteration order;
                // groupingBy builds a HashMap, so that order is not the order of the request.
                result.addAll(log.getDeletedDvfKeys());
            }
            return result;
        });
    }

    /**
     * Same contract as deleteDocument, but the body holds DvaKeyObj keys and each key gets its own
     * erase call, with no grouping.
     */
    @POST
    @Path("/deletedocumentvariant")
    @Consumes("application/octet-stream")
    @Produces("application/octet-stream")
    public Response deleteDocumentVariant(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("eraseElements") boolean eraseElements) {
        return execute(request, sid, DvaKeyObj.class, DvfKeyObj.class, (sqlAcc, dvaKeys ) -> {
            List<DvfKeyObj> result = new ArrayList<DvfKeyObj>();
            LfsloginData lfsData = BaseResource.getLfsloginData();
            DocumentVariantEraser documentEraser = new DocumentVariantEraser(sqlAcc);
            // An empty key list makes no erase calls and returns an empty list.
            for (DvaKeyObj dvaKey : dvaKeys) {
                DocumentDeleteChangeLog log = documentEraser.erase(dvaKey, false, eraseElements, lfsData);
                result.addAll(log.getDeletedDvfKeys());
            }
            return result;
        });
    }

    /**
     * The document and variant keys come from the path and the data sets from the binary body. The
     * response is the data set array the persistor returns. Every exception after the session
     * check is caught and turned into a 500.
     */
    @PUT
    @Path("/savedocument/{documentKey}/{variantKey}")
    @Consumes("application/octet-stream")
    @Produces("application/octet-stream")
    public Response saveDocument(@Context HttpServletRequest request, @PathParam("documentKey") int documentKey, @PathParam("variantKey") int variantKey,
            @HeaderParam("sid") String sid) throws ComoException {
        // The session is checked before a database cursor or the body stream is opened; on failure
        // the call is logged and answered with 403.
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }
        // Try-with-resources closes the input stream and then the SQL access, also when
        // unmarshalling or saving throws.
        try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor(); ServletInputStream is = request.getInputStream();) {
            DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(is);
            DocumentPersistor impl = new DocumentPersistor(sqlAcc);
            DataSetArrayBinary retDataSets = impl.saveDocument(new DokKeyObj(documentKey, variantKey), dataSets);
            return Response.ok(retDataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
        } catch (Exception t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

    /**
     * JSON in, plain text out: the body is the id of the started asynchronous process, to be used
     * as processId in the polling endpoints.
     */
    @POST
    @Path("/generateDocuments")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.TEXT_PLAIN)
    public Response generateDocuments(@HeaderParam("sid") String sid, GenerateDocumentsData data) {
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }

        try {
            // The session context is set up before the runner is built and executed, as in the
            // polling endpoints.
            setupLagoContext(session);
            List<ProKeyObj> proKeys = new ArrayList<ProKeyObj>();
            // proKeys and proKavKeys are parallel arrays paired by index. For example, [5, 7] with
            // [1, 2] gives ProKeyObj(5,1) and ProKeyObj(7,2). A shorter proKavKeys array throws
            // ArrayIndexOutOfBoundsException, which ends as a 500.
            for (int i = 0; i < data.getProKeys().length; i++) {
                proKeys.add(new ProKeyObj(data.getProKeys()[i], data.getProKavKeys()[i]));
            }
            // The user name is read from the session now and stored in the runner as a string; the
            // request fields are copied into the constructor in the same order the runner stores
            // them.
            GenerateDocumentsAsyncMethodRunner runner = new GenerateDocumentsAsyncMethodRunner(session, session.getLagoUser().getName(), proKeys.toArray(new ProKeyObj[0]),
                    data.getDbFieldNames(), new RasKeyObj(data.getPageLayoutKey()), new VgbKeyObj(data.getDocTemplateKey()), new AbpKeyObj(data.getWorkplanKey()),
                    data.getPagesProDoc(), data.getFirstPage(), data.isApplyPageLayout(), data.isForceElementlayoutApplication(), data.isForceAssignRasterfieldElementlayouts(),
                    data.isRegenerateDocuments());

            // executeStateful runs the runner under this sid. The runner's dispatch returns the
            // Integer from AsyncExecutor.submit, and it is sent as text, for example "42".
            Integer execResult = RESTServiceWrapper.executeStateful(sid, runner);
            String result = execResult.toString();
            return Response.ok(result).build();
        } catch (Exception t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

    /**
     * Takes a JSON object with a dvfKeys int array and returns the same shape, listing only the
     * keys the handler reports as locked for the session user.
     */
    @POST
    @Path("/lockDocuments")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response lockDocumentVariantFiles(@HeaderParam("sid") String sid, DocumentVariantFilesData data) {
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }

        try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor();) {
            DocumentVariantHandler handler = new DocumentVariantHandler(LWSServletInstance.getInstance().getDocumentVariantFilter(), sqlAcc);
            // Each int is wrapped in a DvfKeyObj; Stream.toList yields an unmodifiable list.
            List<DvfKeyObj> dvfKeysToLock = IntStream.of(data.getDvfKeys()).mapToObj(DvfKeyObj::new).toList();
            List<DvfKeyObj> dvfKeysLocked = handler.lockDocumentVariants(dvfKeysToLock, session.getLagoUser().getName());
            DocumentVariantFilesData retData = new DocumentVariantFilesData();
            // Converts the locked keys back to ints. If [3, 4] were requested and only 3 was
            // locked, the response carries [3].
            retData.setDvfKeys(dvfKeysLocked.stream().mapToInt(DvfKeyObj::getDvfkeyi).toArray());
            return Response.ok(retData).build();
        } catch (Exception t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

    /**
     * Mirror of lockDocumentVariantFiles, using the same handler setup and user name but calling
     * unlockDocumentVariants.
     */
    @POST
    @Path("/unlockDocuments")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response unlockDocumentVariantFiles(@HeaderParam("sid") String sid, DocumentVariantFilesData data) {
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }

        try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor();) {
            DocumentVariantHandler handler = new DocumentVariantHandler(LWSServletInstance.getInstance().getDocumentVariantFilter(), sqlAcc);
            List<DvfKeyObj> dvfKeysToUnLock = IntStream.of(data.getDvfKeys()).mapToObj(DvfKeyObj::new).toList();
            List<DvfKeyObj> dvfKeysUnLocked = handler.unlockDocumentVariants(dvfKeysToUnLock, session.getLagoUser().getName());
            DocumentVariantFilesData retData = new DocumentVariantFilesData();
            retData.setDvfKeys(dvfKeysUnLocked.stream().mapToInt(DvfKeyObj::getDvfkeyi).toArray());
            return Response.ok(retData).build();
        } catch (Exception t) {
            return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

    /**
     * The body is the bare string "1" when the task status reports ready and "0" otherwise.
     */
    @GET
    @Path("/isReady")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response isReady(@Context HttpServletRequest request, @QueryParam("processId") int processId, @HeaderParam("sid") String sid) {
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }

        try {
            setupLagoContext(session);
            // The status is queried through executeStateful with the caller's sid, the same path
            // generateDocuments used to start the process.
            TaskStatusTO taskStatusTO = RESTServiceWrapper.executeStateful(sid, new AsyncStateGetter(processId));
            return Response.ok(taskStatusTO.isReady() ? "1" : "0").build();

        } catch (Exception t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

    /**
     * Returns the whole TaskStatusTO for processId, serialized as JSON.
     */
    @GET
    @Path("/getStatus")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getStatus(@Context HttpServletRequest request, @QueryParam("processId") int processId, @HeaderParam("sid") String sid) {
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }

        try {
            setupLagoContext(session);
            TaskStatusTO taskStatusTO = RESTServiceWrapper.executeStateful(sid, new AsyncStateGetter(processId));
            return Response.ok(taskStatusTO).build();
        } catch (Exception t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

    /**
     * Returns the binary content of the finished generation's change log as an octet stream.
     */
    @GET
    @Path("/getResult")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getResult(@Context HttpServletRequest request, @QueryParam("processId") int processId, @HeaderParam("sid") String sid) {
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }

        try {
            setupLagoContext(session);
            // The cast holds for generation processes, whose doCall returns a
            // SynchronizeChangeLog; any other result type throws ClassCastException and ends as a
            // 500.
            SynchronizeChangeLog changeLog = (SynchronizeChangeLog) RESTServiceWrapper.executeStateful(sid, new AsyncResultGetter(processId));
            return Response.ok(changeLog.getContent()).build();
        } catch (Exception t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }
}
