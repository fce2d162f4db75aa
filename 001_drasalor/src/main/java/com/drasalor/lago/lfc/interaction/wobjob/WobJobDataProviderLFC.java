/*
 * Gives the job-editing layer database access to jobs, their recipients, attachments, workflow
 * objects, users, workgroups and workplan statuses, as well as job template creation and job
 * submission. Each public operation opens its own cursor from the inherited cursorFactory in
 * try-with-resources, so the cursor is closed when the call returns or throws. Job updates run in
 * two steps: the inner CheckJobEditRightsTask loads the job and its recipients and asks the shared
 * RightsChecker whether the user may edit it, and doUpdateJob then runs the Workflow update. The
 * cluster flag read in the constructor is passed to every recipient load.
 */
package com.drasalor.lago.lfc.interaction.wobjob;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.persist.job.JobTemplateCreator;
import com.drasalor.lago.lfc.workflow2.persist.job.JobTemplateUpdater;
import com.drasalor.lago.lfc.workflow2.tools.job.JobLoader;
import com.drasalor.lago.lfc.workflow2.util.Attachments;
import com.drasalor.lago.lfc.workflow2.util.ForwardedCommentsLoader;
import com.drasalor.lago.lfc.workflow2.util.JobChangeLog;
import com.drasalor.lago.lfc.workflow2.util.JobToolsDataLoader;
import com.drasalor.lago.lfc.workflow2.util.JobToolsDataProvider;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.EditDlgResId;
import com.drasalor.lago.resources.enums.TasksResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WobJobDataProviderLFC extends LFCUncheckedDataSetLoader implements IWobJobDataProvider {
    private IMasterDataAccessor masterDataAccessor_ = null;
    private RightsChecker rightsChecker_ = null;
    private ResourceMgr resourceMgr_ = null;
    /**
     * Read once at construction from the central cluster configuration, and passed to
     * JobLoader.getRecipients so that recipient loading takes cluster use into account.
     */
    private boolean clusterFeatureOn_;

    public WobJobDataProviderLFC(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor,
                                 RightsChecker rightsChecker, ResourceMgr resourceMgr) throws ComoException {
        super(cursorFactory);
        masterDataAccessor_ = masterDataAccessor;
        rightsChecker_ = rightsChecker;
        resourceMgr_ = resourceMgr;
        // The masterDataAccessor argument must not be null, because it is used here and not only
        // stored.
        clusterFeatureOn_ = masterDataAccessor_.getClusterCentralConfigAccessor(null, true).
                getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
    }

    @Override
    public AatData[] getAttachments(AufKeyObj[] jobKeys) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            JobLoader jobLoader = new JobLoader(sqlAcc);
            // JobLoader returns attachments grouped by job key, and getValues flattens the groups
            // into a single list.
            List<AatData> attachments = getValues(jobLoader.getAttachments(Arrays.asList(jobKeys)));
            return attachments.toArray(new AatData[attachments.size()]);
        }
    }

    @Override
    public AfnData[] getRecipients(AufKeyObj[] jobKeys) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            JobLoader jobLoader = new JobLoader(sqlAcc);
            // The rights checker and the cluster flag let the loader decide which recipients are
            // returned for the given jobs.
            List<AfnData> recipients = getValues(jobLoader.getRecipients(Arrays.asList(jobKeys), rightsChecker_, clusterFeatureOn_));
            return recipients.toArray(new AfnData[recipients.size()]);
        }
    }

    /**
     * Walks every key of the ListMap and appends that key's values in turn. For example,
     * {A:[a1,a2], B:[b1]} gives three elements, with the groups in the map's key order. An empty
     * map gives an empty list.
     */
    private static <K, V> List<V> getValues(ListMap<K, V> map) {
        List<V> list = new ArrayList<V>();
        for (K key : map.keySet())
            for (V value : map.get(key))
                list.add(value);
        return list;
    }

    @Override
    public WobData[] getWorkflowObjects(TypedKey[] typedKeys) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            return WorkflowObjectLoader.getWorkflowObjects(typedKeys, sqlAcc);
        }
    }

    @Override
    public AufKeyObj addJobTemplate(AufData aufData, AfnData[] recipients) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            JobTemplateCreator jobTemplateCreator = new JobTemplateCreator(sqlAcc);
            jobTemplateCreator.create(aufData, Arrays.asList(recipients));
            // The key is built from aufData after create has run, so it reflects whatever key the
            // creator set on the data set.
            return aufData.createKeyObj();
        }
    }

    @Override
    public void updateJobTemplate(AufData aufData, AfnData[] recipients) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            JobTemplateUpdater jobTemplateUpdater = new JobTemplateUpdater(sqlAcc);
            jobTemplateUpdater.update(aufData, Arrays.asList(recipients));
        }
    }

    @Override
    public Date getCurrentDbDate() throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            return sqlAcc.getCurrentDate();
        }
    }

    /**
     * Checks edit rights and updates one job at a time, and merges every per-job change log into
     * one result. A ComoException is logged and then rethrown.
     */
    @Override
    public JobChangeLog updateJob(List<AufData> jobDatas, AfnData[] recipients, AatData[] attachments,
                                  LFSClient lfsClient, String username, boolean recipientPerJobKey) throws ComoException {
        try {
            boolean run = true;
            if (run) {
                JobChangeLog allChangeLogs = new JobChangeLog();
                AfnData[] currRecipients;

                for (AufData jobData : jobDatas) {
                    // With recipientPerJobKey false, the same recipient objects are passed to
                    // every job, and setAttachJobKey rewrites their job key before each job's
                    // update.
                    if (!recipientPerJobKey) {
                        // the recipient data can be assigned to all jobs
                        currRecipients = recipients;
                    } else {
                        // for each @jobData only those recipients have to be
                        // created that belong to this particular job
                        List<AfnData> tempList = new ArrayList<AfnData>();
                        for (AfnData recipient : recipients) {
                            // Example: when the recipients have job keys 5, 5 and 7 and jobData
                            // has key 5, only the first two are kept.
                            if (recipient.getAfnaufkeyi() == jobData.getAufkeyi()) {
                                tempList.add(recipient);
                            }
                        }
                        currRecipients = tempList.toArray(new AfnData[0]);
                    }

                    // Rights are checked with a one-element key array, so a job the user may not
                    // edit yields no permitted key. doUpdateJob then finds no match and makes no
                    // update.
                    CheckJobEditRightsTask checkJobEditRightsTask =
                            new CheckJobEditRightsTask(new AufKeyObj[]{jobData.createKeyObj()});
                    AufKeyObj[] jobsPermittedToEdit = checkJobEditRightsTask.getJobsPermittedToEdit();

                    if (jobsPermittedToEdit != null) {
                        JobChangeLog changeLog = doUpdateJob(jobsPermittedToEdit, jobData, currRecipients, attachments,
                                lfsClient, username);
                        allChangeLogs.addAll(changeLog);
                    }

                } // for each job

                return allChangeLogs;
            } // run
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw e;
        }
        return new JobChangeLog();
    }


    /**
     * Updates jobData only if its key is among permittedJobKeys, and returns null when it is not.
     * Any ComoException, including the missing-key error thrown here, is rethrown with a
     * user-facing text, type UNDEFINED and the original as its cause.
     */
    private JobChangeLog doUpdateJob(AufKeyObj[] permittedJobKeys, AufData jobData, AfnData[] recipients,
                                     AatData[] attachments, LFSClient lfsClient, String username) throws ComoException {
        JobChangeLog retLog = null;
        Workflow workflow = null;
        boolean bUpdate = false;

        for (AufKeyObj jobKey : permittedJobKeys) {
            if (jobKey.getAufkeyi() == jobData.getAufkeyi()) {

                bUpdate = true;
                break;
            }

        }
        try {
            if (bUpdate) {
                // Key 0 counts as "no key". This check runs only after the permission match, so it
                // applies only when a permitted key was also 0.
                if (jobData.getAufkeyi() == 0) {
                    throw new ComoException("The job data has no key", ErrorType.UNDEFINED);

                } else {
                    // Sets the job key on the recipients and attachments just before this job's
                    // update. When updateJob passes the same attachments array for several jobs,
                    // each job rewrites these keys, and the arrays keep the last job's key
                    // afterwards.
                    setAttachJobKey(jobData.getAufkeyi(), recipients, attachments);

                    try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
                        workflow = new Workflow(sqlAcc, lfsClient, username);
                        retLog = new JobChangeLog(workflow.updateJob(jobData, recipients, attachments));
                    }
                }
            }

            return retLog;

        } catch (ComoException e) {
            String text = null;
            // Known workflow causes are mapped to localized dialog texts. Any other cause keeps
            // the original exception message.
            if (e.hasCauseOfType(ErrorType.JOBMGR_JOBTITLE_NOT_SET)) {
                text = resourceMgr_.getText(EditDlgResId.ErrorNoTitle);
            } else if (e.hasCauseOfType(ErrorType.JOBMGR_NO_RECIPIENTS)) {
                text = resourceMgr_.getText(EditDlgResId.ErrorNoRecipients);
            } else if (e.hasCauseOfType(ErrorType.JOBMGR_INVALID_ENDDATE)) {
                text = resourceMgr_.getText(EditDlgResId.ErrorBadEnddate);
            } else if (e.hasCauseOfType(ErrorType.JOBMGR_NO_JOBS)) {
                text = resourceMgr_.getText(EditDlgResId.ErrorBadEnddate);
            } else {
                text = e.getMessage();
            }
            throw new ComoException(text, ErrorType.UNDEFINED, e);
        }
    }

    /**
     * Sets the given job key in place on every recipient and every attachment. Neither array may
     * be null, and empty arrays are left unchanged.
     */
    private void setAttachJobKey(int jobKey, AfnData[] recipients, AatData[] attachments) {
        int i = 0;
        for (i = 0; i < recipients.length; i++) {
            recipients[i].setAfnaufkeyi(jobKey);
        }
        for (i = 0; i < attachments.length; i++) {
            attachments[i].setAataufkeyi(jobKey);
        }
    }

    /**
     * A non-static inner class, so it uses the outer instance's cursorFactory, rightsChecker_ and
     * resourceMgr_. It loads the jobs and recipients for its keys and filters them by the edit
     * right.
     */
    private class CheckJobEditRightsTask {

        protected final AufKeyObj[] jobKeys;

        public CheckJobEditRightsTask(final AufKeyObj[] jobKeys) {
            this.jobKeys = jobKeys;
        }

        /**
         * Returns the keys the user may edit. Keys without the right are left out of the result,
         * not reported as errors. The result is null only when the key array is null or empty. A
         * loading or rights failure is logged and rethrown with type NO_PERMISSION.
         */
        public AufKeyObj[] getJobsPermittedToEdit() throws ComoException {
            String message = "";
            AufKeyObj[] jobsPermittedToEdit = null;
            try {
                jobsPermittedToEdit = maySetToDone(jobKeys);
                List<AufKeyObj> jobsNoPermission = getJobsNoPermission(jobKeys,
                        jobsPermittedToEdit);
                if (jobsNoPermission.size() > 0) {
                    message = createNoPermissionMessage(jobsNoPermission);
                }
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoException(message, ErrorType.NO_PERMISSION, e);
            }
            return jobsPermittedToEdit;
        }

        /**
         * Returns the given keys minus the permitted ones. removeAll matches by AufKeyObj.equals,
         * and a null permitted array removes nothing.
         */
        protected List<AufKeyObj> getJobsNoPermission(
                AufKeyObj[] jobKeys, AufKeyObj[] jobsPermittedToEdit) {
            List<AufKeyObj> allJobs = new ArrayList<AufKeyObj>();
            for (AufKeyObj aufKeyObj : jobKeys) {
                allJobs.add(aufKeyObj);
            }
            if (jobsPermittedToEdit != null) {
                List<AufKeyObj> permittedJobs = Arrays.asList(jobsPermittedToEdit);
                allJobs.removeAll(permittedJobs);
            }

            return allJobs;
        }

        /**
         * Joins the job keys with ", " and puts them in place of the first "%1" of the localized
         * text. For example, keys 3 and 8 give "3, 8". Returns null for a null or empty list.
         */
        protected String createNoPermissionMessage(List<AufKeyObj> listNoPerm) {
            if (listNoPerm != null && listNoPerm.size() > 0) {
                String mainText = resourceMgr_.getText(TasksResId.NoJobEditRight);

                String text = "";
                for (int i = 0; i < listNoPerm.size(); i++) {
                    if (i > 0)
                        text = text + ", ";
                    text = text + listNoPerm.get(i).getAufkeyi();
                }

                mainText = mainText.replaceFirst("%1", text);
                return mainText;
            }

            return null;
        }

        /**
         * Returns those of the given jobs that the current user may edit.
         *
         * @param jobKeys
         * @return jobkeys that qualify, or null if no job keys were given
         * @throws ComoException
         */
        private AufKeyObj[] maySetToDone(AufKeyObj[] jobKeys) throws ComoException {
            AufKeyObj[] permittedJobKeys = null;
            if (jobKeys != null && jobKeys.length > 0) {
                permittedJobKeys = getJobsWithRights(jobKeys);
            }
            return permittedJobKeys;
        }

        /**
         * Get those jobs from @<code>jobKeys</code>, that the current user has
         * true mayEditJob() for.
         *
         * @param jobKeys
         * @return
         * @throws ComoException
         */
        private AufKeyObj[] getJobsWithRights(AufKeyObj[] jobKeys)
                throws ComoException {
            // Needs one map lookup per key, so the job data and the recipients are each loaded in
            // a single query for all keys first.
            List<AufKeyObj> retKeys = new ArrayList<>();
            AufKeyObj jobKey = null;
            AufData currentJobData = null;
            AfnData[] currentRecipients = null;
            Map<AufKeyObj, AufData> jobDatas = null;
            ListMap<AufKeyObj, AfnData> recipients = null;
            List<AfnData> recipientsList = null;

            jobDatas = getJobDatas(jobKeys);
            recipients = getRecipients(jobKeys);
            
            for (int i = 0; i < jobKeys.length; i++) {
                jobKey = jobKeys[i];
                // The lookup relies on AufKeyObj equality, because getJobDatas keys its map with
                // new objects built from each loaded row's aufkeyi.
                currentJobData = jobDatas.get(jobKey);
                recipientsList = recipients.get(jobKey);
                currentRecipients = recipientsList.toArray(new AfnData[recipientsList.size()]);

                if (rightsChecker_.mayEditJob(currentJobData,
                        currentRecipients)) {
                    retKeys.add(jobKey);
                }
            }
            return retKeys.toArray(new AufKeyObj[retKeys.size()]);
        }

        /**
         * Returns a map, in which the passed job keys are mapped to a list of
         * the job recipient data belonging to them.
         *
         * @param jobKeys AufKeyObj[], the keys for which the recipients are needed
         * @return ListMap<AufKeyObj, AfnData>
         * @throws ComoException
         */
        private ListMap<AufKeyObj, AfnData> getRecipients(AufKeyObj[] jobKeys) throws ComoException {
            try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
                JobLoader jobLoader = new JobLoader(sqlAcc);
                return jobLoader.getRecipients(Arrays.asList(jobKeys), rightsChecker_, clusterFeatureOn_);
            }
        }

        /**
         * Loads every job row for the keys with one DataSetLoader call and indexes the rows by a
         * key rebuilt from aufkeyi. A null load result gives an empty map.
         */
        private Map<AufKeyObj, AufData> getJobDatas(AufKeyObj[] jobKeys)
                throws ComoException {
            Map<AufKeyObj, AufData> retMap = null;
            AufData[] jobDatas = null;

            try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
                DataSetLoader loader = new DataSetLoader(sqlAcc);

                jobDatas = loader.loadAll(jobKeys, AufData.class);

                retMap = new HashMap<AufKeyObj, AufData>();
                for (int i = 0; jobDatas != null && i < jobDatas.length; i++) {
                    retMap.put(new AufKeyObj(jobDatas[i].getAufkeyi()),
                            jobDatas[i]);
                }
                return retMap;
            }
        }
    }

    @Override
    public BnuData[] loadUsers(CltKeyObj[] clusterKeys) throws ComoException {
        CltKeyObj[] clusterFilter = clusterKeys;
        try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
            UserLoader userLoader = new UserLoader(sqlAcc);
            // A null or empty cluster filter means no restriction, so all users are loaded.
            if (clusterKeys == null || clusterKeys.length == 0) {
                return userLoader.getAllUsers();
            } else {
                return userLoader.getAllUserInClusters(clusterFilter);
            }
        }

    }

    @Override
    public CltKeyObj[] getUserClusters() throws ComoException {
        // Delegates to the rights checker without a database cursor.
        return rightsChecker_.getAccessibleClusters();
    }

    @Override
    public AgrData[] getAvailableGroupsForUser(BnuKeyObj user, CltKeyObj[] clusterKey)
            throws ComoException {
        try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
            WorkgroupLoader reader = new WorkgroupLoader(sqlAcc);
            return reader.getAvailableGroupsForUser(user, clusterKey);
        }
    }

    @Override
    public AgrData[] getAllWorkgroups() throws ComoException {
        try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
            WorkgroupLoader reader = new WorkgroupLoader(sqlAcc);
            return reader.getAll();
        }
    }

    /**
     * Hands the new job, its recipients and its attachments to the Workflow under the given user
     * and LFS client, and wraps the resulting workflow log in a change log.
     */
    @Override
    public JobChangeLog submitJob(AufData aufData, AfnData[] recipients, AatData[] attachments,
                                  LFSClient lfsClient, String username) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            IWorkflow workflowMgr = new Workflow(sqlAcc, lfsClient, username);
            WorkflowLog workFlowLog = workflowMgr.submitJob(aufData, recipients, attachments);
            return new JobChangeLog(workFlowLog);
        }
    }

    @Override
    public StaData[] getWorkplanStatuses(AbpKeyObj abpKey)
            throws ComoException {
        try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
            WorkplanLoader loader = new WorkplanLoader(sqlAcc);
            return loader.loadWorkplanStatuses(abpKey);
        }
    }

    /**
     * The interface method declares no checked exception, so a ComoException from opening the
     * cursor or loading is rethrown as a RuntimeException.
     */
    @Override
    public String getAttachmentsDescriptiveTexts(AatData aatData) {
        try {
            try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
                JobToolsDataProvider jobToolsDataProvider = new JobToolsDataProvider(new JobToolsDataLoader(sqlAcc));
                return Attachments.getDescriptiveText(jobToolsDataProvider, aatData);
            }
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getForwardedComments(AufKeyObj jobKey) throws ComoException {
        try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
            // passing null for existing open transaction
            return ForwardedCommentsLoader.getForwardedComments(sqlAcc, null, jobKey, resourceMgr_.getLocale());
        }
    }

}
