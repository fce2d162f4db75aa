/*
 * Exposes REST endpoints for correction documents. openCertificate and openCertificateFT return an
 * LFS URL for a correction document or its snapshot. The three print endpoints render PDFs (an
 * annotated correction document, a correction list, or a merged set for several documents) into
 * files, register those files for deletion when the session ends and return their URL. Each
 * endpoint resolves the session from the sid header, picks a locale through getLocale and answers
 * 403 when the session check fails, then works inside one database cursor held by
 * try-with-resources, where exceptions become 500 responses. In the certificate and document
 * endpoints an sdsKey of 0 selects the correction document itself, and any other value selects its
 * snapshot through the row's kdcsnpkeyi.
 */
package com.drasalor.webservices.services.rest.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.pdfmerger.DocumentsMerger;
import com.drasalor.lago.lfc.document.proof.CorrDocumentLoader;
import com.drasalor.lago.lfc.document.proof.print.CorrDocumentPrinter;
import com.drasalor.lago.lfc.document.proof.print.CorrPrint;
import com.drasalor.lago.lfc.document.proof.utils.CorrectionDocUtils;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.services.LFSRequestDescriptor;
import com.drasalor.lago.lfc.services.RestUrlFactory;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.webservices.base.CommonServiceParams;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.config.LWSCommonConfig;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.corrdocs.CorrDocsLoader;
import com.drasalor.webservices.common.transfers.enums.CorrDocsPrintMode;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionDocumentPrintTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionListPrintTO;
import com.drasalor.webservices.common.transfers.objects.rest.SimpleKeyListModel;
import com.drasalor.webservices.common.transfers.objects.rest.SimpleKeyValueModel;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Path("/CorrectionDocuments")
public class CorrectionDocumentsResource {

    /**
     * Picks the locale for error messages and titles: the session user's locale when session, user
     * and locale are all set, otherwise the request's locale, and the JVM default when there is no
     * request either.
     */
    private Locale getLocale(HttpServletRequest request, LWSSession session) {
        if (session != null && session.getLagoUser() != null && session.getLagoUser().getLocale() != null) {
            return session.getLagoUser().getLocale();
        } else {
            return request != null ? request.getLocale() : Locale.getDefault();
        }
    }

    /**
     * Same as certificateFT but with an empty file type, which leaves the choice of file type to
     * the checks there.
     */
    @GET
    @Path("certificate")
    @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response openCertificate(
            @Context HttpServletRequest request,
            @HeaderParam("sid") String sid,
            @QueryParam("kdcKey") int kdckeyi,
            @QueryParam("sdsKey") int sdskeyi
    ) {
        return openCertificateFT(request, sid, kdckeyi, sdskeyi, "");
    }

