/*
 * Plans automatic jobs when workflow objects reach a status. doExecute loads the job settings
 * configured for that status and, if there are any, executeJobSettings pairs each job info derived
 * from the changed keys with its status change. It then builds a descriptor for each job setting
 * that is not skipped. Each descriptor gets type-specific parameters from a switch, then the
 * common parameters (job setting, layout, content variant, folio, priority), and is written
 * through the persistor. PDF and PostScript settings can also write extra jobs for other content
 * variants found by collectContentVariants, while state shared across the loop tracks which
 * settings already ran per document and which document transfers were already planned.
 */
package com.drasalor.lago.lfc.workflow2.tools.statustask;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.automatjobs.builders.AutoJobDescriptor;
import com.drasalor.lago.lfc.automatjobs.builders.AutoJobPersistor;
import com.drasalor.lago.lfc.automatjobsettings.AutoJobSettingsHandler;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.context.WorkflowObjectContextProvider;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.container.StatusChangeInfo;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.lfc.workplan.model.WfWorkplanModel;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.AutoJobFlagEnum;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.UntTypeEnum;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates all automatically planned jobs for a status defined in <code>JobSetting</code>.
 */
public class AutoJobsExecutor extends StatusTaskExecutor {
    /**
     * Built once on the context's cursor and reused for every job written by this executor.
     */
    private final AutoJobPersistor persistor;
    /**
     * Target records read by isXmlExportJob, kept per key for the lifetime of this executor so
     * repeated settings with the same target do not reread it.
     */
    private final Map<UntKeyObj, UntData> cache;

    /**
     * Lists every content variant sharing the kavkatkeyi value of the variant bound to :1, each
     * paired with its folio key from kpz; the left join keeps variants that have no kpz row.
     */
    @JUnitSQL(params = ":1i=12")
    private static final String SQL_COLLECT_CONTENT_VARIANTS =
        "SELECT k1.kavkeyi, kpzpavkeyi\n" +
        "FROM kav k1\n" +
        "JOIN kav k2 ON k1.kavkatkeyi = k2.kavkatkeyi\n" +
        "LEFT JOIN kpz ON kpzkavkeyi = k1.kavkeyi\n" +
        "WHERE k2.kavkeyi = :1";

    /**
     * Passes null as the last base-class argument, where ChangeNotificationExecutor passes a
     * rights flag.
     */
    protected AutoJobsExecutor(ContextProvider ctx, String username, WorkflowLog log) {
        super(ctx, username, log, null);
        persistor = new AutoJobPersistor(ctx.getCursor());
        cache = new HashMap<>();
    }

    /**
     * With no job settings for the status, nothing is planned and no job info is loaded.
     */
    @SuppressWarnings("null")
    @Override
    protected void doExecute(StaKeyObj statusKey, List<StatusChangeInfo> changes) throws ComoException {
        List<JseData> jobSettings = AutoJobSettingsHandler.load(getContext().getCursor(), statusKey);
        if (!jobSettings.isEmpty()) {
            executeJobSettings(changes, jobSettings);
        }
    }

