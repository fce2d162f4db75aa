/*
 * Implements the version 3 document operations of the link service on top of database cursors, a
 * master data cache and an LFS client factory. Most public methods open their own cursor from the
 * injected factory. They turn the text ids of projects, variants, workflows, layouts and templates
 * into keys through a DocumentApiModelDependencyResolver or the private lookup helpers, then pass
 * the work to library classes such as DocumentCreator, DocumentEraser, Generator,
 * DocumentCompressor and LFSBridge. Only createDocument and updateDocument open an explicit
 * transaction, which they roll back on any throwable. Results are returned as converted API models
 * or as id triples from getDocumentIdModel, and library ComoExceptions are wrapped into
 * LinkException or ResourceNotFoundException depending on the method.
 */
package com.drasalor.lago.link.v3.service.document;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSBridge;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.automatjobs.AutoJobsCreator;
import com.drasalor.lago.lfc.compression.DocumentCompressor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentArrayUpdater;
import com.drasalor.lago.lfc.document.DocumentCreator;
import com.drasalor.lago.lfc.document.DocumentEraser;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.indesignopener.DocumentIndesignOpener;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.lfc.document.pagegeneration2.dataprovider.IPageGenerationDataProvider;
import com.drasalor.lago.lfc.document.pagegeneration2.dataprovider.PageGenerationDataProvider;
import com.drasalor.lago.lfc.document.pagegeneration2.generator.Generator;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.ISortDataProvider;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.SortDataProvider;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.SortField;
import com.drasalor.lago.lfc.document.pagegeneration2.utils.FieldsMapper;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.performance.PerformanceLogger;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.security.log.RequestLogFilter;
import com.drasalor.lago.link.v1.api.service.lfs.ILFSService;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.definitions.documents.DocumentModelResultFieldEnum;
import com.drasalor.lago.link.v3.model.document.DocumentApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentApiModelConverter;
import com.drasalor.lago.link.v3.model.document.DocumentApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.document.DocumentApplyPageLayoutApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentCreateApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentIdApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentUpdateApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentUploadIndesignFileJobIdApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentUploadIndesignFileJobStatusApiModel;
import com.drasalor.lago.link.v3.model.document.GenerateDocumentsApiModel;
import com.drasalor.lago.link.v3.model.document.compression.DocumentsCompressionRequestApiModel;
import com.drasalor.lago.link.v3.model.document.compression.DocumentsCompressionResponseApiModel;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.MpgData;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring service with no mutable state of its own besides the injected collaborators, so every
 * method builds its resolver, logger and helper objects locally for the current request.
 */
@Service
public class DocumentServiceV3 implements IDocumentServiceV3 {

    /**
     * Source of all database cursors here; each method takes one in try-with-resources so it is
     * closed on every exit path, and the factory is also handed to each
     * DocumentApiModelDependencyResolver.
     */
    @Autowired
    public CMDataSourceAwareCursorFactory cursors;

    /**
     * Shared cache given to the resolver and the converter; deleteDocument reads the global
     * central configuration through it, and generateDocuments reads the master data accessor.
     */
    @Autowired
    public MasterDataCache masterDataCache;

    /**
     * Factory for LFS clients; a new client is requested for each workflow change, LFS login,
     * download and upload instead of being kept in a field.
     */
    @Autowired
    public ILFSService lfsService;
    /**
     * Template for getElementKeys: %KEYS% is replaced with an IN clause over proinac, the kat join
     * limits rows to the project whose katinac is bound to :1, and DISTINCT keeps one row per
     * prokeyi and prokavkeyi pair.
     */
    private static final String GET_ELEMENT_KEYS = "SELECT DISTINCT prokeyi, prokavkeyi FROM pro, kat WHERE %KEYS%" +
            " AND prokatkeyi = katkeyi AND katinac = :1";

