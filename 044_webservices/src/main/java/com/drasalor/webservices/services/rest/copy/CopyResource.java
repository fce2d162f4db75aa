package com.drasalor.webservices.services.rest.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.article.copy.ArticleCopier;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.catalog.CatalogCopier;
import com.drasalor.lago.lfc.catalog.CatalogCopySettings;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.document.copy.DocumentCopier;
import com.drasalor.lago.lfc.document.copy.DocumentCopySettings;
import com.drasalor.lago.lfc.document.copy.DocumentsCopiedChangeLog;
import com.drasalor.lago.lfc.element.ElementEquivalencyHandler;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopier;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.config.LWSCommonConfig;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.async.AsyncExecutor;
import com.drasalor.webservices.common.async.AsyncMethodRunner;
import com.drasalor.webservices.common.async.AsyncProcess;
import com.drasalor.webservices.common.async.AsyncResultGetter;
import com.drasalor.webservices.common.async.AsyncStateGetter;
import com.drasalor.webservices.common.transfers.converters.ArticleCopySettingsConverter;
import com.drasalor.webservices.common.transfers.converters.ElementCopySettingsConverter;
import com.drasalor.webservices.common.transfers.objects.ArticleCopySettingsTO;
import com.drasalor.webservices.common.transfers.objects.ElementCopySettingsTO;
import com.drasalor.webservices.common.transfers.objects.TaskStatusTO;
import com.drasalor.webservices.common.transfers.tools.CMProgressMonitorTaskStatusAdapter;
import com.drasalor.webservices.common.transfers.tools.UtilsCompress;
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
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * REST endpoints under /copy for copying catalogs, documents, elements and articles. Each copy
 * call only starts a background process and answers with its integer result at once. The state and
 * binary change log of that process are then polled through isReady, getStatus and getResult,
 * which look a process up by processId within the same session id.
 */
@Path("/copy")
public class CopyResource extends BaseResource {

    public CopyResource(@Context HttpServletRequest request) {
        super(request);
    }