    /**
     * Builds, but does not fetch, the LFS URL of the correction document or snapshot and appends
     * the browser proof plugin parameters as its query string. If no row exists for kdcKey and
     * sdsKey, the answer is an OK response without entity and with the download name nonname.pdf.
     */
    @GET
    @Path("certificateFT")
    @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response openCertificateFT(
            @Context HttpServletRequest request,
            @HeaderParam("sid") String sid,
            @QueryParam("kdcKey") int kdckeyi,
            @QueryParam("sdsKey") int sdskeyi,
            @QueryParam("fileType") String fileTypeValue
    ) {
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        final Locale locale = getLocale(request, session);
        LFSRequestDescriptor lfsReqDescr;
        try {
            RESTUtils.checkSession(session);
            // lfsReqDescr stays null until a row is found, and the Content-Disposition below
            // relies on that to fall back to nonname.pdf.
            lfsReqDescr = null;
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }

        try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
            String remoteFilePath = null;
            final KdcData kdcData = DataSetTools.getRow(sqlAccess, new KdcKeyObj(kdckeyi, sdskeyi));
            if (kdcData != null) {
                LWSCommonConfig commonConfig = LWSServletInstance.getInstance().getCommonConfig();
                IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);

                CorrDocsLoader cdl = new CorrDocsLoader(sqlAccess, masterAccessor.getRightsChecker());

                // The plugin string is built from the remote database URL and name, the LFS config
                // name, the HTTP log level, the cache log flag, and the master accessor's user
                // name and password.
                String pluginString = cdl.getBrowserProofPluginString(kdcData.createKeyObj(),
                        commonConfig.getRemoteDBUrl(),
                        commonConfig.getRemoteDBName(),
                        commonConfig.getLfsConfigName(),
                        commonConfig.getLfsHttpLogLevel(),
                        commonConfig.isLfsCacheLog(),
                        masterAccessor.getUserName(),
                        masterAccessor.getUserPassword()
                );

                // unknown or unsupported file types fall back to correction document or snapshot
                FileTypes fileTypesEnum = FileTypes.getEnum(fileTypeValue);
                // For example, a fileType that maps to none of the three accepted types becomes
                // TYPE_COR when sdsKey is 0 and TYPE_SNPSHT when sdsKey is 7. An explicit snapshot
                // JPEG request is kept as given.
                if (!FileTypes.TYPE_COR.equals(fileTypesEnum) && !FileTypes.TYPE_SNPSHT.equals(fileTypesEnum) && !FileTypes.TYPE_SNPJPG.equals(fileTypesEnum)) {
                    fileTypesEnum = sdskeyi == 0 ? FileTypes.TYPE_COR : FileTypes.TYPE_SNPSHT;
                }

                // The id passed to LFS depends on sdsKey, not on the chosen file type: kdckeyi
                // when sdsKey is 0, otherwise the snapshot key stored in the row. So TYPE_COR
                // requested with sdsKey 7 still addresses the snapshot key.
                lfsReqDescr = new LFSRequestDescriptor(fileTypesEnum, sdskeyi == 0 ? kdckeyi : kdcData.getKdcsnpkeyi());
                lfsReqDescr.setSessionId(sid);
                String baseUrlInDeployment = RESTUtils.getBaseUrl(request);
                PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
                // The URL is built from this deployment's base URL, the descriptor carrying the
                // session id, and the application's PwCrypt instance. The plugin parameters follow
                // after a question mark.
                remoteFilePath = RestUrlFactory.getLfsUrl(baseUrlInDeployment, lfsReqDescr, pwCrypt) + "?" + pluginString;
            }