    /**
     * Builds the InDesign opener file for one DokData row, addressed by its numeric key pair, and
     * returns its bytes, or null when the load yields no row.
     */
    @Override
    public byte[] createIndesignOpenFile(int dokKey, int kavKey) {
        DokData dokData;
        try (var sqlAccess = cursors.getCursor()) {
            DataSetLoader loader = new DataSetLoader(sqlAccess);
            // The loader result is cast to DokData; the null check below handles a load that found
            // nothing, and only ComoException is wrapped here.
            dokData = (DokData) loader.load(new DokKeyObj(dokKey, kavKey));
        } catch (ComoException e) {
            throw new LinkException(
                    String.format("Error loading the document with id %s, varId %s not found", dokKey, kavKey), e
            );
        }
        if (dokData != null) {
            DocumentIndesignOpener opener = new DocumentIndesignOpener();
            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                // The opener writes into the in-memory stream using the dva and kav keys stored on
                // the loaded row, not the kavKey argument, plus a PavKeyObj built from 0.
                opener.createIndesignFile(
                        new DvaKeyObj(dokData.getDokdvakeyi()),
                        new KavKeyObj(dokData.getDokkavkeyi()),
                        new PavKeyObj(0),
                        out
                );
                // The bytes are copied out before try-with-resources closes the stream; an
                // IOException from the opener becomes a LinkException.
                return out.toByteArray();
            } catch (IOException e) {
                throw new LinkException(
                        "Error during creating InDesign open file", e
                );
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the API model of one document inside a project variant, or null when the variant
     * exists but holds no document with that id; an unknown project or variant raises
     * ResourceNotFoundException from getDocumentData.
     */
    @Override
    public DocumentApiModel getDocument(String id, String projectId, String variantId, ResultModeEnum resultMode) {

        try (var sqlAccess = cursors.getCursor()) {
            DokData dokData = getDocumentData(id, projectId, variantId, sqlAccess);
            if (dokData == null) {
                return null;
            }
            // The converter works on lists, so the single row is wrapped and the one element taken
            // back; the field set depends only on resultMode.
            var retModel = DocumentApiModelConverter.toApiModels(
                    List.of(dokData),
                    DocumentApiModelConverter.getFieldsToFill(resultMode, null),
                    new DocumentApiModelDependencyResolver(masterDataCache, cursors),
                    masterDataCache
            );
            return retModel.get(0);
        } catch (ComoException e) {
            // Database failures during the load are reported as not found rather than as a generic
            // LinkException.
            throw new ResourceNotFoundException(
                    LogTools.message("Error during loading the document with id %ID%", id, projectId, variantId), e
            );
        }
    }

    /**
     * Two-step lookup: first the KavData row joined to the KvtData whose kvtinac is variantId and
     * the KatData whose katinac is projectId, then the DokData rows with that dokinac inside the
     * kavkeyi found. Example: project P with variant V at kavkeyi 12 and id D gives the rows with
     * dokinac D and dokkavkeyi 12, and the first of them is returned.
     */
    private DokData getDocumentData(
            final String id, final String projectId, final String variantId, final SQLAccess sqlAccess
    ) throws ComoException {
        var conditionKvtData = new KvtData();
        conditionKvtData.setKvtinac(variantId);
        var conditionKatData = new KatData();
        conditionKatData.setKatinac(projectId);
        var foundKavData = DataSetTools.getRow(sqlAccess, KavData.class,
                new AbstractDataSet[] { conditionKvtData, new KavData(), conditionKatData });
        // A missing variant is an error, while a missing document only returns null, so callers
        // can tell the two cases apart and choose their own message.
        if (foundKavData == null) {
            throw new ResourceNotFoundException(
                    String.format(
                            "No project variant found (projectId: %s, variantId: %s)", projectId, variantId
                    )
            );
        }
        var conditionDokData = new DokData();
        conditionDokData.setDokinac(id);
        conditionDokData.setDokkavkeyi(foundKavData.getKavkeyi());
        List<DokData> foundDoks = DataSetTools.getRows(sqlAccess, DokData.class,
                new AbstractDataSet[] { conditionDokData }
        );
        // If several rows share the id within the variant, only the first row returned by getRows
        // is used.
        if (!foundDoks.isEmpty()) {
            return foundDoks.get(0);
        }
        return null;
    }

    /**
     * Same lookup as getDocumentData, but the document is matched by its page number in doksnei
     * instead of dokinac; the first matching row is returned, and null if there is none.
     */
    private DokData getDocumentDataByPage(
            final Integer page, final String projectId, final String variantId, final SQLAccess sqlAccess
    ) throws ComoException {
        var conditionKvtData = new KvtData();
        conditionKvtData.setKvtinac(variantId);
        var conditionKatData = new KatData();
        conditionKatData.setKatinac(projectId);
        var foundKavData = DataSetTools.getRow(sqlAccess, KavData.class,
                new AbstractDataSet[] { conditionKvtData, new KavData(), conditionKatData });
        if (foundKavData == null) {
            throw new ResourceNotFoundException(
                    String.format(
                            "No project variant found (projectId: %s, variantId: %s)", projectId, variantId
                    )
            );
        }
        var conditionDokData = new DokData();
        conditionDokData.setDoksnei(page);
        conditionDokData.setDokkavkeyi(foundKavData.getKavkeyi());
        List<DokData> foundDoks = DataSetTools.getRows(sqlAccess, DokData.class,
                new AbstractDataSet[] { conditionDokData }
        );
        if (!foundDoks.isEmpty()) {
            return foundDoks.get(0);
        }
        return null;
    }

    /**
     * Changes one document inside a transaction. The workflow assignment is applied first, then
     * the field changes are written through DocumentArrayUpdater, and any throwable triggers a
     * rollback.
     */
    @Override
    public void updateDocument(
            String id, String projectId, String variantId, DocumentUpdateApiModel model
    ) {
        try (var sqlAccess = cursors.getCursor()) {
            CMTransaction transaction = sqlAccess.newTransaction();
            var resolver = new DocumentApiModelDependencyResolver(masterDataCache, cursors);
            try {
                // The transaction starts before the lookup, so a not-found document also runs
                // through the rollback path below.
                transaction.beginWork();
                DokData oldData = getDocumentData(id, projectId, variantId, sqlAccess);
                if (oldData == null) {
                    throw new ResourceNotFoundException(
                            LogTools.message("The document with id %ID% not found", id, projectId, variantId)
                    );
                }

                // Workflow rules: a null workflow id leaves both keys null, and an empty id yields
                // AbpKeyObj(0). A non-empty id resolves the workflow and, if a non-empty status id
                // is also given, the status within that workflow. A status id without a workflow
                // id is not resolved here.
                AbpKeyObj abpKey = null;
                StaKeyObj staKey = null;
                if (model.getDocumentWorkflowId() != null) {
                    if (model.getDocumentWorkflowId().length() > 0) {
                        AbpData data = resolver.getWorkflowById(model.getDocumentWorkflowId(), true);
                        abpKey = data.createKeyObj();
                        if (model.getDocumentStatusId() != null && model.getDocumentStatusId().length() > 0) {
                            staKey = resolver.getStatusById(
                                    model.getDocumentWorkflowId(), model.getDocumentStatusId(), true
                            ).createKeyObj();
                        }
                    } else {
                        abpKey = new AbpKeyObj(0);
                    }
                }
                // Runs in all three workflow cases, with whichever keys were set above, before any
                // field of the row is changed.
                resolver.updateDocumentWorkflow(
                        oldData.createKeyObj(), lfsService.newLfsClient(),
                        CommonTools.getCurrentUserName(), abpKey, staKey
                );

                var docUpdater = new DocumentArrayUpdater(sqlAccess);

                // The converter derives the new row from the old row and the update model,
                // resolving referenced ids through the same resolver.
                DokData newData = DocumentApiModelConverter
                        .updateDocument(
                                oldData,
                                masterDataCache,
                                model,
                                resolver
                        );

                // Old and new rows are passed as parallel one-element arrays, with index 0 pairing
                // them; the trailing true is passed as given.
                docUpdater.setDocuments(
                        new DokData[] {
                                oldData,
                        },
                        new DokData[] {
                                newData,
                        },
                        true
                );
                docUpdater.update();
                // Commits only after the row update has succeeded.
                transaction.commit();
            } catch (Throwable e) {
                // Runtime exceptions such as ResourceNotFoundException are rolled back and
                // rethrown unchanged. A ComoException is rethrown here and wrapped into
                // LinkException by the outer catch.
                transaction.rollBack();
                throw e;
            }
        } catch (ComoException e) {
            throw new LinkException("Error during update the document", e);
        }
    }

    /**
     * Same as getDocument but addressed by page number; returns null when the variant exists but
     * has no document on that page.
     */
    @Override
    public DocumentApiModel getDocumentByPage(Integer page, String projectId, String variantId, ResultModeEnum resultMode) {
        try (var sqlAccess = cursors.getCursor()) {
            DokData dokData = getDocumentDataByPage(page, projectId, variantId, sqlAccess);
            if (dokData == null) {
                return null;
            }
            var retModel = DocumentApiModelConverter.toApiModels(
                    List.of(dokData),
                    DocumentApiModelConverter.getFieldsToFill(resultMode, null),
                    new DocumentApiModelDependencyResolver(masterDataCache, cursors),
                    masterDataCache
            );
            return retModel.get(0);
        } catch (ComoException e) {
            throw new ResourceNotFoundException(LogTools.message(
                    "Error during loading the document with id %ID% and page " + page, projectId, variantId), e
            );
        }
    }

    /**
     * Removes one document through DocumentEraser, using its dokkeyi and a list holding only its
     * own kav key; no explicit transaction is opened here.
     */
    @Override
    public void deleteDocument(String id, String projectId, String variantId) {
        try (var sqlAccess = cursors.getCursor()) {
            DokData dokData = getDocumentData(id, projectId, variantId, sqlAccess);
            if (dokData == null) {
                throw new ResourceNotFoundException(
                        LogTools.message("The document with id %ID% not found", id, projectId, variantId)
                );
            }

            // The central configuration decides whether elements are erased along with the
            // document, with false given as the default for the lookup.
            boolean eraseElements = masterDataCache.masterDataAccessor().getGlobalCentralConfigAccessor()
                    .getBooleanValue("LAGO", "Document", "DeleteElementsOnDocumentDeletion", false);
            var documentEraser = new DocumentEraser(sqlAccess);
            // Named local so the boolean passed to eraseVariants is readable; it is fixed to
            // false.
            boolean noUnplace = false;
            documentEraser.eraseVariants(
                    dokData.getDokkeyi(), Arrays.asList(new KavKeyObj(dokData.getDokkavkeyi())),
                    noUnplace, eraseElements, createLfsLogin()
            );
        } catch (ComoException e) {
            // ComoExceptions from lookup, configuration or erasing all become LinkException, while
            // a not-found document keeps its ResourceNotFoundException.
            throw new LinkException(LogTools.message("Can't delete the document with id %ID%.", id.toString()), e
            );
        }
    }

    /**
     * Creates documents for a working page range in one or more project variants inside one
     * transaction. It gives each distinct document key a text id, starts the workflow at the
     * requested status and returns the id triples of all created rows.
     */
    @Override
    public List<DocumentIdApiModel> createDocument(DocumentCreateApiModel model) {
        try (var sqlAccess = cursors.getCursor()) {
            var resolver = new DocumentApiModelDependencyResolver(masterDataCache, cursors);
            CMTransaction transaction = sqlAccess.newTransaction();

            try {
                transaction.beginWork();
                // Expected number of documents, used only for the documentId check. Example: first
                // working page 3, last 5 and 2 pages per document give (5 - 3 + 1) * 2 = 6, so a
                // given documentId is rejected; 3, 3 and 1 give 1, and it is accepted.
                int docCount = (
                        model.getDocumentLastWorkingPage() - model.getDocumentFirstWorkingPage()
                                + 1
                ) * model.getDocumentPagesPerDocument();
                if (StringUtils.isNotBlank(model.getDocumentId()) && docCount > 1) {
                    throw new IllegalArgumentException("You can't specify documentId for multiple documents");
                }
                // The template row passed to DocumentCreator; its doksnei and doksnli supply the
                // first and last page arguments.
                DokData dokData = DocumentApiModelConverter
                        .createDocument(model, masterDataCache,resolver);

                // Get stated project variants
                if (model.getDocumentProjectVariantIds() == null || model.getDocumentProjectVariantIds().isEmpty()) {
                    throw new IllegalArgumentException("No project variants specified");
                }
                var variantKeys = new ArrayList<KavKeyObj>();
                for (String variantId : model.getDocumentProjectVariantIds()) {
                    variantKeys.add(resolver.getProjectVariantById(variantId, model.getDocumentProjectId(), true).createKeyObj());
                }

                // Create documents
                var creator = new DocumentCreator(sqlAccess);
                // Creates the rows for all resolved variant keys; the returned rows still have an
                // empty dokinac, which is filled in below.
                var createdDocDatas = creator.createDocuments(
                        dokData,
                        dokData.getDoksnei(),
                        dokData.getDoksnli(),
                        model.getDocumentPagesPerDocument(),
                        variantKeys.toArray(new KavKeyObj[0])
                );

                // Update document IDs, they are empty now
                var docIds = new HashMap<Integer, String>();
                // Rows that share a dokkeyi get one shared id. Example: rows with keys 10, 10 and
                // 11 give key 10 one random UUID used twice and key 11 another. With an explicit
                // documentId every row gets that value, and the docCount check limits that case to
                // a single document.
                for (var tempDok : createdDocDatas) {
                    if (!docIds.containsKey(tempDok.getDokkeyi())) {
                        var documentId = StringUtils.isNotBlank(model.getDocumentId()) ?
                                model.getDocumentId() :
                                UUID.randomUUID().toString();
                        docIds.put(tempDok.getDokkeyi(), documentId);
                    }
                    tempDok.setDokinac(docIds.get(tempDok.getDokkeyi()));
                    tempDok.setDokimpc(CommonTools.createCreatedMessageAPI(tempDok.getDokinac()));
                    // Each row is written back with its id and created-message through the same
                    // cursor, and so inside the open transaction.
                    DataHandler.updRow(tempDok, sqlAccess);
                }

                // Create workflow instance
                if (model.getDocumentStatusId() == null) {
                    throw new IllegalArgumentException("No document status specified");
                }
                var staData =
                        resolver.getStatusById(model.getDocumentWorkflowId(), model.getDocumentStatusId(), true);
                var staKey = staData.createKeyObj();
                // Starts the workflow for the keys of all created rows at once, using a fresh LFS
                // client and the current user.
                resolver.createDocumentWorkflow(
                        Stream.of(createdDocDatas).map(DokData::createKeyObj).toList(), lfsService.newLfsClient(),
                        CommonTools.getCurrentUserName(), staKey
                );
                transaction.commit();
                // Id models are built after the commit, and each getDocumentIdModel call opens its
                // own cursor to resolve the project and variant ids.
                return Stream.of(createdDocDatas).map(this::getDocumentIdModel).toList();
            } catch (Throwable e) {
                // Any failure, including the IllegalArgumentExceptions above, undoes all rows and
                // id updates written so far and is rethrown.
                transaction.rollBack();
                throw e;
            }
        } catch (ComoException e) {
            throw new LinkException("Error during creating a document", e);
        }
    }

    /**
     * Builds the document, project and variant id triple for a row from its dokinac, dokkatkeyi
     * and dokkavkeyi. Creation, generation and compression use it to report their results. It
     * throws ResourceNotFoundException when either key resolves to an empty id.
     */
    private DocumentIdApiModel getDocumentIdModel(final DokData data) {
        try (var sqlAccess = cursors.getCursor()) {
            var resolver = new DocumentApiModelDependencyResolver(masterDataCache, cursors);
            String projectId = resolver.getProjectId(new KatKeyObj(data.getDokkatkeyi()));
            if (StringUtils.isEmpty(projectId)) {
                throw new ResourceNotFoundException(
                        String.format(
                                "The project with key %d has an empty ID", data.getDokkatkeyi()
                        )
                );
            }
            String variantId = resolver.getProjectVariantId(new KavKeyObj(data.getDokkavkeyi()));
            if (StringUtils.isEmpty(variantId)) {
                throw new ResourceNotFoundException(
                        String.format(
                                "The project variant with key %d has an empty ID", data.getDokkavkeyi()
                        )
                );
            }
            var retModel = new DocumentIdApiModel();
            retModel.setDocumentId(data.getDokinac());
            retModel.setDocumentProjectVariantId(variantId);
            retModel.setDocumentProjectId(projectId);
            return retModel;
        } catch (ComoException e) {
            throw new LinkException(LogTools.message("Error during getting the document with key %ID%", data.createKeyObj().toString()),
                    e);
        }
    }

    /**
     * Lists the keys of the DokData rows whose dokkatkeyi matches the project, in the ordering set
     * on the selector. An unknown project id raises IllegalArgumentException through
     * getProjectData.
     */
    @Override
    public List<DokKeyObj> getDocumentsByProject(String projectId) {
        try (var sqlAccess = cursors.getCursor()) {
            var resolver = new DocumentApiModelDependencyResolver(masterDataCache, cursors);
            KatData foundKatData = getProjectData(resolver, projectId);

            var conditionDokData = new DokData();
            conditionDokData.setDokkatkeyi(foundKatData.getKatkeyi());
            var selector = new DataSetSelector(new DokData[] { conditionDokData });
            selector.addDataSetsOrdering(new DokData(), new int[] { 7, 1 });
            // The empty int array is passed to getRows as given, together with the selector; only
            // the key of each row is kept.
            return DataSetTools.getRows(sqlAccess, DokData.class, selector, new int[] {})
                               .stream()
                               .map(DokData::createKeyObj)
                               .toList();
        } catch (
                ComoException e) {
            throw new LinkException(String.format("Error getting documents for the project with ID [%s]", projectId), e
            );
        }
    }

    /**
     * Calls the resolver with false as its flag and turns a null result into
     * IllegalArgumentException, so callers always receive a non-null KatData.
     */
    private KatData getProjectData(DocumentApiModelDependencyResolver resolver, String projectId)
            throws ComoException {
        var foundKatData = resolver.getProjectById(projectId, false);
        if (foundKatData == null) {
            throw new IllegalArgumentException(
                    String.format(
                            "No project found with ID [%s]", projectId
                    )
            );
        }
        return foundKatData;
    }

    /**
     * Copies the servlet URL, user and password of a newly created LFS client into the
     * LfsloginData that DocumentEraser and DocumentCompressor expect.
     */
    private LfsloginData createLfsLogin() {
        LFSClient client = lfsService.newLfsClient();
        var lfsLogin = new LfsloginData();
        lfsLogin.setLfsURL(client.getServletUrl());
        lfsLogin.setLfsUser(client.getLfsUser());
        lfsLogin.setLfsPassword(client.getLfsPassword());
        return lfsLogin;
    }

    /**
     * Loads the rows for the given keys in a single call and converts them using the caller's
     * explicit field list.
     */
    @Override
    public List<DocumentApiModel> getDocuments(
            List<DokKeyObj> keys, ResultModeEnum resultMode, List<DocumentModelResultFieldEnum> fields
    ) {
        try (var sqlAccess = cursors.getCursor()) {
            List<DokData> dokDatas = DataSetTools.getRows(sqlAccess, keys);
            return DocumentApiModelConverter
                    .toApiModels(dokDatas, fields, new DocumentApiModelDependencyResolver(masterDataCache, cursors), masterDataCache);
        } catch (ComoException e) {
            throw new LinkException("Error getting documents", e);
        }
    }

    /**
     * Turns element inac ids of one project into ProKeyObj pairs, built from result columns 0 and
     * 1, which hold prokeyi and prokavkeyi.
     */
    private List<ProKeyObj> getElementKeys(
            final String projectId, final List<String> elementIds, final SQLAccess sqlAccess
    ) throws ComoException {
        var retKeys = new ArrayList<ProKeyObj>();
        var inClause = new InClauseCreator("(proinac)");
        elementIds.forEach(key -> inClause.addkey(key));
        // The IN clause is spliced into the SQL text, while the project id is bound as a parameter
        // at index 0 for :1.
        sqlAccess.compile(GET_ELEMENT_KEYS.replaceAll("%KEYS%", inClause.getClause()));
        sqlAccess.bind(0, projectId);
        sqlAccess.execute();
        while (sqlAccess.fetch()) {
            retKeys.add(
                    new ProKeyObj(
                            sqlAccess.getLongValue(0),
                            sqlAccess.getLongValue(1)
                    )
            );
        }
        // Ends the select so that the same cursor can be used afterwards by the providers and the
        // Generator in generateDocuments.
        sqlAccess.endSelect();
        return retKeys;
    }

    /**
     * Checks the page layout, template, workflow and optional master page, finds the element keys,
     * runs the page Generator and returns id triples for the documents its change log reports as
     * new.
     */
    @Override
    public List<DocumentIdApiModel> generateDocuments(GenerateDocumentsApiModel model) {
        try (var sqlAccess = cursors.getCursor()) {
            MpgKeyObj masterPageKey = null;
            var resolver = new DocumentApiModelDependencyResolver(masterDataCache, cursors);
            // Get and set the needed data for document generation
            RasData foundRasData = resolver.getPageLayoutById(model.getPageLayoutId(), false);
            if (foundRasData == null) {
                throw new IllegalArgumentException(
                        String.format(
                                "No page layout found with ID [%s]", model.getPageLayoutId()
                        )
                );
            }
            VgbData foundVgbData = resolver.getDocumentTemplateById(model.getDocumentTemplateId(), false);
            if (foundVgbData == null) {
                throw new IllegalArgumentException(
                        String.format(
                                "No document template found with ID [%s]", model.getDocumentTemplateId()
                        )
                );
            }
            AbpData foundAbpData = resolver.getWorkflowById(model.getWorkflowId(), false);
            if (foundAbpData == null) {
                throw new IllegalArgumentException(
                        String.format(
                                "No workflow found with ID [%s]", model.getWorkflowId()
                        )
                );
            }

            if (StringUtils.isNotBlank(model.getMasterPageId())) {
                MpgData foundMpgData = resolver.getMasterPageById(model.getMasterPageId(), false);
                if (foundMpgData == null) {
                    throw new IllegalArgumentException(
                            String.format(
                                    "No master page found with ID [%s]", model.getMasterPageId()
                            )
                    );
                }
                // A master page must belong to the chosen template, so its mpgvgbkeyi has to equal
                // the template's vgbkeyi; otherwise the request is rejected.
                if (foundMpgData.getMpgvgbkeyi() != foundVgbData.getVgbkeyi()) {
                    throw new IllegalArgumentException(
                            String.format(
                                    "The master page with ID [%s] is not assigned to the document template with ID [%s]", model.getMasterPageId(),
                                    model.getDocumentTemplateId()
                            )
                    );
                }
                masterPageKey = foundMpgData.createKeyObj();
            }

            var proKeys = getElementKeys(model.getProjectId(), model.getElementIds(), sqlAccess);
            // If no element matches, nothing is generated and an empty list is returned.
            if (!proKeys.isEmpty()) {
                String[] dbSortFields;
                if (model.getSortByFields() != null && !model.getSortByFields().isEmpty()) {
                    dbSortFields = model.getSortByFields().stream().toList().toArray(new String[0]);
                } else {
                    // Without requested sort fields, the ProData field name at index 0 is used as
                    // the single sort field.
                    dbSortFields = new String[] { ProData.getProFieldName(0) };
                }
                IMasterDataAccessor dataAccessor = masterDataCache.masterDataAccessor();

                // Property types come from the project type referenced by the workflow's
                // abpktykeyi, and the sort field names are mapped against them.
                var projectType = new KtyKeyObj(foundAbpData.getAbpktykeyi());
                var propertyTypeAccessor = dataAccessor.getPropertyTypes(projectType);

                IPageGenerationDataProvider pageGenerationDp = new PageGenerationDataProvider(sqlAccess);
                ISortDataProvider sortDp = new SortDataProvider(sqlAccess);
                List<SortField> sortFields = FieldsMapper.getSortFields(propertyTypeAccessor, dbSortFields);
                // The Generator and both providers share this request's cursor; the generator uses
                // the default locale of the JVM.
                var generator = new Generator(
                        dataAccessor, sqlAccess, lfsService.newLfsClient(), pageGenerationDp, sortDp,
                        Locale.getDefault()
                );
                // Null Boolean options from the model default to false; the last argument is
                // passed as true.
                SynchronizeChangeLog changeLog = generator.generateDocs(
                        CommonTools.getCurrentUserName(), "LagoLink: method -> generateDocuments", sortFields,
                        proKeys.toArray(new ProKeyObj[0]), foundRasData.createKeyObj(), foundVgbData.createKeyObj(),
                        foundAbpData.createKeyObj(), masterPageKey, model.getPageDistribution(), model.getFirstPage(),
                        model.getApplyPageLayout() != null ? model.getApplyPageLayout() : false,
                        model.getForceElementLayout() != null ? model.getForceElementLayout() : false,
                        model.getForceAssignRasterfieldElementLayouts() != null ?
                                model.getForceAssignRasterfieldElementLayouts() :
                                false,
                        model.getRegenerateDocuments() != null ? model.getRegenerateDocuments() : false, true
                );
                // Only the keys the change log lists as new documents are loaded and reported, in
                // the order getRows returns them.
                List<DokData> dokDatas = DataSetTools.getRows(sqlAccess, new ArrayList<>(changeLog.getNewDocKeys()));
                return dokDatas.stream().map(this::getDocumentIdModel).toList();
            } else {
                return new ArrayList<>();
            }
        } catch (ComoException e) {
            throw new LinkException("Error during documents generating", e);
        }
    }

    /**
     * Passes this request's cursor and a performance logger to PageLayoutHelper, then puts the
     * logger's summary into the additional info of the response log.
     */
    @Override
    public void applyPageLayout(DocumentApplyPageLayoutApiModel model, boolean storePerformanceInfo) {
        try (var sqlAccess = cursors.getCursor()) {
            var performanceLogger = new PerformanceLogger(storePerformanceInfo);
            var resolver = new DocumentApiModelDependencyResolver(masterDataCache, cursors);

            var pageLayoutHelper = new PageLayoutHelper(resolver, masterDataCache);
            pageLayoutHelper.applyPageLayout(sqlAccess, model, performanceLogger);
            RequestLogFilter.setResponseAdditionalInfo(
                    performanceLogger.toResultString()
            );
        } catch (ComoException e) {
            throw new LinkException("Error during applying page layout to documents", e);
        }
    }

    /**
     * Compresses the documents of a project within a page range, then returns the id triples of
     * the documents found in that range afterwards, sorted by doksnei.
     */
    @Override
    public DocumentsCompressionResponseApiModel compressDocuments(
            DocumentsCompressionRequestApiModel model, boolean storePerformanceInfo
    ) {
        // Equal pages are allowed; first page 5 with last page 3 is rejected before any cursor is
        // opened.
        if (model.getDocumentFirstPage() > model.getDocumentLastPage()) {
            throw new IllegalArgumentException("Document first page must be less than or equal to last page");
        }
        var retModel = new DocumentsCompressionResponseApiModel();
        try (var sqlAccess = cursors.getCursor()) {
            var performanceLogger = new PerformanceLogger(storePerformanceInfo);
            var resolver = new DocumentApiModelDependencyResolver(masterDataCache, cursors);

            // These entries label the phases in the performance summary that is handed to
            // RequestLogFilter at the end.
            performanceLogger.addEntry("Resolve project");
            var foundKatData = getProjectData(resolver, model.getProjectId());

            var compressor = new DocumentCompressor(sqlAccess, createLfsLogin(), CommonTools.getCurrentUserName());
            performanceLogger.addEntry("Compress documents");
            compressor.compress(foundKatData.createKeyObj(), model.getDocumentFirstPage(), model.getDocumentLastPage(), true);

            performanceLogger.addEntry("Load documents");
            var documentLoader = new DocumentLoader(sqlAccess);
            // Documents are looked up again after compression, so the result reflects the state
            // the compressor left behind.
            DokKeyObj[] foundDocuments = documentLoader.getDocuments(foundKatData.createKeyObj(),
                    model.getDocumentFirstPage(), model.getDocumentLastPage());
            List<DokData> dokDatas = DataSetTools.getRows(sqlAccess, List.of(foundDocuments));
            // Sorting by doksnei orders the ids by page; rows on pages 7, 3 and 5 come back as 3,
            // 5 and 7.
            retModel.setDocumentIds(dokDatas.stream().sorted(Comparator.comparingInt(DokData::getDoksnei)).map(this::getDocumentIdModel).toList()
            );
            performanceLogger.addEntry("Finished");
            RequestLogFilter.setResponseAdditionalInfo(
                    performanceLogger.toResultString()
            );
        } catch (ComoException e) {
            throw new LinkException(
                    String.format(
                            "Error compressing documents for the project with ID [%s], first page [%s], last page [%s]", model.getProjectId(),
                            model.getDocumentFirstPage(), model.getDocumentLastPage()
                    ), e
            );
        }
        // Makes sure the response carries a list rather than null.
        if (retModel.getDocumentIds() == null) {
            retModel.setDocumentIds(new ArrayList<>());
        }
        return retModel;
    }

    /**
     * Downloads the InDesign export file of the document on a given page into the system temp
     * directory and returns it. A missing document, a missing variant file key or LFS error 4
     * surface as ResourceNotFoundException. Other LFS errors become LinkException.
     */
    @Override
    public File getIndesignFile(String projectId, String variantId, Integer page, boolean storePerformanceInfo) {
        try (var sqlAccess = cursors.getCursor()) {
            var performanceLogger = new PerformanceLogger(storePerformanceInfo);
            var dokData = getDocumentDataByPage(page, projectId, variantId, sqlAccess);
            if (dokData == null) {
                String exceptionMessage = "No document found (projectId, projectVariantId, page) [%s, %s, %d]";
                throw new ResourceNotFoundException(exceptionMessage.formatted(projectId, variantId, page));
            }
            performanceLogger.addEntry("retrieved document data by page");
            var variantFileKey = DocumentVariantLoader.loadDocumentVariantFileKey(sqlAccess, dokData.createKeyObj());
            if (variantFileKey == null) {
                String exceptionMessage = "No document variant file data found for the document (projectId, projectVariantId, page) [%s, %s, %d]";
                throw new ResourceNotFoundException(exceptionMessage.formatted(projectId, variantId, page));
            }
            performanceLogger.addEntry("loaded document variant file key");
            // A FileMgr is built per call from a new LFS client and rooted at java.io.tmpdir.
            var fileMgr = createFileMgr(lfsService.newLfsClient(), new File(System.getProperty("java.io.tmpdir")));
            // Fetched by the dvfkeyi of the variant file key with type TYPE_IDOIEX; the final 0 is
            // passed as given.
            var foundFile = fileMgr.getFile(FileTypes.TYPE_IDOIEX.name, variantFileKey.getDvfkeyi(), 0);
            performanceLogger.addEntry("downloaded InDesign file from LFS");
            RequestLogFilter.setResponseAdditionalInfo(
                    performanceLogger.toResultString()
            );
            return foundFile;
        } catch (LFSException lfe) {
            // Only LFS error code 4 is mapped to not found; any other code keeps the original
            // exception as cause.
            if (lfe.getLfsError() == 4) {
                String exceptionMessage = "No InDesign file found for the document (projectId, projectVariantId, page) [%s, %s, %d]";
                throw new ResourceNotFoundException(exceptionMessage.formatted(projectId, variantId, page));
            } else {
                String exceptionMessage = "Error during retrieving the InDesign file for the document (projectId, projectVariantId, page) [%s, %s, %d]";
                throw new LinkException(exceptionMessage.formatted(projectId, variantId, page), lfe);
            }
        } catch (MalformedURLException | URISyntaxException | ComoException e) {
            // URL problems while building the FileMgr and database errors are all reported as not
            // found.
            String exceptionMessage = "Failed to load the InDesign file for the document (projectId, projectVariantId, page) [%s, %s, %d]";
            throw new ResourceNotFoundException(exceptionMessage.formatted(projectId, variantId, page), e);
        }
    }

    /**
     * Builds a FileMgr rooted at rootTempDir that reaches the client's servlet URL with its
     * credentials. The URL is parsed through URI first, so a bad value fails with
     * URISyntaxException or MalformedURLException.
     */
    public FileMgr createFileMgr(final LFSClient lfsClient, final File rootTempDir)
            throws MalformedURLException, URISyntaxException {
        return new FileMgr(
                rootTempDir, new URI(lfsClient.getServletUrl()).toURL(), lfsClient.getLfsUser(),
                lfsClient.getLfsPassword(), null, null, null
        );
    }

    /**
     * Stores an uploaded InDesign file for the document on a page, either as an export file with
     * an import job or directly as the document file. It returns a job id the caller can pass to
     * getUploadIndesignFileJobStatus.
     */
    @Override
    public DocumentUploadIndesignFileJobIdApiModel uploadIndesignFile(
            String projectId, String variantId, Integer page, boolean storePerformanceInfo,
            MultipartFile file, boolean createExtraJob
    ) {
        try (var sqlAccess = cursors.getCursor()) {
            var performanceLogger = new PerformanceLogger(storePerformanceInfo);
            var dokData = getDocumentDataByPage(page, projectId, variantId, sqlAccess);
            if (dokData == null) {
                String exceptionMessage = "No document found (projectId, projectVariantId, page) [%s, %s, %d]";
                throw new ResourceNotFoundException(exceptionMessage.formatted(projectId, variantId, page));
            }
            performanceLogger.addEntry("retrieved document data by page");
            var variantFileKey = DocumentVariantLoader.loadDocumentVariantFileKey(sqlAccess, dokData.createKeyObj());
            if (variantFileKey == null) {
                String exceptionMessage = "No document variant file data found for the document (projectId, projectVariantId, page) [%s, %s, %d]";
                throw new ResourceNotFoundException(exceptionMessage.formatted(projectId, variantId, page));
            }
            performanceLogger.addEntry("loaded document variant file key");

            DocumentUploadIndesignFileJobIdApiModel jobId;
            // Job path: the upload goes to LFS with type TYPE_IDOIEX under the variant file key.
            // An import job is then created for the document's dva and kav keys and given a random
            // UUID as aquinac, so getAutomatJobData can find it later.
            if (createExtraJob) {
                jobId = new DocumentUploadIndesignFileJobIdApiModel();
                try (InputStream inputStream = file.getInputStream()) {
                    var automat = new AutoJobsCreator(sqlAccess);
                    LFSBridge lfsBridge = new LFSBridge(lfsService.newLfsClient());
                    // The size is cast to int, and the last argument tells putFile whether a file
                    // of this type and key already exists.
                    lfsBridge.putFile(
                            inputStream, (int) file.getSize(), FileTypes.TYPE_IDOIEX.name, variantFileKey.getDvfkeyi(),
                            "", lfsBridge.exists(variantFileKey.getDvfkeyi(), FileTypes.TYPE_IDOIEX.name)
                    );
                    AquKeyObj aquKey = automat.newImportImageDocumentJob(
                            new DvaKeyObj(dokData.getDokdvakeyi()),
                            new KavKeyObj(dokData.getDokkavkeyi()),
                            CommonTools.getCurrentUserName()
                    );
                    var aquData = new AquData();
                    aquData.setAqukeyi(aquKey.getAqukeyi());
                    aquData.setAquinac(UUID.randomUUID().toString());
                    // Writes the new aquinac onto the job row; the same UUID is returned as the
                    // job id.
                    DataSetTools.updRow(sqlAccess, aquData);
                    jobId.setAutomatJobDbKey(aquKey.getAqukeyi());
                    jobId.setAutomatJobId(aquData.getAquinac());
                }
            } else {
                // Dummy job ID
                jobId = new DocumentUploadIndesignFileJobIdApiModel();
                jobId.setAutomatJobDbKey(-1);
                jobId.setAutomatJobId("DIRECT-" + UUID.randomUUID().toString());
                try (InputStream inputStream = file.getInputStream()) {
                    LFSBridge lfsBridge = new LFSBridge(lfsService.newLfsClient());
                    // In this path the file is stored with type TYPE_DOC, unlike the TYPE_IDOIEX
                    // used in the job path.
                    lfsBridge.putFile(
                            inputStream, (int) file.getSize(), FileTypes.TYPE_DOC.name, variantFileKey.getDvfkeyi(),
                            "", lfsBridge.exists(variantFileKey.getDvfkeyi(), FileTypes.TYPE_DOC.name)
                    );
                    var dvfData = (DvfData)DataSetTools.getRow(sqlAccess, variantFileKey);
                    // dvfvnrs goes up by one (4 becomes 5), and the last user and date are set to
                    // the current user and the database date before the row is written back.
                    dvfData.setDvfvnrs((short)(dvfData.getDvfvnrs() + 1));
                    dvfData.setDvfnlbc(CommonTools.getCurrentUserName());
                    dvfData.setDvfdlad(sqlAccess.getCurrentDate());
                    DataSetTools.updRow(sqlAccess, dvfData);
                }
            }
            return jobId;
        } catch (IOException | ComoException e) {
            String exceptionMessage = "Failed to upload the InDesign file for the document (projectId, projectVariantId, page) [%s, %s, %d]";
            throw new ResourceNotFoundException(exceptionMessage.formatted(projectId, variantId, page), e);
        }
    }

    /**
     * Finds the AquData row whose aquinac equals the job id and returns the first match, or null
     * when there is none.
     */
    private AquData getAutomatJobData(
            final String id, final SQLAccess sqlAccess
    ) throws ComoException {
        var conditionAquData = new AquData();
        conditionAquData.setAquinac(id);
        List<AquData> foundAqus = DataSetTools.getRows(sqlAccess, AquData.class,
                new AbstractDataSet[] { conditionAquData });
        if (!foundAqus.isEmpty()) {
            return foundAqus.get(0);
        }
        return null;
    }

    /**
     * Reports the state of an upload job by its text id. DIRECT- ids get a built answer with key
     * -1, an empty error text and the offline document import job type. Other ids are read from
     * their AquData row.
     */
    @Override
    public DocumentUploadIndesignFileJobStatusApiModel getUploadIndesignFileJobStatus(String jobId) {
        if (jobId.startsWith("DIRECT-")) {
            var retModel = new DocumentUploadIndesignFileJobStatusApiModel();
            retModel.setAutomatJobDbKey(-1);
            retModel.setAutomatJobErrorText("");
            retModel.setAutomatJobId(jobId);
            // The job type is rendered as the enum name followed by its numeric value in brackets.
            retModel.setAutomatJobType(String.format("%s [%d]", AutoJobTypeEnum.AUTOJOB_IMPORT_OFFLINE_XT_DOCUMENT.name(), AutoJobTypeEnum.AUTOJOB_IMPORT_OFFLINE_XT_DOCUMENT.value));
            retModel.setAutomatName("");
            return retModel;
        }
        try (var sqlAccess = cursors.getCursor()) {
            var aquData = getAutomatJobData(jobId, sqlAccess);
            if (aquData == null) {
                // An unknown job id raises IllegalArgumentException, not
                // ResourceNotFoundException.
                throw new IllegalArgumentException(
                        String.format("The automat job with id '%s' not found", jobId)
                );
            }
            var retModel = new DocumentUploadIndesignFileJobStatusApiModel();
            retModel.setAutomatJobDbKey(aquData.getAqukeyi());
            retModel.setAutomatJobErrorText(aquData.getAquerrc());
            retModel.setAutomatJobId(jobId);
            // The stored aqujobs value is mapped back to its enum name and shown next to the raw
            // number in the same bracket format.
            retModel.setAutomatJobType(String.format("%s [%d]", AutoJobTypeEnum.getEnum(aquData.getAqujobs()).name(), aquData.getAqujobs()));
            retModel.setAutomatName(aquData.getAquwrkc());
            return retModel;
        } catch (ComoException e) {
            throw new LinkException("Failed to retrieve the InDesign file upload job status", e);
        }
    }
}