    /**
     * Creates a copy of a given catalog (KatData).
     * 
     * @param request
     *            http request, needed for streaming data
     * @param catTypeVariantsIntArrayTO
     *            list with selected catalog variants
     * @param stdCatTypeVariant
     *            target catalog variant for new copies
     * @param assignedCatsIntArrayTO
     *            catalogs (KatKey) assigned to new catalog
     * @param assignedWorkgroupsIntArrayTO
     *            workgroups (AgrKey) assigned to new catalog
     * @param addLayoutVariantsStringArrayTO
     *            template layout sets to copy with catalog
     * @param workingPlan
     *            working plan assigned to new catalog
     * @param resetDocumentStatus
     *            whether to reset the status of documents inside new catalog
     * @param copyComponents
     *            whether to copy referenced components when copying elements for selected documents
     * @param copyMasterPageComponents
     *            whether to copy referenced components when copying elements for the master page
     *            (defines elements for all new documents)
     * @param copyDocumentFiles
     *            whether to copy document folder content of selected documents
     * @param copyArticles
     *            whether to copy articles referenced by element
     * @param copyOnlyDocStuff
     *            when copying documents, whether to only copy root objects DOK and DSK without
     *            referenced objects (pages, elements)
     * @param elementFieldsToClearIntArrayTO
     *            element fields to clear if elements are copied
     * @param documentFieldsToClearIntArrayTO
     *            document fields to clear if documents are copied
     * @param pageFieldsToClearIntArrayTO
     *            page fields to clear if pages are copied
     * @param sid
     *            session id
     *
     * @return httpresponse: 200 if successful, exception response if error occured
     */
    @PUT
    @Path("catalog")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_JSON)
    public Response copyCatalog(@Context HttpServletRequest request,
            @QueryParam("catTypeVariantsIntArrayTO") String catTypeVariantsIntArrayTO,
            @QueryParam("stdCatTypeVariant") int stdCatTypeVariant,
            @QueryParam("assignedCatsIntArrayTO") String assignedCatsIntArrayTO,
            @QueryParam("assignedWorkgroupsIntArrayTO") String assignedWorkgroupsIntArrayTO,
            @QueryParam("addLayoutVariantsStringArrayTO") String addLayoutVariantsStringArrayTO,
            @QueryParam("workingPlan") int workingPlan,
            @QueryParam("resetDocumentStatus") boolean resetDocumentStatus,
            @QueryParam("copyComponents") boolean copyComponents,
            @QueryParam("copyMasterPageComponents") boolean copyMasterPageComponents,
            @QueryParam("copyDocumentFiles") boolean copyDocumentFiles,
            @QueryParam("copyArticles") boolean copyArticles,
            @QueryParam("copyOnlyDocStuff") boolean copyOnlyDocStuff,
            @QueryParam("elementFieldsToClearIntArrayTO") String elementFieldsToClearIntArrayTO,
            @QueryParam("documentFieldsToClearIntArrayTO") String documentFieldsToClearIntArrayTO,
            @QueryParam("pageFieldsToClearIntArrayTO") String pageFieldsToClearIntArrayTO, @HeaderParam("sid") String sid) {

        return execute(sid, (session, sqlAcc) -> {
            try (ServletInputStream is = request.getInputStream()) {
                // The request body is read here, on the request thread, before the work is
                // submitted. The stream is closed when this try block ends, so the background
                // doCall can only use the already unmarshalled dataSets.
                DataSetArrayBinary dataSets = DataSetArrayBinary.unmarshal(is);
                // Returns as soon as the process is submitted. The copy runs later in doCall, so
                // failures inside it are not reported in this response.
                Integer result = RESTServiceWrapper.executeStateful(sid, new AsyncMethodRunner<Integer>() {

                    @Override
                    protected Integer dispatch(AsyncExecutor exec) throws Exception {
                        return exec.submit(new AsyncProcess() {

                            @Override
                            protected Object doCall() throws Exception {
                                // The background work opens its own cursor, closed when doCall
                                // returns or throws. This inner sqlAcc shadows the cursor handed
                                // to the execute lambda, which this process does not use.
                                try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
                                    // Only the first new item of the unmarshalled body is used as
                                    // the source catalog.
                                    KatData sourceCatalog = dataSets.getNewItem(KatData.class);
                                    CatalogCopySettings settings = new CatalogCopySettings();
                                    settings.sourceCatalog = sourceCatalog;
                                    // The variant and assigned catalog and workgroup lists arrive
                                    // as encoded single-key int arrays. A value the decoder cannot
                                    // read fails the background process, not this request.
                                    settings.variants = UtilsCompress
                                            .decodeDataSetKey1Array(catTypeVariantsIntArrayTO, KvtKeyObj.class);
                                    // A missing int query parameter arrives as 0 in JAX-RS. Here
                                    // it is still wrapped in a key, unlike copyDocument, which
                                    // maps a working plan of 0 to null.
                                    settings.defaultVariant = new KvtKeyObj(stdCatTypeVariant);
                                    settings.assignedCatalogs = UtilsCompress
                                            .decodeDataSetKey1Array(assignedCatsIntArrayTO, KatKeyObj.class);
                                    settings.assignedWorkgroups = UtilsCompress
                                            .decodeDataSetKey1Array(assignedWorkgroupsIntArrayTO, AgrKeyObj.class);
                                    settings.additionalLayoutVariants = UtilsCompress.decodeStringArray(addLayoutVariantsStringArrayTO);
                                    // Always set, even when workingPlan is 0.
                                    settings.workingPlan = new AbpKeyObj(workingPlan);
                                    settings.resetDocumentStatus = resetDocumentStatus;
                                    settings.copyComponents = copyComponents;
                                    settings.copyMasterPageComponents = copyMasterPageComponents;
                                    settings.copyDocumentFiles = copyDocumentFiles;
                                    settings.copyArticles = copyArticles;
                                    settings.copyOnlyDocStuff = copyOnlyDocStuff;
                                    settings.elementFieldsToClear = UtilsCompress.decodeIntArray(elementFieldsToClearIntArrayTO);
                                    settings.documentFieldsToClear = UtilsCompress.decodeIntArray(documentFieldsToClearIntArrayTO);
                                    settings.pageFieldsToClear = UtilsCompress.decodeIntArray(pageFieldsToClearIntArrayTO);
                                    LWSCommonConfig lwsConfig = LWSServletInstance.getInstance().getCommonConfig();
                                    // The copier is given the configured LFS URL and the session
                                    // user's name and password. The session is read through exec,
                                    // not taken from the execute lambda.
                                    settings.lfsURL = lwsConfig.getLfsUrl();
                                    settings.lfsUser = exec.getSession().getLagoUser().getName();
                                    settings.lfsPasswd = exec.getSession().getLagoUser().getPassword();
                                    // Progress reported by the copier goes into this process's
                                    // state, which getStatus and isReady read.
                                    CatalogCopier copier = new CatalogCopier(sqlAcc, new CMProgressMonitorTaskStatusAdapter(getState()),
                                            exec.getSession().getLagoUser().getLocale());
                                    KatData newData = copier.copy(settings);
                                    // Runs only after copy has returned. If the copy throws, no
                                    // stamp is set.
                                    new StampTools(sqlAcc).setStamp(StampTools.STAMP_TYPES);
                                    // The new catalog is the only entry, in the new list; the
                                    // other two lists are passed as null.
                                    return new DataSetArrayBinary(null, Arrays.asList(newData), null);
                                }
                            }
                        });
                    }
                });
                // The integer from dispatch is sent back as plain text.
                return Response.ok(result.toString()).build();
            }
        });
    }

    /**
     * Creates copies of given documents (DokKey).
     * 
     * @param request
     *            http request
     * @param docKeyPairIntArrayTO
     *            list of documents to copy
     * @param kavKeyIntArrayTO
     *            target catalogs for new documents
     * @param insertAt
     *            page number at which documents will be inserted
     * @param copyFiles
     *            whether to copy document folder content of selected documents
     * @param copyElementsAndArticles
     *            copy elements and articles
     * @param setDefTempl
     *            whether to set default document template
     * @param closeGaps
     *            whether page gaps should be filled
     * @param markOldElesAsDel
     *            whether to deactivate existing elements
     * @param docFieldsToClearIntArrayTO
     *            document fields to clear
     * @param pageFieldsToClearIntArrayTO
     *            page fields to clear
     * @param elementFieldsToClearIntArrayTO
     *            element fields to clear
     * @param workingPlan
     *            working plan for new documents
     * @param resetStatus
     *            whether to reset document status
     * @param copyMode
     *            different modes for copying, ex. with or without elements
     * @param documentTemplate
     *            document template for new documents
     * @param documentOwner
     *            document owner for new documents
     * @param copyUserAssignments
     *            whether to copy user assignments
     * @param copyPrices
     *            whether to copy price fields
     * @param sid
     *            session id
     *
     * @return httpresponse: 200 if successful, exception response if error occured
     */
    @PUT
    @Path("document")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response copyDocument(@Context HttpServletRequest request,
            @QueryParam("docKeyPairIntArrayTO") String docKeyPairIntArrayTO,
            @QueryParam("kavKeyIntArrayTO") String kavKeyIntArrayTO, @QueryParam("insertAt") int insertAt,
            @QueryParam("copyFiles") boolean copyFiles,
            @QueryParam("copyElementsAndArticles") boolean copyElementsAndArticles,
            @QueryParam("setDefTempl") boolean setDefTempl, @QueryParam("closeGaps") boolean closeGaps,
            @QueryParam("markOldElesAsDel") boolean markOldElesAsDel,
            @QueryParam("docFieldsToClearIntArrayTO") String docFieldsToClearIntArrayTO,
            @QueryParam("pageFieldsToClearIntArrayTO") String pageFieldsToClearIntArrayTO,
            @QueryParam("elementFieldsToClearIntArrayTO") String elementFieldsToClearIntArrayTO,
            @QueryParam("workingPlan") int workingPlan,
            @QueryParam("resetStatus") boolean resetStatus, @QueryParam("copyMode") int copyMode,
            @QueryParam("documentTemplate") int documentTemplate,
            @QueryParam("documentOwner") String documentOwner,
            @QueryParam("copyUserAssignments") boolean copyUserAssignments, @QueryParam("copyPrices") boolean copyPrices,
            @HeaderParam("sid") String sid) {

        // Same pattern as copyCatalog, but there is no request body; every input comes from query
        // parameters.
        return execute(sid, (session, sqlAcc) -> {
            Integer result = RESTServiceWrapper.executeStateful(sid, new AsyncMethodRunner<Integer>() {

                @Override
                protected Integer dispatch(AsyncExecutor exec) throws Exception {
                    return exec.submit(new AsyncProcess() {

                        @Override
                        protected Object doCall() throws Exception {
                            try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
                                // copyMode is passed as a raw int, and the mapping of unknown
                                // values is left to CopyMode.getEnum.
                                DocumentCopySettings settings = new DocumentCopySettings(CopyMode.getEnum(copyMode));
                                settings.startingPage = insertAt;
                                settings.copyDocumentFiles = copyFiles;
                                settings.copyElementsAndArticles = copyElementsAndArticles;
                                settings.setTemplateToCatDefault = setDefTempl;
                                settings.fillPageGaps = closeGaps;
                                settings.deactivateExistingElements = markOldElesAsDel;
                                settings.documentFieldsToClear = UtilsCompress.decodeIntArray(docFieldsToClearIntArrayTO);
                                settings.pageFieldsToClear = UtilsCompress.decodeIntArray(pageFieldsToClearIntArrayTO);
                                settings.elementFieldsToClear = UtilsCompress.decodeIntArray(elementFieldsToClearIntArrayTO);
                                // A working plan of 0, which is also what an absent parameter
                                // gives, means none and becomes null.
                                settings.workingPlan = workingPlan != 0 ? new AbpKeyObj(workingPlan) : null;
                                settings.resetDocumentStatus = resetStatus;
                                LWSCommonConfig lwsConfig = LWSServletInstance.getInstance().getCommonConfig();
                                settings.lfsURL = lwsConfig.getLfsUrl();
                                settings.lfsUser = exec.getSession().getLagoUser().getName();
                                settings.lfsPasswd = exec.getSession().getLagoUser().getPassword();
                                // A template of 0 leaves the settings' own default untouched.
                                if (documentTemplate != 0) {
                                    settings.documentTemplate = new VgbKeyObj(documentTemplate);
                                }
                                // A null or empty owner leaves the settings' own default
                                // untouched.
                                if (documentOwner != null && documentOwner.length() > 0) {
                                    settings.documentOwner = documentOwner;
                                }
                                settings.copyUserAssignments = copyUserAssignments;
                                settings.copyPrices = copyPrices;
                                // Progress is a single unit: 0 of 1 until the copy returns, then 1
                                // of 1. There is no finer progress while documents are copied.
                                getState().setTotalWork(1);
                                DocumentCopier copier = new DocumentCopier(sqlAcc);
                                // Source documents are decoded as two-part keys, while target
                                // catalog variants are decoded as single-part keys.
                                DocumentsCopiedChangeLog changeLog = copier.copy(
                                        UtilsCompress.decodeDataSetKey2Array(docKeyPairIntArrayTO, DokKeyObj.class),
                                        UtilsCompress.decodeDataSetKey1Array(kavKeyIntArrayTO, KavKeyObj.class),
                                        settings);
                                getState().setDoneWork(1);
                                DataSetArrayBinary result = new DataSetArrayBinary();
                                // Either array in the change log may be null and is then skipped.
                                // New document keys come before new article keys in the new list.
                                if (changeLog.getDocumentKeys() != null) {
                                    result.getNewList().addAll(Arrays.asList(changeLog.getDocumentKeys()));
                                }
                                if (changeLog.getNewArticles() != null) {
                                    result.getNewList().addAll(Arrays.asList(changeLog.getNewArticles()));
                                }
                                return result;
                            }
                        }
                    });
                }
            });
            return Response.ok(result.toString()).build();
        });
    }

    /**
     * Creates copies of a given elements (ProKey)
     *
     * @param request
     *            http request
     * @param sourceElementsPairIntArrayTO
     *            list of elements to be copied.
     * @param targetVariantsIntArrayTO
     *            variants where new elements will be placed
     * @param allocateNewElementKeys
     *            whether to allocate a new elekey for element copies
     * @param copyComponents
     *            whether to copy components when creating new element copies
     * @param copyArticleAssignments
     *            whether to copy article assignments when creating new element copies
     * @param copyMissingArticles
     *            whether to copy missing articles when creating new element copies
     * @param completeGroups
     *            whether to complete given element groups
     * @param addGroups
     *            whether to add groups when copying the equivalent structure
     * @param magicGroupStructure
     *            whether to copy equivalent page structure (uses ElementEquivalencyHandler)
     * @param unplaceComponents
     *            whether components should be unplaced
     * @param copyPrices
     *            whether to copy price values
     * @param resetWorkpage
     *            whether the workpage should be reset
     * @param elementClearFieldsIntArrayTO
     *            element fields to clear
     * @param copyMode
     *            different modes for copying, ex. with or without elements
     * @param sid
     *            session id
     *
     * @return httpresponse: 200 if successful, exception response if error occured
     */
    @PUT
    @Path("element")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response copyElement(@Context HttpServletRequest request,
            @QueryParam("sourceElementsPairIntArrayTO") String sourceElementsPairIntArrayTO,
            @QueryParam("targetVariantsIntArrayTO") String targetVariantsIntArrayTO,
            @QueryParam("allocateNewElementKeys") boolean allocateNewElementKeys,
            @QueryParam("copyComponents") boolean copyComponents,
            @QueryParam("copyArticleAssignments") boolean copyArticleAssignments,
            @QueryParam("copyMissingArticles") boolean copyMissingArticles,
            @QueryParam("completeGroups") boolean completeGroups,
            @QueryParam("addGroups") boolean addGroups, @QueryParam("magicGroupStructure") boolean magicGroupStructure,
            @QueryParam("unplaceComponents") boolean unplaceComponents, @QueryParam("copyPrices") boolean copyPrices,
            @QueryParam("resetWorkpage") boolean resetWorkpage,
            @QueryParam("elementClearFieldsIntArrayTO") String elementClearFieldsIntArrayTO,
            @QueryParam("copyMode") int copyMode, @HeaderParam("sid") String sid) {

        return execute(sid, (session, sqlAcc) -> {
            Integer result = RESTServiceWrapper.executeStateful(sid, new AsyncMethodRunner<Integer>() {

                @Override
                protected Integer dispatch(AsyncExecutor exec) throws Exception {
                    return exec.submit(new AsyncProcess() {

                        @Override
                        protected Object doCall() throws Exception {
                            try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
                                // copyMode is passed as a raw int, and the mapping of unknown
                                // values is left to CopyMode.getEnum.
                                ElementCopySettings settings = new ElementCopySettings(CopyMode.getEnum(copyMode));
                                settings.allocateNewElementKeys = allocateNewElementKeys;
                                settings.copyComponents = copyComponents;
                                settings.copyArticleAssignments = copyArticleAssignments;
                                settings.copyMissingArticles = copyMissingArticles;
                                // completeGroups is used twice: as copyGroups here, and as an
                                // explicit argument to the equivalency handler below.
                                settings.copyGroups = completeGroups;
                                settings.elementClearFields = UtilsCompress.decodeIntArray(elementClearFieldsIntArrayTO);
                                // Always true; there is no query parameter for it.
                                settings.reactivateElements = true;
                                settings.unplaceComponents = unplaceComponents;
                                settings.copyPrices = copyPrices;
                                settings.resetWorkpage = resetWorkpage;
                                getState().setTotalWork(1);
                                ElementChangeLog changes;
                                // addGroups only takes effect in this branch. When
                                // magicGroupStructure is false, it is ignored.
                                if (magicGroupStructure) {
                                    ElementEquivalencyHandler tool = new ElementEquivalencyHandler(sqlAcc);
                                    changes = tool.copy(
                                            UtilsCompress.decodeDataSetKey2Array(sourceElementsPairIntArrayTO, ProKeyObj.class),
                                            UtilsCompress.decodeDataSetKey1Array(targetVariantsIntArrayTO, KavKeyObj.class),
                                            settings, completeGroups, addGroups, true, false);
                                } else {
                                    ElementCopier copier = new ElementCopier(sqlAcc);
                                    // When magicGroupStructure is false, the plain copier gets
                                    // only the settings, so addGroups has no effect.
                                    changes = copier.copy(
                                            UtilsCompress.decodeDataSetKey2Array(sourceElementsPairIntArrayTO, ProKeyObj.class),
                                            UtilsCompress.decodeDataSetKey1Array(targetVariantsIntArrayTO, KavKeyObj.class),
                                            settings);
                                }
                                getState().setDoneWork(1);
                                DataSetArrayBinary result = new DataSetArrayBinary();
                                // Save list holds the reactivated element keys, and delete list
                                // holds the article keys reported invalid.
                                result.setSaveList(changes.getActivatedProKeys());
                                List<AbstractDataSet> newKeys = new ArrayList<>();
                                // The new list is filled in this order: element keys, then
                                // component keys, then article keys.
                                newKeys.addAll(changes.getNewProKeys().keyList());
                                newKeys.addAll(changes.getNewComponentKeys().keyList());
                                newKeys.addAll(changes.getNewArtKeys().keyList());
                                result.setNewList(newKeys);
                                List<AbstractDataSet> deleteKeys = new ArrayList<>();
                                deleteKeys.addAll(changes.getInvalidArticleKeys());
                                result.setDelList(deleteKeys);
                                return result;
                            }
                        }

                    });
                }
            });
            return Response.ok(result.toString()).build();
        });
    }

    /**
     * Creates copies of a given article (ArtKey)
     *
     * @param request
     *            http request
     * @param sourceArticlesPairIntArrayTO
     *            list of articles to be copied.
     * @param targetVariantsIntArrayTO
     *            variants where new articles will be placed
     * @param articleCopySettingsTO
     *            ArticleCopySettings
     * @param elementCopySettingsTO
     *            ElementCopySettings
     * @param sid
     *            session id
     *
     * @return httpresponse: 200 if successful, exception response if error occured
     */
    @PUT
    @Path("article")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response copyArticle(@Context HttpServletRequest request,
            @QueryParam("sourceArticlesPairIntArrayTO") String sourceArticlesPairIntArrayTO,
            @QueryParam("targetVariantsIntArrayTO") String targetVariantsIntArrayTO,
            @QueryParam("articleCopySettingsTO") String articleCopySettingsTO,
            @QueryParam("elementCopySettingsTO") String elementCopySettingsTO, @HeaderParam("sid") String sid) {

        return execute(sid, (session, sqlAcc) -> {
            Integer result = RESTServiceWrapper.executeStateful(sid, new AsyncMethodRunner<Integer>() {

                @Override
                protected Integer dispatch(AsyncExecutor exec) throws Exception {
                    return exec.submit(new AsyncProcess() {

                        @Override
                        protected Object doCall() throws Exception {
                            try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
                                // Only the first decoded object is read, and it must be an
                                // ArticleCopySettingsTO. An empty list or another type makes the
                                // process fail.
                                List<Object> artCopySettings = UtilsCompress.decodeAndDecompress(articleCopySettingsTO);
                                ArticleCopySettingsConverter artConverter = new ArticleCopySettingsConverter();
                                ArticleCopySettings settings = artConverter.unmarshal((ArticleCopySettingsTO) artCopySettings.get(0));

                                ElementCopySettings elementCopySettings = null;
                                // Element settings are decoded only when the article settings ask
                                // for elements to be copied. Otherwise elementCopySettingsTO is
                                // ignored and null is passed to the copier.
                                if (settings.copyElements) {
                                    List<Object> eleCopySettings = UtilsCompress.decodeAndDecompress(elementCopySettingsTO);
                                    ElementCopySettingsConverter eleConverter = new ElementCopySettingsConverter();
                                    elementCopySettings = eleConverter.unmarshal((ElementCopySettingsTO) eleCopySettings.get(0));
                                }
                                // Progress is a single unit, as in copyDocument.
                                getState().setTotalWork(1);
                                ArticleCopier copier = new ArticleCopier(sqlAcc);
                                // Source articles are decoded as two-part keys, while target
                                // variants are decoded as single-part keys.
                                ArticleChangeLog changes = copier.copy(new ArticleList(
                                        UtilsCompress.decodeDataSetKey2Array(sourceArticlesPairIntArrayTO, ArtKeyObj.class)),
                                        UtilsCompress.decodeDataSetKey1Array(targetVariantsIntArrayTO, KavKeyObj.class),
                                        settings, elementCopySettings);
                                getState().setDoneWork(1);
                                DataSetArrayBinary result = new DataSetArrayBinary();
                                List<AbstractDataSet> updatedKeys = new ArrayList<>();
                                // Save list holds activated article keys followed by changed Aez
                                // keys. New list holds new element keys, new article keys, then
                                // created Aez keys.
                                updatedKeys.addAll(changes.getActivatedArtKeys());
                                updatedKeys.addAll(changes.getChangedAezKeys());
                                result.setSaveList(updatedKeys);
                                List<AbstractDataSet> newKeys = new ArrayList<>();
                                newKeys.addAll(changes.getNewProKeys().keyList());
                                newKeys.addAll(changes.getNewArtKeys().keyList());
                                newKeys.addAll(changes.getCreatedAezKeys());
                                result.setNewList(newKeys);
                                List<AbstractDataSet> deleteKeys = new ArrayList<>();
                                deleteKeys.addAll(changes.getInvalidArticleKeys());
                                result.setDelList(deleteKeys);
                                return result;
                            }
                        }

                    });
                }
            });
            return Response.ok(result.toString()).build();
        });

    }

    /**
     * Tells whether the asynchronous process is finished.
     *
     * @param request
     *            http request
     * @param processId
     *            id of the asynchronous process
     * @param sid
     *            session id
     * @return "1" if the process is ready, "0" otherwise
     */
    @GET
    @Path("isReady")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response isReady(@Context HttpServletRequest request, @QueryParam("processId") int processId,
            @HeaderParam("sid") String sid) {

        // The polling endpoints do not go through execute, so they check the session themselves
        // before touching any process state.
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

        try {
            // An invalid session is answered with 403 and a NO_PERMISSION error, and is never
            // passed on to the process lookup.
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }

        try {
            // Any Throwable from here on, including an unknown processId, is turned into a 500
            // response.
            setupLagoContext(session);

            TaskStatusTO taskStatusTO = RESTServiceWrapper.executeStateful(sid, new AsyncStateGetter(processId));
            // The body is the string "1" or "0", not a JSON boolean.
            return Response.ok(taskStatusTO.isReady() ? "1" : "0").build();
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

    /**
     * Returns the status of the asynchronous process.
     *
     * @param request
     *            http request
     * @param processId
     *            id of the asynchronous process
     * @param sid
     *            session id
     * @return the task status
     */
    @GET
    @Path("getStatus")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getStatus(@Context HttpServletRequest request, @QueryParam("processId") int processId,
            @HeaderParam("sid") String sid) {

        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }

        try {
            setupLagoContext(session);

            TaskStatusTO taskStatusTO = RESTServiceWrapper.executeStateful(sid, new AsyncStateGetter(processId));
            // The whole TaskStatusTO is returned and serialised as JSON.
            return Response.ok(taskStatusTO).build();
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

    /**
     * Returns the binary result of the asynchronous process.
     *
     * @param request
     *            http request
     * @param processId
     *            id of the asynchronous process
     * @param sid
     *            session id
     * @return the serialized change log
     */
    @GET
    @Path("getResult")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getResult(@Context HttpServletRequest request, @QueryParam("processId") int processId,
            @HeaderParam("sid") String sid) {

        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }

        try {
            setupLagoContext(session);

            // The cast holds because every copy endpoint in this class returns a
            // DataSetArrayBinary from doCall. A process from elsewhere that returns another type
            // fails here with a 500.
            DataSetArrayBinary changeLog
                    = (DataSetArrayBinary) RESTServiceWrapper.executeStateful(sid, new AsyncResultGetter(processId));
            // Only the serialised content bytes are sent, as an octet stream.
            return Response.ok(changeLog.getContent()).build();
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }
}