            // The URL string itself is the response entity. The download name comes from the
            // descriptor when one was built.
            return Response.ok(remoteFilePath).header("Content-Disposition", CommonServiceParams.
                    getContentDispositionValue(lfsReqDescr != null ? lfsReqDescr.getDownloadName() : "nonname.pdf")).build();
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to exceute rest call.", e);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, e, locale);
        }
    }

    /**
     * Fetches the proof or snapshot PDF through this deployment's own LFS URL, stamps the
     * evaluated title and the print options from the body onto it, and writes the result to a file
     * whose path CorrDocsResourceHelper chooses.
     */
    @POST
    @Path("print/document/{kdcKey}/{sdsKey}")
    @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    /**
     * Prints the correction document into a temporary file and returns a link to it
     */
    public Response printDocument(
            @Context HttpServletRequest request,
            @HeaderParam("sid") String sid,
            @PathParam("kdcKey") int kdcKey,
            @PathParam("sdsKey") int sdsKey,
            CorrectionDocumentPrintTO to
    ) {
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        final Locale locale = getLocale(request, session);
        SimpleKeyValueModel modelToReturn = null;
        String fileNameToDownload = null;
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }

        try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
            KdcData kdcData = DataSetTools.getRow(sqlAccess, new KdcKeyObj(kdcKey, sdsKey));
            // When no row matches, nothing is written, and the response is OK with a null model
            // and a Content-Disposition built from a null file name.
            if (kdcData != null) {
                // Unlike certificateFT, there is no file type choice here: sdsKey 0 gives TYPE_COR
                // for kdcKey, and any other value gives TYPE_SNPSHT for the row's snapshot key.
                LFSRequestDescriptor lfsRequestDescriptor = new LFSRequestDescriptor(sdsKey == 0 ? FileTypes.TYPE_COR : FileTypes.TYPE_SNPSHT, sdsKey == 0 ? kdcKey : kdcData.getKdcsnpkeyi());
                lfsRequestDescriptor.setSessionId(sid);
                String baseUrlInDeployment = RESTUtils.getBaseUrl(request);
                PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
                String proofFileUrl = RestUrlFactory.getLfsUrl(baseUrlInDeployment, lfsRequestDescriptor, pwCrypt);
                IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);
                IAccessor configAccessor = masterAccessor.
                        getMasterDataAccessor().
                        getGlobalCentralConfigAccessor();
                // The print settings come from the global central config reached through the
                // session's master accessor. They supply the title font name and size and feed the
                // title evaluation below.
                CorrectionDocUtils.CorrDocPrintSettings corrDocPrintSettings = CorrectionDocUtils.loadCorrDocPrintSettings(configAccessor);
                // Both streams are closed after the copy, in reverse order of opening. The source
                // PDF is read through a URL connection to the LFS URL built above, not from disk.
                try (InputStream pdfIs = URI.create(proofFileUrl).toURL().openStream();
                        InputStream docToShow = CorrDocumentPrinter.putContentIntoPdf(
                                pdfIs,
                                corrDocPrintSettings.getTitleFontName(),
                                corrDocPrintSettings.getTitleFontSize(),
                                CorrectionDocUtils.evaluateCorrDocPrintTitle(
                                        corrDocPrintSettings,
                                        new PlaceholderDataProviderCursorFactory(sqlAccess),
                                        locale,
                                        kdcData,
                                        CorrDocsResourceHelper.getPlaceholderEvaluationContext(sqlAccess, kdcData)
                                ),
                                to)
                ) {
                    // The helper supplies both the local path written here and the URL returned to
                    // the client.
                    FileNameAndUrl fileNameAndUrl = CorrDocsResourceHelper.fileNameAndUrl(kdcKey, sdsKey, sqlAccess, request);
                    String urlToReturn = fileNameAndUrl.getUrl();
                    fileNameToDownload = fileNameAndUrl.getFileName();
                    File fileToWrite = new File(fileNameToDownload);
                    // If a file already exists at that path, it is overwritten instead of the copy
                    // failing with FileAlreadyExistsException.
                    Files.copy(docToShow, fileToWrite.toPath(), StandardCopyOption.REPLACE_EXISTING);

                    // The file is registered for deletion at session end rather than deleted here,
                    // so it is still on disk when the client follows the returned URL.
                    CorrDocsResourceHelper.addFileToDeleteOnSessionEnd(session, fileToWrite);

                    modelToReturn = new SimpleKeyValueModel();
                    modelToReturn.setValue(urlToReturn);
                }
            }
            return Response.ok(modelToReturn).header("Content-Disposition", CommonServiceParams.getContentDispositionValue(fileNameToDownload)).build();
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to exceute rest call.", e);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, e, locale);
        }
    }

    /**
     * Renders the correction list entries sent in the body straight into the target file through
     * CorrPrint, with a page title evaluated from the document's placeholders.
     */
    @POST
    @Path("print/corrections2/{kdcKey}/{sdsKey}")
    @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    /**
     * Prints the correction list into a temporary file and returns a link to it
     */
    public Response printCorrections(
            @Context HttpServletRequest request,
            @HeaderParam("sid") String sid,
            @PathParam("kdcKey") int kdcKey,
            @PathParam("sdsKey") int sdsKey,
            CorrectionListPrintTO to
    ) {
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        final Locale locale = getLocale(request, session);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }

        try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
            String filePath = null;
            SimpleKeyValueModel model = null;
            KdcData kdcData = DataSetTools.getRow(sqlAccess, new KdcKeyObj(kdcKey, sdsKey));
            if (kdcData != null) {
                // The target path is fixed before printing because CorrPrint writes to that path
                // itself. No temporary copy is made.
                FileNameAndUrl fileNameAndUrl = CorrDocsResourceHelper.fileNameAndUrl(kdcKey, sdsKey, sqlAccess, request);
                filePath = fileNameAndUrl.getFileName();
                // This config accessor comes from a master data accessor created on this request's
                // cursor, not from the session's master accessor as in printDocument.
                IAccessor configAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAccess).getGlobalCentralConfigAccessor();
                CorrectionDocUtils.CorrDocPrintSettings corrDocPrintSettings = CorrectionDocUtils.loadCorrDocPrintSettings(configAccessor);
                String plchPageTitleTemplate = CorrectionDocUtils.evaluateCorrListPrintTitle(
                        corrDocPrintSettings,
                        new PlaceholderDataProviderCursorFactory(sqlAccess),
                        locale,
                        kdcData,
                        CorrDocsResourceHelper.getPlaceholderEvaluationContext(sqlAccess, kdcData)
                );
                // CorrPrint is given the maximum cell length that the helper reads through this
                // cursor.
                CorrPrint corrPrint = new CorrPrint(CorrDocsResourceHelper.maxCellLength(sqlAccess));
                corrPrint.printCorrectionList(filePath, to.getParams(), to.getKorDataTOMap(), locale, plchPageTitleTemplate);

                // As in printDocument, the printed file stays on disk until the session ends.
                CorrDocsResourceHelper.addFileToDeleteOnSessionEnd(session, new File(filePath));

                model = new SimpleKeyValueModel();
                model.setValue(fileNameAndUrl.getUrl());
            }
            // A missing row gives an OK response with a null model and a null file name for
            // Content-Disposition.
            return Response.ok(model).header("Content-Disposition", CommonServiceParams.getContentDispositionValue(filePath)).build();
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to exceute rest call.", e);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, e, locale);
        }
    }

    /**
     * Collects PDFs for the documents and print mode into filesToMerge, merges them into one file
     * and returns its URL. The collected intermediate files are deleted in the finally block,
     * while the merged file is kept until the session ends.
     */
    @POST
    @Path("print/documents/{printModeName}")
    @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    /**
     * Merges the PDF files generated for the print mode into one file and returns a link to it
     */
    public Response printCorrectionDocuments(
            @Context HttpServletRequest request,
            @HeaderParam("sid") String sid,
            @PathParam("printModeName") String printModeName,
            SimpleKeyListModel dokKeyListModel
    ) {
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        final Locale locale = getLocale(request, session);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }
        // The path segment must match a CorrDocsPrintMode constant name exactly, case included.
        final CorrDocsPrintMode printMode = CorrDocsPrintMode.valueOf(printModeName);
        // This list is shared: populatePdfFilesForPrintMode adds to it, mergePdfFiles reads it,
        // and the finally block deletes what it holds.
        ArrayList<File> filesToMerge = new ArrayList<>();
        try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
            IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);
            IAccessor configAccessor = masterAccessor.
                    getMasterDataAccessor().
                    getGlobalCentralConfigAccessor();
            // The correction list column layout is read only for the two list-printing modes,
            // CORRLISTS and CORRDOCS_CORRLISTS, and only when a config accessor exists. Otherwise
            // it stays null.
            String columnConfig = null;
            if (configAccessor != null) {
                if (printMode == CorrDocsPrintMode.CORRLISTS
                        || printMode == CorrDocsPrintMode.CORRDOCS_CORRLISTS) {
                    columnConfig = configAccessor.getValue(
                            "LAGO",
                            "WebProof",
                            "CorrectionListPrintColumns");
                }
            }
            // The per-user temporary directory comes from the master accessor and is passed on to
            // populatePdfFilesForPrintMode with the other collaborators below.
            File userTmpDir = CorrDocsResourceHelper.userTempDirectory(masterAccessor);
            CorrPrint corrPrint = new CorrPrint(CorrDocsResourceHelper.maxCellLength(sqlAccess));
            CorrDocumentLoader corrDocumentLoader = new CorrDocumentLoader(sqlAccess);
            // A session without a user yields a null user name rather than an exception.
            LagoUser lagoUser = session != null ? session.getLagoUser() : null;
            String userName = lagoUser != null ? lagoUser.getName() : null;
            DataSetLoader loader = new DataSetLoader(sqlAccess);
            DocumentsMerger documentsMerger = new DocumentsMerger(sqlAccess, masterAccessor);

            final List<DokInfo> dokInfos = CorrDocsResourceHelper.loadDokInfos(loader, dokKeyListModel, documentsMerger);

            // When the helper yields no document info, the answer is 204 with no body.
            if (dokInfos.isEmpty()) {
                return Response.noContent().build();
            }
            // Only the first document supplies the kav and kat data used for the whole print and
            // passed to the merge, so the order of keys in the request matters.
            DokInfo firstDokInfo = dokInfos.get(0);
            DokData dokData = firstDokInfo.getDokData();
            // Kav is loaded through the first document's dokkavkeyi, and kat through that kav's
            // kavkatkeyi.
            KavData kavData = loader.load(new KavKeyObj(dokData.getDokkavkeyi()));
            KatData katData = loader.load(new KatKeyObj(kavData.getKavkatkeyi()));

            PlaceholderDataProviderCursorFactory plchDataProvider = new PlaceholderDataProviderCursorFactory(sqlAccess);

            CorrectionDocUtils.CorrDocPrintSettings corrDocPrintSettings = CorrectionDocUtils.loadCorrDocPrintSettings(configAccessor);
            CorrDocsResourceHelper.populatePdfFilesForPrintMode(
                    request,
                    sid,
                    printMode,
                    session,
                    filesToMerge,
                    sqlAccess,
                    columnConfig,
                    userTmpDir,
                    corrPrint,
                    corrDocumentLoader,
                    userName,
                    loader,
                    dokInfos,
                    katData,
                    plchDataProvider,
                    corrDocPrintSettings
            );

            // If the mode produced no file at all, the request fails with DOC_NOT_FOUND, which the
            // catch below turns into a 500 carrying this message.
            if (filesToMerge.isEmpty()) {
                throw new ComoException("Cannot genarate any pdf-file!", ErrorType.DOC_NOT_FOUND);
            }

            FileNameAndUrl targetFileNameAndUrl = CorrDocsResourceHelper.mergePdfFiles(
                    request,
                    filesToMerge,
                    loader,
                    documentsMerger,
                    firstDokInfo,
                    dokData,
                    kavData,
                    katData);
            // Only the merged result is kept for the session. The parts are removed in finally.
            CorrDocsResourceHelper.addFileToDeleteOnSessionEnd(session, new File(targetFileNameAndUrl.getFileName()));

            SimpleKeyValueModel model = new SimpleKeyValueModel();
            model.setValue(targetFileNameAndUrl.getUrl());
            // The download name is the last path segment of the returned URL. For example, a URL
            // ending in /tmp/abc.pdf gives abc.pdf.
            String[] splits = targetFileNameAndUrl.getUrl().split("/");
            String outputFile = splits[splits.length - 1];
            return Response.ok(model).header("Content-Disposition", CommonServiceParams.getContentDispositionValue(outputFile)).build();
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to exceute rest call.", e);
            // Unlike the other endpoints, this error response also passes the exception message
            // explicitly.
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, e.getMessage(), e, locale);
        } finally {
            // Runs after the 204 return, after success and after errors alike, so the intermediate
            // PDFs are removed whenever the cursor block is left.
            CorrDocsResourceHelper.deleteTemporaryPdfFiles(filesToMerge);
        }
    }

}
