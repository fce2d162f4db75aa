/*
 * Stores a changed job against the copy held in the job context: the status transition is judged
 * from the stored status, recipients are re-resolved and saved only when they differ, mails go out
 * for newly added recipients, and a job that becomes done refreshes its workflow when its target
 * status is the workflow object's next status.
 */
package com.drasalor.lago.lfc.workflow2.automaton;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.workflow2.tools.job.JobStatusSetter;
import com.drasalor.lago.lfc.workflow2.tools.job.LoggingJobUpdater;
import com.drasalor.lago.lfc.workflow2.tools.recipient.RecipientResolver;
import com.drasalor.lago.lfc.workflow2.tools.workplan.WorkflowRules;
import com.drasalor.lago.lfc.workplan.model.WfJob;
import com.drasalor.lago.lfc.workplan.model.WfRecipient;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobStatusEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Updates a job and eventually changes its status. If the job is set to done, has a
 * target status key and that target status is the next status of its workflow object,
 * the workflow of the wobj is refreshed.
 * <p>
 * It also resolves new recipients of the job, if the involved recipients changed.
 * 
 *
 */
public class UpdateJobAutomaton extends WorkflowAutomaton {

	private final LoggingJobUpdater updater;
	private final RecipientResolver resolver;

	public UpdateJobAutomaton(WorkflowKit kit) {
		super(kit);
		updater = new LoggingJobUpdater(kit.ctx, kit.log);
		resolver = new RecipientResolver(kit.ctx);
	}


	/**
	 * Resets the job to its stored status before asking JobStatusSetter for the requested one, so
	 * the transition is judged from the stored value rather than what the caller wrote; returns
	 * the setter's result.
	 */
	private boolean updateStatus(WfJob job) throws ComoException {
		WfJob oldJob = getContext().getJobContext().get(job.getKey());
		JobStatusEnum newStatus = job.getStatus();
		job.setStatus(oldJob.getStatus());
		return JobStatusSetter.setStatus(job, newStatus, getUsername());
	}

	/**
	 * A null new list means nothing changed; old null with a new empty list counts as changed.
	 */
	private boolean recipientsChanged(List<WfRecipient> oldRecipients, List<WfRecipient> newRecipients) {
		if (newRecipients == null) {
			return false;
		} else if (oldRecipients == null) {
			return true;
		} else {
			return !oldRecipients.equals(newRecipients);
		}
	}

	/**
	 * newRecipients must not be null; it is only called once recipientsChanged is true. Old [A,B],
	 * new [B,C] leaves C, giving true; new [A] leaves nothing, so removals alone send no mail.
	 */
	private boolean sendEmails(List<WfRecipient> oldRecipients, List<WfRecipient> newRecipients) {
		List<WfRecipient> toBeChecked = new ArrayList<>();
		toBeChecked.addAll(newRecipients);
		if (oldRecipients != null) {
			toBeChecked.removeAll(oldRecipients);
		}
		return toBeChecked.size() > 0;
	}

	private static List<AfnData> convertAFN(List<WfRecipient> recipients) {
		List<AfnData> afnList = new ArrayList<>();
		for (WfRecipient recipient : recipients) {
			afnList.add(recipient.createAfnData());
		}
		return afnList;
	}


	public void updateJob(WfJob job) throws ComoException {
		WfJob oldJob = getContext().getJobContext().get(job.getKey());
		// A missing job fails before anything is written.
		if(oldJob == null) {
			throw new ComoException("Job to update not found.", ErrorType.JOBMGR_JOB_NOT_FOUND);
		}
		boolean statusChanged = updateStatus(job);
		
		// The completion date is set only on a transition into done, taken from the database
		// cursor's date.
		if (statusChanged && job.getStatus() == JobStatusEnum.CMJobStateDone) {
			job.setCompletionDate(getCursor().getCurrentDate());
		}

		// The resolver sees both the stored and the requested recipients.
		List<WfRecipient> nRecipients = resolver.resolve(job, oldJob.getRecipients(), job.getRecipients(), job.isCreateJobsForEquivalentVariants());
		boolean recipientsChanged = recipientsChanged(oldJob.getRecipients(), nRecipients);
		if (recipientsChanged) {
			updater.update(job.createJobData(), convertAFN(nRecipients), job.createAatDataList());
			if (job.isSendMail() && sendEmails(oldJob.getRecipients(), nRecipients)) {
				SendMailAutomaton sendMail = new SendMailAutomaton(getKit());
				sendMail.sendMails(Arrays.asList(job.getKey()));
			}
		} else {
			// When recipients are unchanged, null is passed instead of a recipient list.
			updater.update(job.createJobData(), null, job.createAatDataList());
		}
		
		if (statusChanged && job.getStatus() == JobStatusEnum.CMJobStateDone) {
			// Both the workflow object key and the target status key must be nonzero; a null
			// incremented status below also skips the refresh.
			if (job.getWorkflowObjectKey().getWobkeyi() != 0 && job.getTargetStatusKey().getStakeys() != 0) {
				// if the target status is the next status in workflow
				WorkflowRules wfRules = new WorkflowRules(this.getContext());
				WobKeyObj wfKey = job.getWorkflowObjectKey();
				StaKeyObj statusKey = wfRules.getIncrementedStatus(wfKey);
				if (statusKey != null) {
					if (statusKey.getStakeys() == job.getTargetStatusKey().getStakeys()) {
						new RefreshWorkflowAutomaton(getKit()).refresh(Arrays.asList(wfKey), false);
					}
				}
			}
		}

	}

}
