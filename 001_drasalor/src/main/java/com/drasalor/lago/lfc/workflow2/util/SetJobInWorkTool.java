package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.resources.enums.TasksResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sets a batch of jobs in work for one user and reports which jobs were skipped for lack of edit
 * rights. Each job is kept together with its own recipients and attachments.
 */
public class SetJobInWorkTool {

    private final Map<AufKeyObj, JobInfo> jobInfos;

    private final RightsChecker rightsChecker;

    private final IWorkflow workflow;

    private final String userName;

    private final ResourceMgr resourceMgr;

    public SetJobInWorkTool(final Locale locale, final String userName, final IWorkflow workflow,
            final RightsChecker rightsChecker, final AufData[] jobs,
            final ListMap<AufKeyObj, AfnData> recipients, final ListMap<AufKeyObj, AatData> attachments) {

        this.resourceMgr = ResourceMgr.getInstance(locale);
        this.userName = userName;
        this.workflow = workflow;
        this.rightsChecker = rightsChecker;

        jobInfos = new HashMap<>();
        // Jobs are keyed by createKeyObj(), so a job passed twice keeps only its last entry.
        for (final AufData aufData : jobs) {
            final List<AatData> jobAttachments = attachments.get(aufData.createKeyObj());
            final List<AfnData> jobRecipients = recipients.get(aufData.createKeyObj());
            jobInfos.put(aufData.createKeyObj(), new JobInfo(
                aufData,
                jobRecipients.toArray(new AfnData[jobRecipients.size()]),
                jobAttachments.toArray(new AatData[jobAttachments.size()])
            ));
        }
    }

    public SetJobInWorkTool(final Locale locale, final String userName, final IWorkflow workflow,
            final RightsChecker rightsChecker, final AufData[] jobs, final AfnData[] recipients,
            final AatData[] attachments) {

        this.resourceMgr = ResourceMgr.getInstance(locale);
        this.userName = userName;
        this.workflow = workflow;
        this.rightsChecker = rightsChecker;

        jobInfos = new HashMap<>();
        // Recipients and attachments are assigned to a job by matching their job key against
        // getAufkeyi(). Each job scans both full arrays.
        for (final AufData aufData : jobs) {
            final List<AatData> jobAttachments = new ArrayList<>();
            final List<AfnData> jobRecipients = new ArrayList<>();

            for (final AfnData afnData : recipients) {
                if (afnData.getAfnaufkeyi() == aufData.getAufkeyi()) {
                    jobRecipients.add(afnData);
                }
            }

            for (final AatData aatData : attachments) {
                if (aatData.getAataufkeyi() == aufData.getAufkeyi()) {
                    jobAttachments.add(aatData);
                }
            }
            jobInfos.put(aufData.createKeyObj(), new JobInfo(
                aufData,
                jobRecipients.toArray(new AfnData[jobRecipients.size()]),
                jobAttachments.toArray(new AatData[jobAttachments.size()])
            ));
        }
    }

