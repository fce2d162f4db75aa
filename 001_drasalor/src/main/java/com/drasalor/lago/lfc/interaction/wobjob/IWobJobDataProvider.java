/*
 * Declares the data operations behind jobs on workflow objects: reading recipients, attachments,
 * workflow objects, users, workgroups and workplan statuses, and writing job templates and jobs.
 * Reads are keyed by the model's key objects and return arrays of data sets. Writes that change a
 * job (updateJob, submitJob) also take an LFSClient and a comment and return a JobChangeLog.
 */
package com.drasalor.lago.lfc.interaction.wobjob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.workflow2.util.JobChangeLog;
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

import java.util.Date;
import java.util.List;

public interface IWobJobDataProvider extends IDataSetLoader {
	public AfnData[] getRecipients(AufKeyObj[] jobKeys) throws ComoException;

	public AatData[] getAttachments(AufKeyObj[] jobKeys) throws ComoException;

	public WobData[] getWorkflowObjects(TypedKey[] wobKeys)
			throws ComoException;

	public Date getCurrentDbDate() throws ComoException;

	/**
	 * Returns the key of the newly added template, while updateJobTemplate returns nothing and so
	 * needs data for an existing template.
	 */
	public AufKeyObj addJobTemplate(AufData wobjob, AfnData[] recipients)
			throws ComoException;

	public void updateJobTemplate(AufData wobjob, AfnData[] recipients)
			throws ComoException;

	/**
	 * Takes a list of jobs but one shared set of recipients and attachments; submitJob, by
	 * contrast, handles a single job and has no notify flag.
	 */
	public JobChangeLog updateJob(List<AufData> wobjob, AfnData[] recipients,
			AatData[] attachments, LFSClient lfsClient, String comment,
			boolean notifyChecked) throws ComoException;

	public BnuData[] loadUsers(CltKeyObj[] cluKeys) throws ComoException;

	public AgrData[] getAvailableGroupsForUser(BnuKeyObj usrKey,
			CltKeyObj[] clusters) throws ComoException;

	public AgrData[] getAllWorkgroups() throws ComoException;

	public JobChangeLog submitJob(AufData wobjob, AfnData[] recipients,
			AatData[] attachments, LFSClient lfsClient, String comment)
			throws ComoException;

	public StaData[] getWorkplanStatuses(AbpKeyObj keyObj) throws ComoException;

	/**
	 * The only method here that declares no ComoException, so callers need not catch it.
	 */
	public String getAttachmentsDescriptiveTexts(AatData attachmentData);

	/** Returns the cluster keys for which the user is a member. */
	public CltKeyObj[] getUserClusters() throws ComoException;

	public String getForwardedComments(AufKeyObj jobKey) throws ComoException;
}
