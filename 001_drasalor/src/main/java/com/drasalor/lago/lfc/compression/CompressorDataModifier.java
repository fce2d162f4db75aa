/*
 * Carries out the database changes a document compression run needs, mostly by creating a fresh
 * helper on the one shared SQLAccess for each call. These changes cover equivalence lists per
 * document and per page, deleting and synchronizing documents, elements, articles and components,
 * locking variant files, and the event and log records around a run. The constructor resolves two
 * optional document field names from central config, and equivalence counts and lists are written
 * into document rows only when those names resolve to a field index from 14 to 23.
 * startCompression must precede endCompression on the same instance, because the latter reads the
 * start time and log buffer the former sets. beginWork reports whether it opened the transaction,
 * so the caller can tell whether commit or rollBack is its job.
 */
package com.drasalor.lago.lfc.compression;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.memorymetrics.DateTimeUtils;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.article.PhysicalArticleEraser;
import com.drasalor.lago.lfc.automatjobs.AutoJobsCreator;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.ComponentEraser;
import com.drasalor.lago.lfc.compression2.CompressorLoggingHandler;
import com.drasalor.lago.lfc.compression2.EquArray;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentEraserDB;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyCreator;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyEraser;
import com.drasalor.lago.lfc.document.equivalency.PageEquivalenceDAO;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantUpdater;
import com.drasalor.lago.lfc.document.synchronize.DocGkoSynchronizer;
import com.drasalor.lago.lfc.document.synchronize.DocumentSynchronizer;
import com.drasalor.lago.lfc.element.ElementList;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.lfc.element.synchronize.ElementSynchronizer;
import com.drasalor.lago.lfc.eventlog.CompressDocumentLogEntry;
import com.drasalor.lago.lfc.eventlog.EventLogger;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.adapter.PlaceholderMarkAdapter;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.service.TypeFieldPlaceholder;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DklData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpeData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SynchronizeData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implementation to modify data during compression
 *
 */
public class CompressorDataModifier implements ICompressorDataModifier {
    /**
     * Shared by every helper created here, so all reads and writes run on this connection and
     * inside whatever transaction it holds.
     */
    private final SQLAccess sqlAcc;
    /**
     * Raw field names from central config, kept only to be resolved into field indexes in the
     * constructor.
     */
    private final String dokFieldEquiList;
    private final String dokFieldEquiCount;
    /**
     * Field index that receives the evaluated equivalence list; it stays null unless the
     * configured name resolves to 14..23, and null makes the LEVEL_1 branch skip everything.
     */
    private Integer writeDokFieldEquiList = null;
    /**
     * Field index that receives the equivalence count; null makes the LEVEL_0 branch skip loading
     * and updating entirely.
     */
    private Integer writeDokFieldEquiCount = null;
    private final ILoggingHandler logger;
    /**
     * Set by startCompression and read by endCompression to compute the duration, so one run at a
     * time per instance.
     */
    private Date compresssionStart;
    private final String currentUser;
    /**
     * When true, startCompression installs a new log buffer and endCompression stores its text as
     * a DklData row.
     */
    private final boolean enableDBLog;

    public CompressorDataModifier(SQLAccess sqlAcc, IMasterDataAccessor masterDataAccessor, ILoggingHandler logger, String currentUser) throws ComoException {
        // Rejects a missing SQLAccess before any field is assigned; the other arguments are not
        // checked here.
        SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
        this.sqlAcc = sqlAcc;
        this.currentUser = currentUser;

        IAccessor centralCfg = masterDataAccessor.getGlobalCentralConfigAccessor();
        this.dokFieldEquiList = centralCfg.getValue("LAGO", "Compressor", "StoreEquivalentVariantsList");
        this.dokFieldEquiCount = centralCfg.getValue("LAGO", "Compressor", "StoreEquivalentVariantsCount");
        this.enableDBLog = CompressorLoggingHandler.getEnableDBLog(centralCfg);

        if (!StringTools.isEmpty(dokFieldEquiList)) {
            int dokField = DokData.findDokField(dokFieldEquiList);
            // Only indexes 14 to 23 are accepted, e.g. a name resolving to 16 is kept while 13 or
            // 24 leaves the target field null and disables that write.
            if (dokField >= 14 && dokField <= 23) {
                writeDokFieldEquiList = dokField;
            }
        }
        if (!StringTools.isEmpty(dokFieldEquiCount)) {
            int dokField = DokData.findDokField(dokFieldEquiCount);
            if (dokField >= 14 && dokField <= 23) {
                writeDokFieldEquiCount = dokField;
            }
        }
        this.logger = logger;
    }

