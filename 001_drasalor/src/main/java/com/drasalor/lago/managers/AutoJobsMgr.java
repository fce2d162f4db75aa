/*
 * Session-bound entry point for automated jobs, covering job creation, pending-job checks,
 * loading, priority changes, deletion, release and job settings. Each public method takes a
 * database cursor for the stored session id and hands it to one helper from the automatjobs
 * packages or to the settings handler. The cursor is closed before the method returns or throws,
 * so no cursor outlives a call and an instance holds only the session id. Batch methods call the
 * creator once per array element, all on one cursor. getUserJobSettings combines a rights lookup
 * with getJobSettings, filters by job type and fills the shared manager cache.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.automatjobs.AutoJobInfo;
import com.drasalor.lago.lfc.automatjobs.AutoJobInfoBuilder;
import com.drasalor.lago.lfc.automatjobs.AutoJobsChecker;
import com.drasalor.lago.lfc.automatjobs.AutoJobsCreator;
import com.drasalor.lago.lfc.automatjobs.AutoJobsEraser;
import com.drasalor.lago.lfc.automatjobs.AutoJobsLoader;
import com.drasalor.lago.lfc.automatjobs.AutoJobsUpdater;
import com.drasalor.lago.lfc.automatjobsettings.AutoJobSettingsHandler;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DfzData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.AutoJobPriorityEnum;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutoJobsMgr implements IMgr {

    /**
     * Session id used to get every cursor and to build the RightsMgr; it is the only state, so
     * concurrent calls on one instance share nothing else.
     */
    private final String sid;

    public AutoJobsMgr(final String sid) {
        this.sid = sid;
    }

    /**
     * Loads the settings of every cluster the session's rights checker reports as accessible and
     * returns keys only for entries whose Jsetyps equals the requested type's value. For example,
     * if three settings load and one matches, the result has length 1 while the cache receives all
     * three.
     */
    public JseKeyObj[] getUserJobSettings(final AutoJobTypeEnum autoJobType) throws ComoException {
        final RightsMgr rightsMgr = new RightsMgr(sid);
        final RightsChecker rightsChecker = rightsMgr.getRightsChecker();

        final CltKeyObj[] clusters = rightsChecker.getAccessibleClusters();

        final List<JseKeyObj> keys = new ArrayList<>();
        final Cache daoCache = ManagerCache.getInstance();
        // getJobSettings opens and closes its own cursor, so this loop runs over a detached array
        // with no cursor held.
        for (final JseData jseData : this.getJobSettings(clusters)) {
            if (jseData.getJsetyps() == autoJobType.value) {
                keys.add(jseData.createKeyObj());
            }
            // Caching sits outside the type check, so settings of other types are still put into
            // the manager cache.
            daoCache.put(jseData);
        }

        return keys.toArray(new JseKeyObj[keys.size()]);
    }

    @Override
    public String sid() {
        return this.sid;
    }


    /**
     * Creates one doc-correction job with no job-settings key and the flag set to false, recording
     * the user by the name from getBnunamc. A null userKey throws inside the try block, so the
     * cursor is still closed.
     */
    public void createEProofJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final BnuKeyObj userKey) throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            creator.newDocCorrectionJob(docVariantKey, catVariantKey, null, false, userKey.getBnunamc());
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * docVariantKeys and catVariantKeys are read as parallel arrays: element i of one pairs with
     * element i of the other. The loop length comes from docVariantKeys, so with three document
     * variants and two catalog variants, two jobs are passed to the creator before an
     * ArrayIndexOutOfBoundsException is thrown. Every job shares the one jseKey.
     */
    public void createEProofJobs(final DvaKeyObj[] docVariantKeys, final KavKeyObj[] catVariantKeys,
            final JseKeyObj jseKey, final BnuKeyObj userKey) throws ComoException {

        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            for (int i = 0; i < docVariantKeys.length; i++) {
                creator.newDocCorrectionJob(docVariantKeys[i], catVariantKeys[i], jseKey, false, userKey.getBnunamc());
            }
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * Creates a certified-document job for the given status, with no job-settings key. The user is
     * recorded by name.
     */
    public void createCertifiedDocJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey,
            final StaKeyObj statusKey, final BnuKeyObj userKey, final String info) throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            creator.newDocCertifiedJob(docVariantKey, catVariantKey, statusKey, null, userKey.getBnunamc());
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * firstPage and lastPage are forwarded as plain ints without checks here, unlike
     * createIntoOnePdfJob, which wraps them in a PageRange. The two PDF flags pass through
     * unchanged.
     */
    public void createRawProofJob(final KatKeyObj catKey, final KavKeyObj catVariantKey, final int firstPage, final int lastPage,
            final BnuKeyObj userKey, final boolean isPDFMarks, final boolean isOnePDF) throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();

        try {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            creator.newRawProofJob(catKey, catVariantKey, firstPage, lastPage, userKey.getBnunamc(), isPDFMarks, isOnePDF);
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * Unlike most creators here, the user comes in as a plain name string rather than a BnuKeyObj.
     */
    public void createAutopopulateDocumentJob(final DvaKeyObj docVar, final JseKeyObj jobSettingsKey, final String userName)
            throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();

        try {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            creator.newAutopopulateDocumentJob(docVar, jobSettingsKey, userName);
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * Uses the same parallel-array pairing as createEProofJobs, bounded by docVarKeys. Every
     * preview job shares one folio version and one settings key.
     */
    public void createDocPreviewJobs(final DvaKeyObj[] docVarKeys, final KavKeyObj[] catalogVarKeys,
            final PavKeyObj folioVersionKey, final JseKeyObj jobSettingsKey, final BnuKeyObj userKey) throws ComoException {

        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            for (int i = 0; i < docVarKeys.length; i++) {
                creator.newDocPreviewJob(docVarKeys[i], catalogVarKeys[i], folioVersionKey, jobSettingsKey, userKey.getBnunamc());
            }
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * Creates one report job per settings key, all for the same catalog and folio version. An
     * empty settings array creates no jobs but still opens and closes a cursor.
     */
    public void createDocVarsReportJobs(final KatKeyObj catalogKey, final PavKeyObj folioVersionKey,
            final JseKeyObj[] jobSettingsKeys, final BnuKeyObj userKey) throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();

        try {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            for (final JseKeyObj currentJseKey : jobSettingsKeys) {
                creator.newDocVarsReportJob(catalogKey, folioVersionKey, currentJseKey, userKey.getBnunamc());
            }
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }


    /**
     * Creates one variant PDF job per entry in jobSettings, each for the same catalog, catalog
     * variant and folio version.
     */
    public void createVariantPDFJobs(final KatKeyObj katKey, final KavKeyObj kavKey, final PavKeyObj folioVersions,
            final JseKeyObj[] jobSettings, final BnuKeyObj bnuKey) throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();

        try {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            for (final JseKeyObj jseKey : jobSettings) {
                creator.newVariantPDFJob(katKey, kavKey, folioVersions, jseKey, bnuKey.getBnunamc());
            }
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * Despite the singular name, the creator is called once for each settings key, all sharing the
     * project variant type and the other keys.
     */
    public void createCxExportJob(final KatKeyObj katKey, final KavKeyObj kavKey, final PavKeyObj folioVersion,
            final KvtKeyObj projectVariantTypeKey, final JseKeyObj[] jobSettings, final BnuKeyObj bnuKey) throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();

        try {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            for (final JseKeyObj jseKey : jobSettings) {
                creator.newCxExportJob(katKey, kavKey, folioVersion, projectVariantTypeKey, jseKey, bnuKey.getBnunamc());
            }
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }


    /**
     * Read-only check: the answer comes from AutoJobsChecker using a short-lived cursor.
     */
    public boolean hasPendingEProofJobs(final DvaKeyObj docVariantKey, final KavKeyObj catalogVariantKey) throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {
            return AutoJobsChecker.hasPendingEProofJob(sqlAcc, docVariantKey, catalogVariantKey);
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * Passes both arrays unchanged to the checker, which decides how they pair up and what the
     * returned filter entries contain.
     */
    public SearchfilterData[] getDocsWithPendingEProofJobs(final DvaKeyObj[] docVarKeys, final KavKeyObj[] catalogVarKeys)
            throws ComoException {

        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {
            return AutoJobsChecker.getDocsWithPendingEProofJobs(sqlAcc, docVarKeys, catalogVarKeys);
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * This overload links the new job to collectedPdfsJobKey and records the user by name.
     */
    public void createDocPDFJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final PavKeyObj folioVersionKey,
            final JseKeyObj jobSettingsKey, final AquKeyObj collectedPdfsJobKey, final BnuKeyObj userKey) throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            creator.newDocPDFJob(docVariantKey, catVariantKey, folioVersionKey, jobSettingsKey, collectedPdfsJobKey,
                    userKey.getBnunamc());
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * Forwards to newSquinchJob for the given document variant, catalog variant and folio version.
     */
    public void createSquinchJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final PavKeyObj folioVersionKey,
            final BnuKeyObj userKey) throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            creator.newSquinchJob(docVariantKey, catVariantKey, folioVersionKey, userKey.getBnunamc());
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }


    /**
     * Unlike the other creators, this overload passes the whole BnuKeyObj to the creator instead
     * of its name. The user key is therefore not read inside this method, and the file assignment
     * travels with it.
     */
    public void createDocPDFJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final PavKeyObj folioVersionKey,
            final JseKeyObj jobSettingsKey, final BnuKeyObj userKey, final DfzData documentFileAssignment)
            throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            creator.newDocPDFJob(docVariantKey, catVariantKey, folioVersionKey, jobSettingsKey, documentFileAssignment, userKey);
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * Printer-postscript counterpart of the file-assignment PDF overload; here the user is
     * recorded by name.
     */
    public void createDocPrinterPostscriptJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey,
            final PavKeyObj folioVersionKey, final JseKeyObj jobSettingsKey, final BnuKeyObj userKey,
            final DfzData documentFileAssignment) throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            creator.newDocPrinterPostscriptJob(docVariantKey, catVariantKey, folioVersionKey, jobSettingsKey, documentFileAssignment,
                    userKey.getBnunamc());
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * ignoreDocumentLock is forwarded unchanged; the creator decides what the lock means.
     */
    public void createRefreshLayoutDoc(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final PavKeyObj folioVersionKey,
            final BnuKeyObj userKey, final boolean ignoreDocumentLock) throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            creator.newRefreshLayoutDocJob(docVariantKey, catVariantKey, folioVersionKey, userKey.getBnunamc(), ignoreDocumentLock);
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * Loads jobs of every type, restricted by the given cluster filter.
     */
    public AquData[] loadAllAutomateJobs(final CltKeyObj[] clusterFilter) throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {

            final AutoJobsLoader loader = new AutoJobsLoader(sqlAcc);
            return loader.loadAllAutomateJobs(clusterFilter);

        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * The raw short is turned into an AutoJobTypeEnum inside the try block, so if getEnum throws,
     * the cursor is still closed. Handling of unknown codes is left to getEnum.
     */
    public AquData[] loadAllAutomateJobs(final short jobType, final CltKeyObj[] clusterFilter) throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {

            final AutoJobsLoader loader = new AutoJobsLoader(sqlAcc);
            final AutoJobTypeEnum type = AutoJobTypeEnum.getEnum(jobType);
            return loader.loadAllAutomateJobs(type, clusterFilter);

        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * Locale is checked before any cursor is taken, so a null locale fails fast with
     * IllegalArgumentException and no database access. Loading and info building share one cursor,
     * and both must finish before the finally block closes it.
     */
    public List<AutoJobInfo> loadAutomateJobsInfos(final Locale locale, final AutoJobTypeEnum jobType, final CltKeyObj[] clusterFilter)
            throws ComoException {
        if (locale == null) {
            throw new IllegalArgumentException("The parameter locale may not be NULL");
        }
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {

            final AutoJobsLoader loader = new AutoJobsLoader(sqlAcc);
            final AquData[] allAutomateJobs = loader.loadAllAutomateJobs(jobType, clusterFilter);
            final AutoJobInfoBuilder jobInfoBuilder = new AutoJobInfoBuilder(sqlAcc, locale);
            return jobInfoBuilder.buildAutomateJobInfos(allAutomateJobs);

        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }


    /**
     * Same as loadAutomateJobsInfos but with no type restriction: it loads all jobs in the cluster
     * filter, then builds the infos on the same cursor.
     */
    public List<AutoJobInfo> loadAllAutomateJobsInfos(final Locale locale, final CltKeyObj[] clusterFilter)
            throws ComoException {
        if (locale == null) {
            throw new IllegalArgumentException("The parameter locale may not be NULL");
        }
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {

            final AutoJobsLoader loader = new AutoJobsLoader(sqlAcc);
            final AquData[] allAutomateJobs = loader.loadAllAutomateJobs(clusterFilter);
            final AutoJobInfoBuilder jobInfoBuilder = new AutoJobInfoBuilder(sqlAcc, locale);
            return jobInfoBuilder.buildAutomateJobInfos(allAutomateJobs);

        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * Returns the key array that the updater returns; which keys it contains is up to setPriority.
     */
    public AquKeyObj[] setJobPriority(final AquKeyObj[] autoJobKeys, final AutoJobPriorityEnum priority)
            throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {

            final AutoJobsUpdater autoJobsUpdater = new AutoJobsUpdater(sqlAcc);
            return autoJobsUpdater.setPriority(autoJobKeys, priority);

        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * Returns whatever key array the eraser returns for the requested keys.
     */
    public AquKeyObj[] deleteJobs(final AquKeyObj[] autoJobKeys) throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {

            final AutoJobsEraser autoJobsEraser = new AutoJobsEraser(sqlAcc);
            return autoJobsEraser.deleteJobs(autoJobKeys);

        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * No result is returned, so callers see a failure only as a ComoException.
     */
    public void releaseJobs(final AquKeyObj[] autoJobs) throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {
            final AutoJobsUpdater jobsUpdater = new AutoJobsUpdater(sqlAcc);
            jobsUpdater.releaseJobs(autoJobs);
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * Works on a document key, not a document variant, and records the user by name.
     */
    public void createExportLayoutDocumentJob(final DokKeyObj documentKey, final BnuKeyObj userKey) throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();

        try {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            creator.newExportLayoutDocumentJob(documentKey, userKey.getBnunamc());
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * Unlike most creators here, this one returns the key of the new job.
     */
    public AquKeyObj createLagoMobileExportJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey,
            final JseKeyObj jobSettingsKey, final BnuKeyObj userKey) throws ComoException {

        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            return creator.newLagoMobileExportJob(docVariantKey, catVariantKey, jobSettingsKey, userKey.getBnunamc());
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }


    /**
     * The helper's list is copied into a new array, so callers can change the array without
     * touching that list.
     */
    public JseData[] getJobSettings(final CltKeyObj[] clusterFilter) throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {
            final List<JseData> list = AutoJobSettingsHandler.loadAllAutoJobSettings(sqlAcc, clusterFilter);
            return list.toArray(new JseData[list.size()]);
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }


    /**
     * Returns the new job's key; the user comes in as a name string.
     */
    public AquKeyObj createDocPostscriptJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey,
            final PavKeyObj folioVersionKey, final JseKeyObj jobSettingsKey, final String user) throws ComoException {
        final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor();
        try {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            return creator.newDocPostscriptJob(docVariantKey, catVariantKey, folioVersionKey, jobSettingsKey, user);
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }


    public AquKeyObj createIntoOnePdfJob(final KatKeyObj katKey, final KavKeyObj kavKey, final PavKeyObj pavKey, final JseKeyObj jseKey,
            final BnuKeyObj bnuKey, final int firstPage, final int lastPage,
            final int noOfDocs, final short prio) throws ComoException {
        // From here on the cursor is closed by try-with-resources through SQLAccess.close instead
        // of DataSourceAccessHandler.closeStatement.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor()) {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            // Builds the PageRange from the two page numbers; any range checks belong to
            // PageRange. noOfDocs and prio are passed through unchanged.
            final PageRange pageRange = new PageRange(firstPage, lastPage);
            final String userName = bnuKey.getBnunamc();
            return creator.newIntoOnePdf(katKey, kavKey, pavKey, jseKey, userName, pageRange, noOfDocs, prio);
        }
    }

    /**
     * Creates a link-generation job for one catalog and returns its key.
     */
    public AquKeyObj createGenerateLinksJob(final KatKeyObj katKey, final BnuKeyObj bnuKey) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid()).getCursor()) {
            final AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
            final String userName = bnuKey.getBnunamc();
            return creator.newGenerateLinks(katKey, userName);
        }
    }
}
