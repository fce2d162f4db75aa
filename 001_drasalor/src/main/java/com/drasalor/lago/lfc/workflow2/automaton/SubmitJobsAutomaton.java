/*
 * Creates and revives workflow jobs for workflow objects, following the job templates the workplan
 * defines for each object's current status. submit runs evaluate, which splits each object's
 * templates into existing jobs to revive and absent jobs to create. doSubmit then revives first,
 * creates the rest in status order through the deferred job creator, and finally mails every job
 * key gathered along the way. Both phases share one RecipientLog, so one-job-per-user templates
 * skip users who already got a revived job, and reviving moves jobs it cannot load into the create
 * list. jobEmailKeys and the variant-name cache kvtInfo are instance state that lasts across
 * calls.
 */
package com.drasalor.lago.lfc.workflow2.automaton;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.context.WorkflowObjectContextProvider;
import com.drasalor.lago.lfc.workflow2.tools.job.JobLoader;
import com.drasalor.lago.lfc.workflow2.tools.job.JobStatusSetter;
import com.drasalor.lago.lfc.workflow2.tools.job.LoggingJobCreator;
import com.drasalor.lago.lfc.workflow2.tools.job.LoggingJobUpdater;
import com.drasalor.lago.lfc.workflow2.tools.job.RecipientLog;
import com.drasalor.lago.lfc.workflow2.tools.recipient.RecipientResolver;
import com.drasalor.lago.lfc.workflow2.tools.template.JobTemplateBuilder;
import com.drasalor.lago.lfc.workflow2.tools.workplan.WorkflowRules;
import com.drasalor.lago.lfc.workflow2.util.container.Recipient;
import com.drasalor.lago.lfc.workflow2.util.container.ResolvedRecipients;
import com.drasalor.lago.lfc.workflow2.util.enums.JobAttachmentEnumAdapter;
import com.drasalor.lago.lfc.workplan.model.AbstractWfJob;
import com.drasalor.lago.lfc.workplan.model.WfAttachment;
import com.drasalor.lago.lfc.workplan.model.WfJob;
import com.drasalor.lago.lfc.workplan.model.WfJobTemplate;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobConditionEnum;
import com.drasalor.lago.model.enums.JobRecipientEnum;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.model.enums.JobTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubmitJobsAutomaton extends WorkflowAutomaton {

	private final RecipientResolver resolver;

	/**
	 * Collects new jobs through prepareCreation_dontForgetToCallFinish; submitJobs calls finish
	 * once, after every template has been handled.
	 */
	private final LoggingJobCreator jobCreator;

	private final LoggingJobUpdater jobUpdater;

	private final JobLoader jobLoader;

	/**
	 * Keys of created or revived jobs that need a mail; filled during a submit and emptied by
	 * sendEmails.
	 */
	private final List<AufKeyObj> jobEmailKeys;

	/**
	 * Cache from context variant key to its kvt description, filled by the query in submitJob and
	 * kept for the life of this instance, so each variant group is queried once.
	 */
	private final Map<KavKeyObj, String> kvtInfo;

	/**
	 * An existing job row chosen for revival, the template it came from, and the status it should
	 * get.
	 */
	private static class ReviveJob {

		public AufData data;

		public WfJobTemplate template;

		public JobStatusEnum jobStatus;

		public ReviveJob(AufData data, WfJobTemplate template,
				JobStatusEnum jobStatus) {
			this.data = data;
			this.template = template;
			this.jobStatus = jobStatus;
		}
	}

	/**
	 * Composite map key of workflow object and template key, so recipients resolved for the same
	 * pair are merged.
	 */
	private static class WobJobKey {
		private final WobKeyObj wobKey;
		private final AufKeyObj jobKey;

		public WobJobKey(WobKeyObj wobKey, AufKeyObj jobKey) {
			super();
			this.wobKey = wobKey;
			this.jobKey = jobKey;
		}

		/**
		 * Combines both keys with the usual 31 multiplier, a null key counting as 0, consistent
		 * with equals.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((jobKey == null) ? 0 : jobKey.hashCode());
			result = prime * result + ((wobKey == null) ? 0 : wobKey.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			WobJobKey other = (WobJobKey) obj;
			if (jobKey == null) {
				if (other.jobKey != null) {
					return false;
				}
			} else if (!jobKey.equals(other.jobKey)) {
				return false;
			}
			if (wobKey == null) {
				if (other.wobKey != null) {
					return false;
				}
			} else if (!wobKey.equals(other.wobKey)) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Builds the recipient resolver, job creator, updater and loader from the kit's context, log
	 * and cursor.
	 */
	public SubmitJobsAutomaton(WorkflowKit kit) {
		super(kit);
		this.resolver = new RecipientResolver(getContext());
		this.jobCreator = new LoggingJobCreator(kit.ctx, kit.log);
		this.jobUpdater = new LoggingJobUpdater(kit.ctx, kit.log);
		this.jobLoader = new JobLoader(kit.ctx.getCursor());
		this.jobEmailKeys = new ArrayList<AufKeyObj>();
		this.kvtInfo = new HashMap<KavKeyObj, String>();
	}

	/**
	 * Collects the distinct current status keys of the given objects; keys with no object in the
	 * workflow object context are skipped, so an all-unknown list yields an empty set.
	 */
	private Set<StaKeyObj> getStatusKeys(List<WobKeyObj> workflowObjects)
			throws ComoException {
		Set<StaKeyObj> statusKeys = new HashSet<StaKeyObj>();
		for (WobKeyObj key : workflowObjects) {
			WobData wob = getContext().getWorkflowObjectContext().get(key);
			if (wob != null) {
				statusKeys.add(new StaKeyObj(wob.getWobstakeys()));
			}
		}
		return statusKeys;
	}

	/**
	 * Returns the template keys that apply to the object's current status; the empty result is
	 * only read or removed from, never added to.
	 */
	private static Set<AufKeyObj> createKeySet(
			ListMap<StaKeyObj, WfJobTemplate> templates, WobData wobj) {
		StaKeyObj statusKey = new StaKeyObj(wobj.getWobstakeys());
		List<WfJobTemplate> jobList = templates.get(statusKey);
		if (jobList.isEmpty()) {
			return Collections.emptySet();
		}
		Set<AufKeyObj> keys = new HashSet<AufKeyObj>();
		for (WfJobTemplate job : jobList) {
			keys.add(job.getKey());
		}
		return keys;
	}

	/**
	 * Fills missingJobs and reviveJobs for the given objects and returns true if either got an
	 * entry. An existing job is linked to its template through aufaufkeyi, and only the first
	 * existing job per template and object is revived, because the template key is removed from
	 * requiredTemplates on first match. Templates left unmatched become new jobs unless the object
	 * sits in a skipped status. Example: status templates {A, B}, existing jobs for A twice gives
	 * one revive of A and B as missing.
	 */
	private boolean evaluate(List<WobKeyObj> workflowObjects,
			ListMap<WobKeyObj, AbstractWfJob> missingJobs,
			ListMap<WobKeyObj, ReviveJob> reviveJobs, JobConditionEnum condition)
			throws ComoException {
		Set<StaKeyObj> statusKeys = getStatusKeys(workflowObjects);
		if (statusKeys.isEmpty()) {
			return false;
		}
		JobTemplateBuilder builder = new JobTemplateBuilder(getContext()
				.getWorkplanModel());
		ListMap<StaKeyObj, WfJobTemplate> templates = builder.getJobTemplates(
				statusKeys, condition);
		if (templates.isEmpty()) {
			return false;
		}
		// Flattens the per-status templates into one lookup by template key; equal keys from
		// different statuses keep the last one seen.
		Map<AufKeyObj, WfJobTemplate> templateMap = new HashMap<AufKeyObj, WfJobTemplate>();
		for (StaKeyObj statusKey : templates.keySet()) {
			for (WfJobTemplate template : templates.get(statusKey)) {
				templateMap.put(template.getKey(), template);
			}
		}

		ListMap<WobKeyObj, AufData> wobJobMap = new ListMap();

		List<AufKeyObj> existingKeys = jobLoader.getJobsForTemplates(
				workflowObjects, new ArrayList<AufKeyObj>(templateMap.keySet()));
		// Prepares the loaded jobs so the job context can return them below; keys it cannot return
		// are ignored.
		getContext().getPreparator().prepareJobs(existingKeys, false);
		for (AufKeyObj key : existingKeys) {
			WfJob job = getContext().getJobContext().get(key);
			if (job != null) {
				wobJobMap.add(job.getWorkflowObjectKey(), job.createJobData());
			}
		}
		for (WobKeyObj key : workflowObjects) {
			WobData object = getContext().getWorkflowObjectContext().get(key);
			if (object == null) {
				continue;
			}
			Set<AufKeyObj> requiredTemplates = createKeySet(templates, object);
			for (AufData job : wobJobMap.get(key)) {
				AufKeyObj templateKey = new AufKeyObj(job.getAufaufkeyi());
				if (requiredTemplates.remove(templateKey)) {
					JobStatusEnum jobStatus = JobStatusEnum.getEnum(job
							.getAufstas());
					// A done job is set back to in-work so that re-entering the status reopens it;
					// other jobs keep their current status.
					if (job.getAufstas() == JobStatusEnum.CMJobStateDone.value) {
						/*
						 * revive also done jobs when their status was reset
						 */
						jobStatus = JobStatusEnum.CMJobStateInWork;
					}
					WfJobTemplate template = templateMap.get(templateKey);
					reviveJobs.add(key, new ReviveJob(job, template, jobStatus));
				}
			}
			// Skipped statuses only stop new jobs; matching existing jobs above are still revived.
			if (!isSkppedStatus(object)) {
				for (AufKeyObj missingTemplate : requiredTemplates) {
					WfJobTemplate template = templateMap.get(missingTemplate);
					missingJobs.add(key, template);
				}
			}
		}
		return !missingJobs.isEmpty() || !reviveJobs.isEmpty();
	}

	/**
	 * True only for document objects that have a sync status and whose current status is among the
	 * document's skipped statuses; every other object type gives false.
	 */
	private boolean isSkppedStatus(WobData obj) throws ComoException {
		if (obj.getWobtyps() == WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation) {
			DokKeyObj dokKey = new DokKeyObj(obj.getWobobjkeyi(),
					obj.getWobvarkeyi());
			StaKeyObj staKey = new StaKeyObj(obj.getWobstakeys());
			Set<StaKeyObj> skippedStatuses = kit.ctx
					.getSkippedStatuses(dokKey);
			if (WorkflowRules.hasSyncStatus(kit.ctx, obj.createKeyObj())
					&& skippedStatuses.contains(staKey)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Submits with no job condition; the returned map counts created plus revived jobs per
	 * workflow object, and objects with none are absent.
	 */
	public Map<WobKeyObj, Integer> submit(List<WobKeyObj> workflowObjects)
			throws ComoException {
		return submit(workflowObjects, JobConditionEnum.NONE);
	}

	protected Map<WobKeyObj, Integer> submit(List<WobKeyObj> workflowObjects,
			JobConditionEnum condition) throws ComoException {
		Map<WobKeyObj, Integer> numJobs = new HashMap<WobKeyObj, Integer>();
		ListMap<WobKeyObj, AbstractWfJob> missingJobs = new ListMap();
		ListMap<WobKeyObj, ReviveJob> reviveJobs = new ListMap();
		if (evaluate(workflowObjects, missingJobs, reviveJobs, condition)) {
			doSubmit(missingJobs, reviveJobs, numJobs);
		}

		return numJobs;
	}

	/**
	 * Submits one caller-built job with its recipients and attachments for the job's own workflow
	 * object, using a fresh recipient log and the cursor's current date, then sends any pending
	 * mails; the job count is discarded.
	 */
	public void submitJob(AufData job, List<AfnData> recipients,
			List<AatData> attachments) throws ComoException {
		WfJob template = new WfJob(job, recipients, attachments);
		ListMap<WobKeyObj, AbstractWfJob> jobs = new ListMap();
		jobs.add(new WobKeyObj(job.getAufwobkeyi()), template);
		submitJobs(jobs, new HashMap<WobKeyObj, Integer>(), new RecipientLog(),
				getContext().getCursor().getCurrentDate());
		sendEmails();
	}

	/**
	 * Revival must run first: it adds recipients to the shared log, and it moves jobs it cannot
	 * load into missingJobs before submitJobs reads them.
	 */
	private void doSubmit(ListMap<WobKeyObj, AbstractWfJob> missingJobs,
			ListMap<WobKeyObj, ReviveJob> reviveJobs,
			Map<WobKeyObj, Integer> numJobs) throws ComoException {
		RecipientLog log = new RecipientLog();
		reviveJobs(reviveJobs, missingJobs, numJobs, log);
		submitJobs(missingJobs, numJobs, log, getCursor().getCurrentDate());
		sendEmails();
	}

	/**
	 * Flattens the revive map into a job key list and a per-object template list; a template
	 * shared by several objects appears once per object.
	 */
	private static void extractInfo(ListMap<WobKeyObj, ReviveJob> reviveJobs,
			List<AufKeyObj> keys, ListMap<WobKeyObj, AbstractWfJob> templates) {
		for (WobKeyObj key : reviveJobs.keySet()) {
			for (ReviveJob job : reviveJobs.get(key)) {
				keys.add(job.data.createKeyObj());
				templates.add(key, job.template);
			}
		}
	}

	/**
	 * Compares as sets by mutual containment using element equals, so order and duplicates are
	 * ignored.
	 */
	private static boolean differs(Collection<?> lhs, Collection<?> rhs) {
		return (!lhs.containsAll(rhs) || !rhs.containsAll(lhs));
	}

	/**
	 * Revives existing jobs: recomputes status, recipients and attachments, and writes an update
	 * only when one of them changed, passing null for the part that stayed the same. Every revived
	 * job is counted in numJobs and may be mailed even when nothing was written. A job that the
	 * job context cannot return is queued in missingJobs as a new job instead.
	 */
	private void reviveJobs(ListMap<WobKeyObj, ReviveJob> reviveJobs,
			ListMap<WobKeyObj, AbstractWfJob> missingJobs,
			Map<WobKeyObj, Integer> numJobs, RecipientLog log)
			throws ComoException {
		if (reviveJobs.isEmpty()) {
			return;
		}
		List<AufKeyObj> keys = new ArrayList<AufKeyObj>();
		ListMap<WobKeyObj, AbstractWfJob> templates = new ListMap();
		extractInfo(reviveJobs, keys, templates);
		ListMap<AbstractWfJob, WobKeyObj> reverse = createReverseMap(templates);
		// Passes all revive keys to the job context before the per-job get calls below.
		getContext().getJobContext().hint(keys);

		// Resolves recipients once per template for all its objects; results for equal object and
		// template key pairs are merged with addAll.
		Map<WobJobKey, ResolvedRecipients> recipients = new HashMap<WobJobKey, ResolvedRecipients>();
		for (AbstractWfJob tpl : reverse.keySet()) {
			Map<WobKeyObj, ResolvedRecipients> rrm = resolver.resolve(
					reverse.get(tpl), tpl.getRecipients(),
					tpl.isCreateJobsForEquivalentVariants());
			for (Map.Entry<WobKeyObj, ResolvedRecipients> entry : rrm
					.entrySet()) {
				WobJobKey key = new WobJobKey(entry.getKey(), tpl.getKey());
				ResolvedRecipients rr = recipients.get(key);
				if (rr != null) {
					rr.addAll(entry.getValue());
				} else {
					recipients.put(key, entry.getValue());
				}
			}
		}
		for (WobKeyObj wobjKey : reviveJobs.keySet()) {
			for (ReviveJob rJob : reviveJobs.get(wobjKey)) {
				AufKeyObj key = rJob.data.createKeyObj();
				WobKeyObj objKey = new WobKeyObj(rJob.data.getAufwobkeyi());
				WfJob job = getContext().getJobContext().get(key);
				if (job == null) {
					missingJobs.add(objKey, rJob.template);
					continue;
				}
				WfJob temp = new WfJob(rJob.data);
				// The job counts as changed when the status setter reports a change or the job
				// carries a done-by user or a done date later than the default date.
				boolean jChanged = JobStatusSetter.setStatus(temp, rJob.jobStatus, getUsername())
						|| rJob.data.getAuferlbnuc().length() > 0
						|| rJob.data.getAuferld().after(
								CMDate.getDefaultDate());
				// Copies the recalculated status from the temporary job back into the revive row
				// that the update below writes.
				rJob.data.assign(temp.createJobData());
				WobJobKey wobJobKey = new WobJobKey(wobjKey,
						rJob.template.getKey());
				// No log is passed, so the recipient list is not shortened by earlier entries.
				List<DbRecipient> rRecipients = getRecipients(key,
						recipients.get(wobJobKey), null, null);
				boolean rChanged = differs(rRecipients, job.getRecipients());
				// Union of the current attachments and the recomputed ones; getAttachments adds
				// the object itself unless an equal object, variant and type row exists, and
				// stamps rows with this job key.
				Set<AatData> rAttachments = new HashSet<AatData>();
				rAttachments.addAll(job.createAatDataList());
				rAttachments.addAll(getAttachments(key, objKey,
						job.getAttachments()));
				boolean aChanged = differs(rAttachments, job.getAttachments());
				if (jChanged || rChanged || aChanged) {
					// Any change reopens the job by clearing its done date and done-by user.
					rJob.data.setAuferld(CMDate.getDefaultDate());
					rJob.data.setAuferlbnuc("");
					if (!rChanged && !aChanged) {
						if (jChanged) {
							jobUpdater.update(rJob.data);
						}
					} else if (!rChanged) {
						jobUpdater.update(rJob.data, null, new ArrayList(
								rAttachments));
					} else if (!aChanged) {
						jobUpdater.update(rJob.data,
								DbRecipient.asValueList(rRecipients), null);
					} else {
						jobUpdater
								.update(rJob.data,
										DbRecipient.asValueList(rRecipients),
										new ArrayList(rAttachments));
					}
					// Logs recipients under the template key so that one-job-per-user templates in
					// submitJobs skip them for this object.
					for (DbRecipient recipient : rRecipients) {
						log.add(objKey, rJob.template.getKey(),
								recipient.username);
					}
				}
				if (isSendEmail(objKey, rJob.template)) {
					jobEmailKeys.add(key);
				}
				Integer jobCount = numJobs.get(objKey);
				numJobs.put(objKey, jobCount != null ? jobCount + 1 : 1);
			}
		}

	}

	/**
	 * Inverts a ListMap so each value maps to all keys that listed it, one entry per occurrence.
	 */
	private static <K, V> ListMap<V, K> createReverseMap(ListMap<K, V> map) {
		ListMap<V, K> reverse = new ListMap();
		for (K key : map.keySet()) {
			for (V value : map.get(key)) {
				reverse.add(value, key);
			}
		}
		return reverse;
	}

	/**
	 * Runs only with pending keys and clears them afterwards, so later calls on this instance do
	 * not mail the same jobs again.
	 */
	private void sendEmails() throws ComoException {
		if (!jobEmailKeys.isEmpty()) {
			SendMailAutomaton sendMail = new SendMailAutomaton(getKit());
			sendMail.sendMails(jobEmailKeys);
			jobEmailKeys.clear();
		}
	}

	/**
	 * Creates new jobs grouped by template, with templates ordered by their workplan status. For
	 * each object the template's recipients are resolved and split into one or more recipient
	 * sets, and each set becomes its own job through submitJob. finish commits the prepared
	 * creations once at the end.
	 */
	private void submitJobs(ListMap<WobKeyObj, AbstractWfJob> jobs,
			Map<WobKeyObj, Integer> numJobs, RecipientLog log, Date now)
			throws ComoException {
		if (jobs.isEmpty()) {
			return;
		}
		ListMap<AbstractWfJob, WobKeyObj> reverse = createReverseMap(jobs);
		List<AbstractWfJob> sorted = new ArrayList<AbstractWfJob>(
				reverse.keySet());
		// Orders by WfStatus when both statuses are known; if either is missing or the lookup
		// throws, it falls back to the difference of the raw status keys.
		Collections.sort(sorted, new Comparator<AbstractWfJob>() {
			@Override
			public int compare(AbstractWfJob lhs, AbstractWfJob rhs) {
				try {
					WfStatus lStatus = getContext().getWorkplanModel()
							.getStatus(lhs.getStatusKey());
					WfStatus rStatus = getContext().getWorkplanModel()
							.getStatus(rhs.getStatusKey());
					if (lStatus != null && rStatus != null) {
						return lStatus.compareTo(rStatus);
					}
				} catch (ComoException e) {
				}
				return lhs.getStatusKey().getStakeys()
						- rhs.getStatusKey().getStakeys();
			}
		});
		
		for (AbstractWfJob template : sorted) {
			Map<WobKeyObj, ResolvedRecipients> recipients = resolver.resolve(
					reverse.get(template), template.getRecipients(),
					template.isCreateJobsForEquivalentVariants());

			for (Map.Entry<WobKeyObj, ResolvedRecipients> entry : recipients
					.entrySet()) {
				List<ResolvedRecipients> useRecipients;
				// Copy-to-all gives each recipient a job; with combineWorkgroups each group stays
				// together. Example: users U1, U2 plus group G of three users gives three sets:
				// {U1}, {U2}, {G}.
				if (template.isCopyToAllRecipients()) {
					useRecipients = new ArrayList<ResolvedRecipients>();
					if (template.isCombineWorkgroups()) {
						ResolvedRecipients rr = entry.getValue();
						for (Recipient username : rr.getNonGroupRecipients()) {
							ResolvedRecipients ur = new ResolvedRecipients();
							ur.add(username);
							useRecipients.add(ur);
						}
						for (AgrKeyObj groupKey : rr.getGroups()) {
							ResolvedRecipients gr = new ResolvedRecipients();
							for (Recipient username : rr
									.getGroupRecipients(groupKey)) {
								gr.add(groupKey, username);
							}
							useRecipients.add(gr);
						}

					} else {
						ResolvedRecipients rr = entry.getValue();
						for (Recipient username : rr.getAllRecipients()) {
							ResolvedRecipients ur = new ResolvedRecipients();
							ur.add(username);
							useRecipients.add(ur);
						}
					}
				} else {
					useRecipients = Arrays.asList(entry.getValue());
				}
				for (ResolvedRecipients rr : useRecipients) {
					// Each set gets its own copy of the template, so changes made while creating
					// one job do not reach the next.
					submitJob(entry.getKey(), new WfJob(template), rr, log,
							now);
					Integer jobCount = numJobs.get(entry.getKey());
					numJobs.put(entry.getKey(), jobCount != null ? jobCount + 1
							: 1);
				}
			}
		}
		jobCreator.finish();
	}

	/**
	 * Converts template attachments to rows; null gives an empty list.
	 */
	private static List<AatData> convertAAT(List<WfAttachment> attachments) {
		List<AatData> list = new ArrayList<AatData>();
		if (attachments != null) {
			for (WfAttachment attachment : attachments) {
				list.add(attachment.createAatData());
			}
		}
		return list;
	}

	/**
	 * Builds attachment rows from the current ones plus a row for the workflow object itself, with
	 * its type mapped from the object type. With a job key, the object row is left out when a row
	 * with equal object key, variant and type exists, and every row is stamped with the job key.
	 * Without a job key (new jobs) the object row is always appended and rows stay unstamped. An
	 * unknown object returns just the converted current attachments.
	 */
	private List<AatData> getAttachments(AufKeyObj jobKey, WobKeyObj objKey,
			List<WfAttachment> current) throws ComoException {
		List<AatData> attachments;
		ContextProvider ctx = getContext();
		WorkflowObjectContextProvider wfCtx = ctx.getWorkflowObjectContext();
		WobData object = wfCtx.get(objKey);
		if (object == null) {
			attachments = convertAAT(current);
		} else {
			if (current != null) {
				attachments = convertAAT(current);
			} else {
				attachments = new ArrayList<AatData>();
			}
			AatData mainItem = new AatData();
			mainItem.setAatobjkeyi(object.getWobobjkeyi());
			mainItem.setAatvarkeyi(object.getWobvarkeyi());
			mainItem.setAattyps(JobAttachmentEnumAdapter.getEnum(LagoDbObjType.getEnum(object.getWobtyps())).value);
			boolean bAddMainItem = true;
			search: if (jobKey != null) {
				for (AatData aatRow : attachments) {
					if (aatRow.getAatobjkeyi() == mainItem.getAatobjkeyi()) {
						if (aatRow.getAatvarkeyi() == mainItem.getAatvarkeyi()) {
							if (aatRow.getAattyps() == mainItem.getAattyps()) {
								bAddMainItem = false;
								break search;
							}
						}
					}
				}
			}
			if (bAddMainItem) {
				attachments.add(mainItem);
			}
		}
		if (jobKey != null) {
			for (AatData aatRow : attachments) {
				aatRow.setAataufkeyi(jobKey.getAufkeyi());
			}
		}
		return attachments;
	}

	/**
	 * Turns resolved recipients into username recipient rows keyed by jobKey; null input gives an
	 * empty list. With a log, users already logged for this object and key are dropped and new
	 * ones are logged, so each user appears once per object and template across calls.
	 */
	private List<DbRecipient> getRecipients(AufKeyObj jobKey,
			ResolvedRecipients resolvedRecipients, WobKeyObj objKey,
			RecipientLog log) {
		if (resolvedRecipients == null) {
			return Collections.emptyList();
		}
		List<DbRecipient> recipients = new ArrayList<DbRecipient>();
		for (Recipient username : resolvedRecipients.getAllRecipients()) {
			if (log != null) {
				if (log.contains(objKey, jobKey, username)) {
					continue;
				}
				log.add(objKey, jobKey, username);
			}
			AfnData afn = new AfnData();
			afn.setAfnaufkeyi(jobKey.getAufkeyi());
			afn.setAfnbnunamc(username.getName());
			afn.setAfnpros(JobRecipientEnum.Username.value);
			recipients.add(new DbRecipient(username, afn));
		}
		return recipients;
	}

	/**
	 * Derives a new job row from the template: the template key moves into aufaufkeyi, which
	 * evaluate later reads as the template link, and aufkeyi is set to 0 so a new row is created;
	 * status New, default type, current user as creator.
	 */
	private AufData getJob(WobKeyObj key, AbstractWfJob template) {
		AufData job = template.createJobData();
		job.setAufaufkeyi(job.getAufkeyi());
		job.setAufkeyi(0);
		job.setAufwobkeyi(key.getWobkeyi());
		job.setAufbnunamc(getUsername());
		job.setAufstas(JobStatusEnum.CMJobStateNew.value);
		job.setAuftyps(JobTypeEnum.DEFAULT.value);
		return job;
	}

	/**
	 * Creates one job per template and object for each kvt name among the recipients' context
	 * variants, each new job holding the recipients of that name. The recipient log applies only
	 * when the template asks for one job per user.
	 */
	private void submitJob(WobKeyObj key, WfJob template,
			ResolvedRecipients resolvedRecipients, RecipientLog log, Date now)
			throws ComoException {
		AufData job = getJob(key, template);
		RecipientLog recipientLog = null;
		if (template.isGenerateOneJobPerUser()) {
			recipientLog = log;
		}
		List<DbRecipient> recipients = getRecipients(template.getKey(),
				resolvedRecipients, key, recipientLog);

		// Group recipients by their context variant.
		ListMap<KavKeyObj, DbRecipient> lookUp = new ListMap();
		for (DbRecipient recipient : recipients) {
			KavKeyObj contextKav = recipient.username.getContextVariantKey();
			// Recipients without a context variant use an empty key, which the zero check below
			// routes to the unnamed branch.
			if (contextKav == null) { // non context variant
				contextKav = new KavKeyObj();
			}

			lookUp.put(contextKav, recipient);
		}

		for (KavKeyObj contextKav : lookUp.keySet()) {
			job.setAufaufd(now);
			AufData dbJob = job;
			ListMap<String, AfnData> kvtLookUp = new ListMap();

			if (contextKav.getKavkeyi() != 0) {
				String kvtName = kvtInfo.get(contextKav);
				if (kvtName == null) {
					SQLAccess sqlAcc = getContext().getCursor();
					// Loads every variant sharing the given variant's kavkatkeyi together with its
					// kvt description, so one query fills the cache for the whole group.
					sqlAcc.compile("SELECT k1.kavkeyi, kvtbezc FROM kav k1, kav k2, kvt WHERE k1.kavkvtkeyi = kvtkeyi AND k1.kavkatkeyi = k2.kavkatkeyi AND k2.kavkeyi = :1");
					sqlAcc.bind(0, contextKav.getKavkeyi());
					sqlAcc.execute();

					while (sqlAcc.fetch()) {
						kvtInfo.put(new KavKeyObj(sqlAcc.getLongValue(0)),
								sqlAcc.getStringValue(1));
					}

					kvtName = kvtInfo.get(contextKav);
				}

				for (DbRecipient dbr : lookUp.get(contextKav)) {
					// A recipient with its own variant list is added under each listed variant's
					// cached name, not under the group's name.
					if (dbr.username.getContextVariantList() != null) {
						for (KavKeyObj kavKey : dbr.username
								.getContextVariantList()) {
							String variantName = kvtInfo.get(kavKey);
							kvtLookUp.add(variantName, dbr.dbValue);
						}
					} else {
						kvtLookUp.add(kvtName, dbr.dbValue);
					}

				}
			} else {
				for (DbRecipient dbr : lookUp.get(contextKav)) {
					kvtLookUp.add("", dbr.dbValue); // set kvt description to
													// empty string, to avoid
													// confusion and a
													// residual "[]" in jobs
				}
			}

			for (String kvtName : kvtLookUp.keySet()) {

				// Each name gets its own copy of the row. Example: description "Review" and name
				// "EN" gives "Review [EN]", cut to the length of field 7 when longer.
				AufData insJob = new AufData(dbJob);
				if (kvtName.length() > 0) {
					insJob.setAufbezc(insJob.getAufbezc() + " [" + kvtName
							+ "]");
					if (insJob.getAufbezc().length() > insJob.getFieldLen(7)) {
						insJob.setAufbezc(insJob.getAufbezc().substring(0,
								insJob.getFieldLen(7)));
					}
				}

				// Passes a null job key, so the workflow object row is always appended and rows
				// are not stamped here.
				jobCreator.prepareCreation_dontForgetToCallFinish(
						insJob,
						kvtLookUp.get(kvtName),
						getAttachments(null, key, template.getAttachments()));
				if (isSendEmail(key, template)) {
					jobEmailKeys.add(insJob.createKeyObj());
				}
			}
		} // context variant lookup
	}

	/**
	 * Mails only when the template asks for it and either the object is not found or key is 0, the
	 * template has status key 0, or the template status still equals the object's current status.
	 */
	private boolean isSendEmail(WobKeyObj wobKey, AbstractWfJob template)
			throws ComoException {
		WobData wobRow = null;
		if (wobKey.getWobkeyi() != 0) {
			wobRow = getContext().getWorkflowObjectContext().get(wobKey);
		}
		return template.isSendMail()
				&& (wobRow == null
						|| template.getStatusKey().getStakeys() == 0 || template
						.getStatusKey().getStakeys() == wobRow.getWobstakeys());
	}

	/**
	 * Pairs a resolved recipient with the recipient row written to the database.
	 */
	private static class DbRecipient {

		final Recipient username;

		final AfnData dbValue;

		DbRecipient(Recipient username, AfnData dbValue) {
			this.username = username;
			this.dbValue = dbValue;
		}

		/**
		 * Extracts the database rows in the same order as the recipients.
		 */
		static List<AfnData> asValueList(List<DbRecipient> recipients) {
			List<AfnData> values = new ArrayList<AfnData>();
			for (DbRecipient recipient : recipients) {
				values.add(recipient.dbValue);
			}
			return values;
		}

	}

}