    /**
     * The outer loop runs over job infos and the inner loop over job settings, so 2 infos and 3
     * settings give at most 6 common jobs, plus any extra content-variant jobs.
     */
    @SuppressWarnings({"null"})
    private void executeJobSettings(List<StatusChangeInfo> changes, List<JseData> jobSettings) throws ComoException {
        WfWorkplanModel workplans = getContext().getWorkplanModel();
        WorkflowObjectContextProvider wfCtx = getContext().getWorkflowObjectContext();
        
        List<AutoJobInfo> jobs = AutoJobInfo.getAutoJobInfo(getContext().getCursor(), getKeys(changes), getContext().isGlobalElementWorkflow());

        // Maps a job setting key to the document keys it has already run for; flag 16 uses it so a
        // PDF setting runs once per document even when several infos share that document.
        ListMap<JseKeyObj, Integer> handledBaseKeys = new ListMap<>();
        // Maps document/target pairs that already have a non-XML transfer job to the variant
        // planned first; it spans all infos so repeated documents are skipped.
        Map<DocTransferContext, Integer> variantsForContext = new HashMap<>();
        for (AutoJobInfo info : jobs) {
            /////////////////////
            // Step 0: prepare change info
            StatusChangeInfo changeInfo = null;
            // Takes the first change whose key equals the info's workflow key; several cases below
            // read its old and new status.
            for (StatusChangeInfo change : changes) {
                if (change.getKey().equals(info.wfKey)) {
                    changeInfo = change;
                    break;
                }
            }
            
            // Every info must match a change, because changeInfo is dereferenced in several switch
            // cases.
            SafeGuard.notNull(changeInfo, "Workflow object missing.");
            
            /////////////////////
            // Step 1: content variants, collected lazily per job setting
            List<KavKeyObj> contentVariants = null;
            // Filled by collectContentVariants and kept for all settings of this info, so folios
            // found for one setting remain visible to later ones.
            Map<KavKeyObj, PavKeyObj> folioLookUp = new HashMap<>();
            
            /////////////////////
            // Step 2: create autojob descriptors

            for (JseData jseData : jobSettings) {
                JseKeyObj jseKey = jseData.createKeyObj();
                // Reset for each job setting, so every PDF or PostScript setting decides on and
                // collects its own variant list.
                contentVariants = null;
                AutoJobTypeEnum type = AutoJobTypeEnum.getEnum(jseData.getJsetyps());
                
                // One descriptor per setting; the switch and the common steps after it add
                // parameters before it is persisted.
                AutoJobDescriptor desc = new AutoJobDescriptor(type, getUsername());
                
                // Job setting flag 32: the job also sets the document status to the next successor status.
                if (FlagTools.isFlag(jseData.getJself4i(), 32)) {
                    
                    // We need the outgoing connections of this status and the first non-milestone status within these connections
                    WobData wobData = wfCtx.get(info.wfKey);
                    // The object's status from its record selects the workplan and where the
                    // successor search starts; if every successor is a milestone, neither the
                    // param nor the flag is set.
                    StaKeyObj staKey = new StaKeyObj(wobData.getWobstakeys());
                    WfWorkplan workplan = workplans.getWorkplan(staKey);

                    for (Object successor : workplan.getSuccessors(staKey)) {
                        WfStatus status = (WfStatus) successor;
                        if (!status.isMilestone()) {
                            
                            // Set successor status key as param
                            desc.setParam(status.getKey());
                            
                            // And set the flag to set the document status
                            desc.setFlags(FlagTools.setFlag(desc.getFlags(), AutoJobFlagEnum.AUTOJOB_SET_DOCUMENT_STATUS.value));
                            break;
                        }
                    }
                }
                
                /*
                 * Do not plan jobs based on job setting if no document is assigned,
                 * except for document transfer jobs.
                 */
                if (!type.equals(AutoJobTypeEnum.AUTOJOB_SUBMIT_TRANSFERJOB) && info.documentKey.getDokkeyi() == 0) {
                    // Skips the setting entirely, so it is neither persisted nor recorded in
                    // handledBaseKeys.
                    continue;
                }
                
                // Parameters set here come before the common ones added after the switch; a case
                // that continues skips the common part and the final persist.
                switch(type) {
                
                case AUTOJOB_EXPORT_LAYOUT_DOCUMENT:
                    
                    // The parameter is set only when the object is a document; other types get
                    // only the common parameters.
                    WobData wobData = wfCtx.get(changeInfo.getKey());
                    if (wobData.getWobtyps() == LagoDbObjType.DBOBJTYPE_DOK.value) {
                        DokKeyObj documentKey = new DokKeyObj(wobData.getWobobjkeyi(), wobData.getWobvarkeyi());
                        desc.setParam(documentKey);
                    }
                    break;
                
                case AUTOJOB_DOC_PDF:
                    
                    // True when an earlier info with the same document key already ran this
                    // setting.
                    if (handledBaseKeys.contains(jseKey, info.documentKey.getDokkeyi())) {
                        // Job setting flag 16: do only once per document
                        if (FlagTools.isFlag(jseData.getJself4i(), 16)) {
                            
                            // Skip jobs
                            continue;
                        }
                    }
                    
                    if (contentVariants == null) {
                        // Job setting flag 256: create jobs for all content variants
                        if (FlagTools.isFlag(jseData.getJself4i(), 256)) {
                            contentVariants = collectContentVariants(info, folioLookUp);
                        } else {
                            // Normal case
                            contentVariants = Collections.<KavKeyObj>emptyList();
                        }
                    }
                    
                    // Writes one extra job per collected variant except the document's own.
                    // Example: variants 4, 5 and 6 with document variant 5 give jobs for 4 and 6,
                    // then the common job below covers 5. An empty list writes only the common
                    // job.
                    for (KavKeyObj contentVariant : contentVariants) {
                        if (contentVariant.getKavkeyi() == info.documentKey.getDokkavkeyi()) {
                            // Document is already default content variant
                            continue;
                        }
                        
                        desc.setParam(jseData.createKeyObj());
                        desc.setParam(info.layoutKey);
                        desc.setParam(contentVariant);

                        // The folio found for this variant by collectContentVariants, if any.
                        PavKeyObj folioKey = folioLookUp.get(contentVariant);
                        
                        if (folioKey == null) {
                            // Fall back to the folio of the job info
                            folioKey = info.folioKey;
                        }
                        
                        desc.setParam(folioKey);

                        desc.setPriority(jseData.getJsepris());

                        // Write job into joq
                        persistor.persist(desc);
                    }
                    
                    break;
                    
                case AUTOJOB_DOC_POSTSCRIPT:
                    
                    if (contentVariants == null) {
                        SQLAccess sqlAcc = getContext().getCursor();
                        // Builds a new accessor on the current cursor each time a PostScript
                        // setting reaches this point.
                        IAccessor centralCfg = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
                        
                        // For PDF jobs there is a job setting flag, for postscript the central config decides.
                        // Normal case (default setting is OFF -> false)
                        boolean doCvPostscriptJobs = centralCfg.getBooleanValue("LAGO", "Workflow", "GeneratePdfForContentVariants", false);
                        if (doCvPostscriptJobs) {
                            contentVariants = collectContentVariants(info, folioLookUp);
                        } else {
                            contentVariants = Collections.<KavKeyObj>emptyList();
                        }
                    }
                    
                    // Same per-variant job writing as in the PDF case.
                    for (KavKeyObj contentVariant : contentVariants) {
                        if (contentVariant.getKavkeyi() == info.documentKey.getDokkavkeyi()) {
                            // Document is already default content variant
                            continue;
                        }
                        
                        desc.setParam(jseData.createKeyObj());
                        desc.setParam(info.layoutKey);
                        desc.setParam(contentVariant);

                        PavKeyObj folioKey = folioLookUp.get(contentVariant);
                        
                        if (folioKey == null) {
                            // Fall back to the folio of the job info
                            folioKey = info.folioKey;
                        }
                        
                        desc.setParam(folioKey);

                        desc.setPriority(jseData.getJsepris());

                        // Write job into joq
                        persistor.persist(desc);
                    }
                    
                    break;
                    
                case AUTOJOB_PLANNING_PROOF:
                    
                    // The array holds the new status first, then the old one.
                    desc.setParam(new StaKeyObj[] {changeInfo.getNewStatus(), changeInfo.getOldStatus()});
                    break;
                    
                case AUTOJOB_DOC_CERTIFIED:
                    // Passes only the status the object is leaving.
                    desc.setParam(changeInfo.getOldStatus());
                    break;
                    
                case AUTOJOB_SUBMIT_TRANSFERJOB:
                    
                    // Reuses the local declared in the export-layout case, whose scope covers the
                    // whole switch.
                    wobData = wfCtx.get(changeInfo.getKey());
                    
                    // The document branch needs a real document key, and the element branch needs
                    // a positive element key; any other object gets only the common parameters.
                    if (wobData.getWobtyps() == LagoDbObjType.DBOBJTYPE_DOK.value && info.documentKey.getDokkeyi() > 0) {
                        UntKeyObj untKey = new UntKeyObj(jseData.getJself1i());
                        desc.setParam(untKey);
                        
                        //Document
                        DokData dokData = new DokData();
                        dokData.setDokkeyi(wobData.getWobobjkeyi());
                        dokData.setDokkavkeyi(wobData.getWobvarkeyi());

                        // Non-XML transfers are planned only once per document and target
                        if (!isXmlExportJob(untKey, getContext().getCursor())) {
                            DocTransferContext docCtx = new DocTransferContext(dokData.getDokkeyi(), untKey);
                            if (variantsForContext.containsKey(docCtx)) {
                                // Skips the rest of this setting for this info, including the
                                // common parameters and the persist.
                                continue;
                            }
                            variantsForContext.put(docCtx, dokData.getDokkavkeyi());
                        }
                        
                        // Loads the document record by the key fields set above; its dokkatkeyi
                        // and page fields are read next.
                        DataHandler.selRow(dokData, getContext().getCursor());
                        desc.setParam(new KatKeyObj(dokData.getDokkatkeyi()));
                        desc.setParam(new PageRange(dokData.getDoksnei(), dokData.getDoksnli()));
                        // The status array holds the object's current status, then two statuses
                        // from the setting's jself2i and jself3i values, narrowed to short.
                        desc.setParam(new StaKeyObj[] {new StaKeyObj(wobData.getWobstakeys()), new StaKeyObj((short)jseData.getJself2i()), new StaKeyObj((short)jseData.getJself3i())});
                        
                    } else if (wobData.getWobtyps() == LagoDbObjType.DBOBJTYPE_PRO.value && info.elementKey.getProkeyi() > 0) {
                        
                        // Element
                        if (info.elementKey.getProkeyi() != wobData.getWobobjkeyi()) throw new IllegalStateException("Element key is not matching workflow object key!");
                        desc.setParam(new UntKeyObj(jseData.getJself1i()));
                        ProData proData = new ProData();
                        proData.setProkeyi(wobData.getWobobjkeyi());
                        proData.setProkavkeyi(wobData.getWobvarkeyi());
                        DataHandler.selRow(proData, getContext().getCursor());
                        desc.setParam(new KatKeyObj(proData.getProkatkeyi()));
                        desc.setParam(new PageRange(proData.getProsnei(), proData.getProsnli()));
                        // Unlike the document branch, the element key itself is also passed.
                        desc.setParam(proData.createKeyObj());
                        desc.setParam(new StaKeyObj[] {new StaKeyObj(wobData.getWobstakeys()), new StaKeyObj((short)jseData.getJself2i()), new StaKeyObj((short)jseData.getJself3i())}); 
                    }
                    
                    break;

                case AUTOJOB_DOC_CORRECTION:
                    // For correction jobs the setting's jself1i value becomes the descriptor flags
                    // instead of a target key.
                    desc.setFlags(jseData.getJself1i());
                    break;
                    
                case AUTOJOB_DOC_CERTIFIED_PLANNING:
                    desc.setParam(new StaKeyObj[] {changeInfo.getNewStatus(), changeInfo.getOldStatus()});
                    break;
                    
                case AUTOJOB_EXPORT_FOR_CX_E_PAPER:
                    // Reads the document record only for its dokkatkeyi; the variant and folio
                    // come from the job info.
                    DokData dokData = new DokData();
                    dokData.setDokkeyi(info.documentKey.getDokkeyi());
                    dokData.setDokkavkeyi(info.documentKey.getDokkavkeyi());
                    DataHandler.selRow(dokData, getContext().getCursor());
                    desc.setParam(new KatKeyObj(dokData.getDokkatkeyi()));
                    desc.setParam(new KavKeyObj(info.documentKey.getDokkavkeyi()));
                    desc.setParam(info.folioKey);
                    break;
                default:
                    // Nothing
                }
                
                // The contains check keeps the same document key from being listed twice for a
                // setting.
                if (!handledBaseKeys.contains(jseKey, info.documentKey.getDokkeyi())) {
                    handledBaseKeys.add(jseKey, info.documentKey.getDokkeyi());
                }
                
                desc.setParam(jseData.createKeyObj());
                desc.setParam(info.layoutKey);
                
                // Example: with dokkeyi 0, a non-global workflow and element variant 7, the result
                // is 7; a global workflow gives 0; a nonzero dokkeyi uses the document's variant
                // instead, such as 3.
                int kavKey = getContext().isGlobalElementWorkflow() ? 0 : info.elementKey.getProkavkeyi();
                kavKey = info.documentKey.getDokkeyi() == 0 ? kavKey : info.documentKey.getDokkavkeyi();
                desc.setParam(new KavKeyObj(kavKey));
                
                desc.setParam(info.folioKey);
                desc.setPriority(jseData.getJsepris());

                // Write job into joq
                persistor.persist(desc);
            }
        }
    }
    