    // ========================================================================
    // interface implementation

    @Override
    public void createEquivalentList(DokKeyObj dokKey, IntArray variants) throws ComoException {
        // Wraps each variant number in a KavKeyObj in array order, e.g. variants [3, 7] become two
        // keys for variants 3 and 7.
        KavKeyObj[] kavKeys = Arrays.stream(variants.getArray()).mapToObj(KavKeyObj::new).toArray(KavKeyObj[]::new);

        DocEquivalencyCreator creator = new DocEquivalencyCreator(sqlAcc);
        creator.add(dokKey, kavKeys);
        // The equivalence rows are stored first; the count is then written at LEVEL_0, and
        // failures in that step are logged inside saveEquivalenceInfoToDok and never reach this
        // caller.
        this.saveEquivalenceInfoToDok(dokKey, variants.getArray(), DveLevelEnum.LEVEL_0);
    }

    @Override
    public void saveEquivalenceInfoToDok(DokKeyObj dokKey, int[] variants, DveLevelEnum level) {
        // Only the LEVEL_1 branch fills this, once per document row.
        String equiVariants;
        try {
            // Only LEVEL_0 (write the count) and LEVEL_1 (write the evaluated list) have branches;
            // any other level leaves the documents untouched.
            switch (level) {
                case LEVEL_0:
                    if(writeDokFieldEquiCount == null) {
                        break;
                    }
                    DataSetLoader loader = new DataSetLoader(sqlAcc);
                    // One key per variant under the same document key, e.g. document 500 with
                    // variants [3, 7] loads rows (500, 3) and (500, 7); an empty array loads and
                    // updates nothing.
                    DokKeyObj[] dokKeys = new DokKeyObj[variants.length];
                    for (int i = 0; i < variants.length; i++) {
                        dokKeys[i] = new DokKeyObj(dokKey.getDokkeyi(), variants[i]);
                    }
                    DokData[] dokDatas = loader.loadAll(dokKeys, DokData.class);
                    for (DokData dokData : dokDatas) {
                        try {
                            int equiCount = 0;
                            // The count is simply the number of variants, e.g. two variants write
                            // "2" into the count field of both rows.
                            if (variants.length > 0) {
                                equiCount = variants.length;
                            }
                            if (writeDokFieldEquiCount != null) {
                                dokData.setString(writeDokFieldEquiCount, Integer.toString(equiCount));
                            }
                        } catch (IllegalArgumentException e) {
                            Logger.APPLICATION.error("Exception in saving equivalence list in document field: " + e.getLocalizedMessage(), e);
                        }
                        // Any failure here leaves the loop and is caught by the outer handler, so
                        // rows after the failing one are not updated.
                        this.updateDocument(dokData);
                    }
                    break;
                case LEVEL_1:
                    if(writeDokFieldEquiList == null) {
                        break;
                    }
                    loader = new DataSetLoader(sqlAcc);
                    dokKeys = new DokKeyObj[variants.length];
                    for (int i = 0; i < variants.length; i++) {
                        dokKeys[i] = new DokKeyObj(dokKey.getDokkeyi(), variants[i]);
                    }
                    dokDatas = loader.loadAll(dokKeys, DokData.class);
                    // The field value comes from evaluating this document placeholder against each
                    // row rather than from the variants array.
                    PlchTypeEnum placeholderType = PlchTypeEnum.FLDT_DOK;
                    PlchFieldEnum placeholderField = PlchFieldEnum.FLDK_MKTLIST;
                    PlaceholderDataProviderCursorFactory dataprovider = new PlaceholderDataProviderCursorFactory(sqlAcc);
                    IPlaceholderEvaluator evaluator = PlaceholderEvaluator.newEvaluator(new DefaultErrorHandler(), "", true);
                    // One context is built with the database's current date and reused for every
                    // row; setDok switches it to the row being evaluated.
                    Context context = new Context(new DefaultContextRevisor(), dataprovider, sqlAcc.getCurrentDate(), Locale.getDefault());
                    for (DokData dokData : dokDatas) {
                        context.setDok(dokData);
                        // Evaluated per row, so each variant's document can get its own value.
                        equiVariants = evaluator.evaluate(new TypeFieldPlaceholder(PlaceholderMarkAdapter.asPlaceholderTypeEnum(placeholderType), PlaceholderMarkAdapter.asPlaceholderFieldEnum(placeholderField)), dataprovider, context, new DefaultFormatter());
                        try {
                            if (writeDokFieldEquiList != null) {
                                dokData.setString(writeDokFieldEquiList, equiVariants);
                            }
                        } catch (IllegalArgumentException e) {
                            Logger.APPLICATION.error("Exception in saving equivalence list in document field: " + e.getLocalizedMessage(), e);
                        }
                        this.updateDocument(dokData);
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.APPLICATION.error("Exception in saving equivalence list in document field: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void createEquivalentList(DokKeyObj dokKey, IntArray variants, short level) throws ComoException {
        // Same as the two-argument overload, but the level goes to the creator and is mapped to
        // DveLevelEnum for the document field write.
        KavKeyObj[] kavKeys = new KavKeyObj[variants.size()];
        for (int nInx = 0; nInx < variants.size(); nInx++) {
            kavKeys[nInx] = new KavKeyObj(variants.get(nInx));
        }

        DocEquivalencyCreator creator = new DocEquivalencyCreator(sqlAcc);
        creator.add(dokKey, kavKeys, level);
        this.saveEquivalenceInfoToDok(dokKey, variants.getArray(), DveLevelEnum.getEnum(level));
    }

    @Override
    public void deleteEquivalentList(int documentKey) throws ComoException {
        DocEquivalencyEraser eraser = new DocEquivalencyEraser(sqlAcc);
        // Removes equivalence entries of the document on every level, unlike the overload below
        // that is limited to one level.
        eraser.eraseAll(documentKey);
    }

    @Override
    public void deleteEquivalentList(int documentKey, short level) throws ComoException {
        DocEquivalencyEraser eraser = new DocEquivalencyEraser(sqlAcc);
        eraser.eraseAll(documentKey, level);
    }

    @Override
    public void deleteLocalComponents(ProKeyObj proKey) throws ComoException {
        ComponentEraser eraser = new ComponentEraser(sqlAcc);
        eraser.eraseLocalComponents(proKey);
    }

    @Override
    public void deleteComponent(KomKeyObj komKey) throws ComoException {
        ComponentEraser eraser = new ComponentEraser(sqlAcc);
        eraser.eraseVariant(komKey);
    }

    @Override
    public void updateElement(ProData proData) throws ComoException {
        // Forces a row version update of the element; the numeric argument is passed to
        // DataHandler unchanged.
        DataHandler.updRowVersForce(proData, sqlAcc, 14);
    }

    @Override
    public void updateDocument(DokData dokData) throws ComoException {
        // Plain row update, also used for every row written in saveEquivalenceInfoToDok.
        DataHandler.updRow(dokData, sqlAcc);
    }

    @Override
    public void deleteElement(ProKeyObj proKey) throws ComoException {
        PhysicalElementEraser eraser = new PhysicalElementEraser(sqlAcc);
        // Wraps the single key in a one-element list for the batch eraser.
        eraser.erase(Arrays.asList(proKey), false);
    }

    @Override
    public void deleteArticle(ArtKeyObj artKey) throws ComoException {
        PhysicalArticleEraser eraser = new PhysicalArticleEraser(sqlAcc);
        eraser.eraseVariant(artKey);
    }

    @Override
    public void deleteDocument(List<DokKeyObj> dokKeys, LfsloginData lfsLogin) throws ComoException {
        DocumentEraserDB eraser = new DocumentEraserDB(sqlAcc);
        ListMap<Integer, KavKeyObj> lookUp = new ListMap<>();
        // group the variants to delete by document
        for (DokKeyObj dokKey : dokKeys) {
            lookUp.put(dokKey.getDokkeyi(), new KavKeyObj(dokKey.getDokkavkeyi()));
        }
        // After grouping, keys (500, 3), (500, 7) and (600, 1) lead to one eraseVariants call for
        // 500 with variants 3 and 7 and one for 600 with variant 1.
        for (Integer documentKey : lookUp.keySet()) {
            eraser.eraseVariants(documentKey, lookUp.get(documentKey), true, false, lfsLogin);
        }
    }

    @Override
    public void createRefreshLayoutDocumentJob(DvaKeyObj dvaKey, KavKeyObj kavKey, PavKeyObj pavKey, BnuKeyObj bnuKey) throws ComoException {
        AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
        // Only the user name is taken from bnuKey.
        creator.newRefreshLayoutDocJob(dvaKey, kavKey, pavKey, bnuKey.getBnunamc(), false);
    }

    @Override
    public void synchronizeDocument(DokKeyObj dokKey, KavKeyObj[] targetVariants, LfsloginData lfsLogin, boolean addMissingDocuments, boolean updateComps, boolean skipFileOps) throws ComoException {
        // The source array holds a copy of dokKey, so the caller's key object is not the one
        // handed to the synchronizer.
        DocumentSynchronizer synchronizer = new DocumentSynchronizer(sqlAcc, true);
        DokKeyObj[] sourceDocuments = {new DokKeyObj(dokKey)};
        SynchronizeData settings = new SynchronizeData();

        if (addMissingDocuments) {
            settings.setAddMissingDocuments((short) 1);
        }
        // Existing documents and their files are always updated, while adding missing documents
        // and the component, layout and compression options depend on the flags.
        settings.setUpdateExistingDocuments((short) 1);
        settings.setUpdateFiles((short) 1);

        if (updateComps) {
            settings.setAddMissingComponents((short) 1);
            settings.setUpdateExistingComponents((short) 1);
            settings.setUpdateLayout((short) 1);
            settings.setSynchForCompression((short) 1);
        }

        // take the settings from the workflow object
        this.handleWorkflow(dokKey, settings);

        // Runs with the settings completed by handleWorkflow, which has to run first; lfsLogin is
        // dereferenced here, so it must not be null.
        synchronizer.synchronize(sourceDocuments, targetVariants, settings, lfsLogin, lfsLogin.getLfsUser(), null, skipFileOps);
        // GKO entries are synchronized after the documents and only when components were
        // synchronized too.
        if (updateComps) {
            DocGkoSynchronizer docGkoSync = new DocGkoSynchronizer(sqlAcc);
            docGkoSync.syncGkoEntries(sourceDocuments, targetVariants);
        }
    }

    private void handleWorkflow(DokKeyObj dokKey, SynchronizeData settings) throws ComoException {
        // Without a workflow object for the document, the three workflow fields keep whatever
        // SynchronizeData holds by default.
        WobData wobData = WorkflowObjectLoader.getWorkflowObject(TypedKey.createDocumentKey(dokKey), this.sqlAcc);
        if (wobData != null) {
            settings.setAbpkeyi(wobData.getWobabpkeyi());
            settings.setZplkeyi(wobData.getWobzplkeyi());
            settings.setStakeys(wobData.getWobstakeys());
        }
    }

    @Override
    public void synchronizeElement(ProKeyObj proKey, KavKeyObj[] targetVariants) throws ComoException {
        ElementSynchronizer synchronizer = new ElementSynchronizer(sqlAcc);
        ElementList sourceElements = new ElementList();
        sourceElements.add(proKey);
        SynchronizeData settings = new SynchronizeData();

        // Unlike document synchronization, element synchronization has no caller flags and always
        // enables all of these options.
        settings.setUpdateGroupAssignments((short) 1);
        settings.setAddMissingElements((short) 1);
        settings.setUpdateExistingElements((short) 1);
        settings.setAddMissingArticles((short) 1);
        settings.setUpdateExistingArticles((short) 1);
        settings.setAddMissingComponents((short) 1);
        settings.setUpdateExistingComponents((short) 1);
        settings.setUpdateCatchwordAssignments((short) 1);

        synchronizer.synchronize(sourceElements, targetVariants, settings);
    }

    @Override
    public void synchronizeGkoEntries(DokKeyObj dokKey, KavKeyObj[] targetVariants) throws ComoException {
        DocGkoSynchronizer docGkoSync = new DocGkoSynchronizer(sqlAcc);
        // One call per target variant, always from the variant in dokKey; an empty target array
        // does nothing.
        for (KavKeyObj dstKey : targetVariants) {
            docGkoSync.syncGkoEntries(dokKey.getDokkeyi(), dokKey.getDokkavkeyi(), dstKey.getKavkeyi());
        }
    }

    @Override
    public void removeNotReferencedGkoEntries(int docKey) throws ComoException {
        DocGkoSynchronizer docGkoSync = new DocGkoSynchronizer(sqlAcc);
        docGkoSync.removeInvalidDocumentReferences(docKey);
    }

    @Override
    public DvfKeyObj[] lockDocumentVariantFiles(DvfKeyObj[] dvfKeyArr, String user) throws ComoException {
        // Returns whatever DocumentVariantUpdater reports for the given keys and user.
        return DocumentVariantUpdater.lockDocumentVariantFiles(sqlAcc, user, dvfKeyArr);
    }

    @Override
    public DvfKeyObj[] unlockDocumentVariantFiles(DvfKeyObj[] dvfKeyArr, String user) throws ComoException {
        return DocumentVariantUpdater.unlockDocumentVariantFiles(sqlAcc, user, dvfKeyArr);
    }

    @Override
    public void setPageEquivalence(DpgKeyObj pageKey, List<EquArray> equivalence, DveLevelEnum level) throws ComoException {
        // Makes the stored rows of this page and level match the given arrays: matching rows are
        // kept, missing ones inserted and leftover ones deleted.
        PageEquivalenceDAO dao = new PageEquivalenceDAO(sqlAcc);

        // load existing equivalence information for the given level
        List<DpeData> dpeDataListDB = dao.getPageEquivalence(pageKey, level);

        // set equivalence information
        for (EquArray array : equivalence) {
            // The array's first() entry is the variant every row points to, and kve runs over
            // every element, e.g. an array yielding 4, 9, 12 with first() 4 gives rows (4, 4), (4,
            // 9) and (4, 12).
            int kav = array.first();
            for (int kve : array) {
                DpeData dpeData = new DpeData();
                dpeData.setDpedokkeyi(pageKey.getDpgdokkeyi());
                dpeData.setDpekavkeyi(kav);
                dpeData.setDpekvekeyi(kve);
                dpeData.setDpesnrs(pageKey.getDpgsnrs());
                dpeData.setDpelvls(level.value);

                // Matching depends on DpeData equality against the loaded rows; each match is
                // removed, so whatever is left at the end was not requested.
                if (dpeDataListDB.remove(dpeData)) {
                    // equivalence information has already been present in the DB - no need to store it again
                    continue;
                }
                // equivalence information has not yet been present in the DB - store it as new entry
                dao.store(dpeData);
            }
        }
        // existing dpedata entries were not overwritten with a new equivalence information - delete them as obsolete
        if (dpeDataListDB.size() > 0) {
            dao.delete(dpeDataListDB);
        }
    }

    @Override
    public CompressDocumentLogEntry startCompression(int documentKey) throws ComoException {
        // The start time comes from the database clock via sqlAcc, as does the end time, so both
        // come from the same source.
        compresssionStart = sqlAcc.getCurrentDate();
        if (enableDBLog) {
            // A fresh buffer per run keeps the stored log limited to this compression.
            this.logger.setLogBuffer(new StringBuilder());
        }
        // Logged even when DB logging is disabled; only the buffer setup depends on the flag.
        this.logger.log("Start time: " + DateTimeUtils.dateToTimeString(compresssionStart));

        // This local EventLogger shadows the field, so the handler is reached as this.logger.
        EventLogger logger = new EventLogger(sqlAcc);
        // The returned entry is what the caller must later pass to endCompression.
        return logger.startEvent(new CompressDocumentLogEntry(documentKey));
    }

    @Override
    public void endCompression(CompressDocumentLogEntry logEntry) throws ComoException {
        EventLogger logger = new EventLogger(sqlAcc);
        // The event is closed whether or not DB logging is enabled; the log row below is added
        // only when it is.
        logger.endEvent(logEntry);
        if (enableDBLog) {
            Date compresssionEnd = sqlAcc.getCurrentDate();
            // Measured from the start of the last startCompression on this instance.
            Duration duration = DateTimeUtils.durationBetween(compresssionStart, compresssionEnd);
            this.logger.log("End time: " + DateTimeUtils.dateToTimeString(compresssionEnd));
            this.logger.log("Duration time: " + DateTimeUtils.durationToStr(duration));
            DklData dklData = new DklData();
            dklData.setDkldokkeyi(logEntry.getDocumentKey());
            // The message is the whole buffer installed by startCompression, including the start,
            // end and duration lines.
            dklData.setDklmsgc(this.logger.getLogBuffer().toString());
            dklData.setDkldlad(compresssionEnd);
            dklData.setDklbnunamc(currentUser);
            DataSetTools.insRow(sqlAcc, dklData, true);
        }
    }

    @Override
    public boolean beginWork() throws ComoException {
        if(sqlAcc.isInTransaction()) {
            return false;       // transaction is controlled by another instance
        }
        this.sqlAcc.beginWork();
        return true;
    }

    @Override
    public void rollBack() throws ComoException {
        // Acts on the shared SQLAccess no matter which caller opened the transaction.
        this.sqlAcc.rollBack();
    }

    @Override
    public void commit() throws ComoException {
        this.sqlAcc.commit();
    }

    // ========================================================================
    // helpers

    /**
     * Clones the given document and copies the data to a new document for the given variant.
     * @return key object of the copied document
     * @throws ComoException if adding new document data or loading the created document fails
     */
    protected DokKeyObj copyDocumentAndGet(DokKeyObj documentToCopy, int newVariant) throws ComoException {
        // A condition row holding only the document key and variant selects the source document.
        DokData condDokData = new DokData();
        condDokData.setDokkeyi(documentToCopy.getDokkeyi());
        condDokData.setDokkavkeyi(documentToCopy.getDokkavkeyi());
        DokData dokData = DataSetTools.getRow(sqlAcc, DokData.class, new AbstractDataSet[]{condDokData});
        // All fields of the source are kept except the variant key, which becomes newVariant.
        DokData copy = dokData.clone();
        copy.setDokkavkeyi(newVariant);
        // An insert count of 0 makes this method return null instead of a key.
        int insertCnt = DataSetTools.insRow(sqlAcc, copy, false);
        if (insertCnt > 0) {
            // The row is read back using the inserted copy as condition, so the returned key
            // reflects the stored row.
            DokData insertedDoc = DataSetTools.getRow(this.sqlAcc, DokData.class, new AbstractDataSet[]{copy});
            return insertedDoc.createKeyObj();
        } else {
            return null;
        }
    }
}