    /**
     * Try to set all provided jobs in work.
     *
     * @return {@link OperationResult}
     *
     * @throws ComoException
     */
    public OperationResult setJobsInWork() throws ComoException {

        // Only jobs the user may edit are touched. Done jobs are then dropped: they count as
        // editable but are not set in work.
        final List<AufKeyObj> editable = getEditableJobs();

        // remove jobs which are already done
        List<AufKeyObj> notDoneJobs = new ArrayList<>();
        for (final AufKeyObj job : editable) {
            final JobInfo jobInfo = jobInfos.get(job);
            if (jobInfo.job.getAufstas() != JobStatusEnum.CMJobStateDone.value) {
                notDoneJobs.add(job);
            }
        }

        final List<AufKeyObj> retval = new ArrayList<>();
        // iterate over all editable, not done jobs and set them in work
        for (final AufKeyObj job : notDoneJobs) {
            final JobInfo jobInfo = jobInfos.get(job);

            // The clone gets the new status, so the stored job keeps its loaded state.
            // getEditableJobs and the done check still see the original values.
            final AufData jobCopy = jobInfo.job.clone();
            jobCopy.setAufstas(JobStatusEnum.CMJobStateInWork.value);
            jobCopy.setAuferlbnuc(userName);
            // The finish date is reset to the default date because the job is no longer done.
            jobCopy.setAuferld(CMDate.getDefaultDate());

            final AufKeyObj[] updateJobs = workflow
                .updateJob(jobCopy, jobInfo.recipients, jobInfo.attachments)
                .getAllUpdatedJobs();

            // updateJob reports every job it changed, so one call can add more than one key here.
            retval.addAll(Arrays.asList(updateJobs));
        }

        String message = null;
        // create new list with all jobs, not just the ones which are
        // allowed set in work
        final List<AufKeyObj> allJobs = new ArrayList<>(jobInfos.keySet());

        // if, after setting jobs in work, not all jobs were really set in
        // work
        if (retval.size() != allJobs.size()) {
            // retain only those jobs to which no access is permitted
            allJobs.removeAll(editable);

            // and create an error message
            if (!allJobs.isEmpty()) {
                message = getNoPermissionMessage(allJobs);
            }
        }


        // errorMessage stays null when every job passed the rights check.
        return new OperationResult(message, retval);
    }

    /**
     * @return all jobs to which an access is granted and which can be set in
     *         work.
     *
     *
     * @throws ComoException
     */
    public List<AufKeyObj> getEditableJobs() throws ComoException {
        final List<AufKeyObj> retval = new ArrayList<>();

        for (final AufKeyObj job : jobInfos.keySet()) {
            final JobInfo jobInfo = jobInfos.get(job);

            if (rightsChecker.mayEditJob(jobInfo.job, jobInfo.recipients)) {
                retval.add(job);
            }
        }

        return retval;
    }

    /**
     * @return error message listing the given jobs, which the user has not
     *         enough rights to set in work.
     * @throws ComoException
     */
    private String getNoPermissionMessage(final List<AufKeyObj> jobs) throws ComoException {
        String mainText = resourceMgr.getText(TasksResId.NoJobEditRight);

        String text = "";
        for (int i = 0; i < jobs.size(); i++) {
            if (i > 0) {
                text += ", ";
            }
            text += jobs.get(i).getAufkeyi();
        }

        // replaceFirst treats both arguments as regex. This works because "%1" has no special
        // characters and the joined keys are only digits and ", ". Only the first "%1" is
        // replaced.
        mainText = mainText.replaceFirst("%1", text);
        return mainText;
    }

    /**
     * equals and hashCode compare the arrays by content, so two infos with equal jobs, recipients
     * and attachments are equal.
     */
    static class JobInfo {
        final AufData job;

        final AfnData[] recipients;

        final AatData[] attachments;

        public JobInfo(final AufData job, final AfnData[] recipients, final AatData[] attachments) {
            super();
            this.job = job;
            this.recipients = recipients;
            this.attachments = attachments;
        }

        public final AufData getJob() {
            return job;
        }

        public final AfnData[] getRecipients() {
            return recipients;
        }

        public final AatData[] getAttachments() {
            return attachments;
        }

        public final AufKeyObj getJobKey() {
            return job.createKeyObj();
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + Arrays.hashCode(attachments);
            result = prime * result + (job == null ? 0 : job.hashCode());
            result = prime * result + Arrays.hashCode(recipients);
            return result;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof JobInfo)) {
                return false;
            }
            final JobInfo other = (JobInfo) obj;
            if (!Arrays.equals(attachments, other.attachments)) {
                return false;
            }
            if (job == null) {
                if (other.job != null) {
                    return false;
                }
            } else if (!job.equals(other.job)) {
                return false;
            }
            if (!Arrays.equals(recipients, other.recipients)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Only setJobsInWork creates this, through the private constructor. updatedJobs holds every
     * key the workflow reported as updated.
     */
    public static class OperationResult {

        public final String errorMessage;

        public final List<AufKeyObj> updatedJobs;

        private OperationResult(final String errorMessage, final List<AufKeyObj> updatedJobs) {
            this.errorMessage = errorMessage;
            this.updatedJobs = updatedJobs;
        }
    }
}