    /**
     * Returns distinct variant keys from level-1 dve rows of documents with the job's layout and
     * content variant, each linked to a level-0 row of the same document, then fills folioLookUp
     * from SQL_COLLECT_CONTENT_VARIANTS on the same cursor.
     */
    @SuppressWarnings("null")
    private List<KavKeyObj> collectContentVariants(AutoJobInfo info, Map<KavKeyObj, PavKeyObj> folioLookUp) throws ComoException {
        SQLAccess sqlAcc = getContext().getCursor();
        Query<KavKeyObj> query = new Query<>("SELECT DISTINCT dve1.dvekavkeyi FROM dve dve0, dve dve1, dok WHERE dokdvakeyi = :1 AND dokkavkeyi = :2 AND dve0.dvedokkeyi = dokkeyi AND dve0.dvekavkeyi = dokkavkeyi AND dve0.dvelvls = 0 AND dve1.dvedokkeyi = dokkeyi AND dve1.dvekvekeyi <> dokkavkeyi AND dve1.dvelvls = 1 AND dve0.dvekvekeyi = dve1.dvekavkeyi", KavKeyObj.class, sqlAcc);
        // Binding index 0 fills :1 and index 1 fills :2.
        query.bind(0, info.layoutKey.getDvakeyi());
        query.bind(1, info.documentKey.getDokkavkeyi());
        List<KavKeyObj> retList = query.list();
        
        // Also collect folios
        sqlAcc.compile(SQL_COLLECT_CONTENT_VARIANTS);
        sqlAcc.bind(0, info.documentKey.getDokkavkeyi());    // Content variant of the document
        sqlAcc.execute();
        while(sqlAcc.fetch()) {
            // Rows whose folio reads as 0 are not stored, so those variants fall back to
            // info.folioKey in the caller; later calls overwrite entries for the same variant.
            if (sqlAcc.getLongValue(1) != 0) {
                folioLookUp.put(new KavKeyObj(sqlAcc.getLongValue(0)), new PavKeyObj(sqlAcc.getLongValue(1)));
            }
        }
        
        return retList;
    }
    
    /**
     * A failed read surfaces as ComoRuntimeException, because the computeIfAbsent lambda cannot
     * throw the checked ComoException, and nothing is cached for that key.
     */
    private boolean isXmlExportJob(UntKeyObj untKey, SQLAccess sqlAccess) {
        UntData untData = cache.computeIfAbsent(untKey, k -> {
            try {
                UntData data = new UntData();
                data.setUntkeyi(k.getUntkeyi());
                DataHandler.selRow(data, sqlAccess);
                return data;
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
        });
        // True only for targets whose untarts equals the XMLEXPORT2 value.
        return untData.getUntarts() == UntTypeEnum.XMLEXPORT2.value;
    }
    
    /**
     * Key for variantsForContext, built from a document key and a transfer target. Because it is a
     * non-static inner class, equality and hash also include the enclosing executor, so instances
     * from different executors never match.
     */
    private class DocTransferContext {
        private Integer dokKey;
        private UntKeyObj untKey;
        
        DocTransferContext(Integer dokKey, UntKeyObj untKey) {
            this.dokKey = dokKey;
            this.untKey = untKey;
        }
        
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // The hash covers the outer executor and both fields, matching equals; null fields
            // hash as 0.
            result = prime * result + getOuterType().hashCode();
            result = prime * result + ((dokKey == null) ? 0 : dokKey.hashCode());
            result = prime * result + ((untKey == null) ? 0 : untKey.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            DocTransferContext other = (DocTransferContext) obj;
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (dokKey == null) {
                if (other.dokKey != null)
                    return false;
            } else if (!dokKey.equals(other.dokKey))
                return false;
            if (untKey == null) {
                if (other.untKey != null)
                    return false;
            } else if (!untKey.equals(other.untKey))
                return false;
            return true;
        }

        private AutoJobsExecutor getOuterType() {
            return AutoJobsExecutor.this;
        }
        
        
        
    }
}
