package com.drasalor.lago.lfc.workflow2.tools.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.cluster.UserClusterHelper;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobConditionEnum;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.webservices.common.transfers.objects.ClusterTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Contains several methods which can be used to retrieve workflow jobs (i.e.
 * <code>AufData</code> objects) from the database.
 */
public class JobLoader {
	/** Primary cursor. */
	private final SQLAccess sqlAcc;

	/** Data descriptor for AUF table. */
	private static final SqlTools.IDataDescriptor AUF_DESC = new SqlTools.DataSetKeyDescriptor(
			AufKeyObj.class);

	/**
	 * Constructs a new <code>JobLoader</code> instance.
	 * 
	 * @param sqlAcc
	 *            primary cursor.
	 */
	public JobLoader(final SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Retrieves keys of jobs related to a given list of workflow objects. The
	 * given SQL queries are used to construct the queries for retrieving the jobs.
	 * With that you are able to filter certain type of jobs depending on your
	 * requirements.
	 * 
	 * @param workflowObjects
	 *            list of workflow objects.
	 * @param baseCmd
	 *            SQL queries to be used in order to load the
	 *            jobs. It is not allowed to attempt to load workflow
	 *            object-independent jobs.
	 * @return list of job key objects.
	 * @throws ComoException
	 *             in case of an error
	 */
	private List<AufKeyObj> getJobs(
			final List<WobKeyObj> workflowObjects, final String... baseCmd)
			throws ComoException {
		// Key 0 is refused because the queries must not load jobs that belong to no workflow
		// object.
		if (workflowObjects.contains(new WobKeyObj(0))) {
			throw new ComoException(
					"Workflow object without primary key not allowed as argument.",
					ErrorType.JOBMGR_UNEXPECTED_ERROR);
		}
		// There may be several key clauses. Every command runs once per clause, and all rows are
		// appended in order without removing duplicates.
		final String[] inClauses = SqlTools.getInClauses(
				workflowObjects, AUF_DESC);

		final List<AufKeyObj> result = new ArrayList<AufKeyObj>();
		for(final String cmd : baseCmd) {
			for(final String inClause : inClauses){
				// $IN$ is replaced only after DataHandler has parsed the command, so the
				// placeholder must come through parsing unchanged.
				sqlAcc.compile(StringTools.searchAndReplace(DataHandler.parseSQL(new AufData(), cmd, null, null, false), "$IN$", inClause)); 				
				sqlAcc.execute();
				while(sqlAcc.fetch()){
					AufKeyObj job = new AufKeyObj();
					DataHandler.getRow(job, sqlAcc, 0);
					result.add(job);
				}				
			}
		}
		return result;
	}

	/**
	 * Loads all jobs related to a given list of workflow objects.
	 * 
	 * @param workflowObjects workflow object keys for which all related jobs shall be loaded.
	 * @return a list containing all jobs related to the given workflow objects.
	 * @throws ComoException in case of an error.
	 * @see #getStatusJobs(List) This method ignores jobs for which no job status has been set. 
	 */
	public List<AufKeyObj> getAllJobs(final List<WobKeyObj> workflowObjects)
			throws ComoException {
		// No status condition here, so jobs without any status are returned as well.
		return getJobs(workflowObjects, "SELECT %A FROM auf WHERE aufwobkeyi IN $IN$");
	}
	
	/**
	 * Loads all status-related jobs for a given list of workflow objects.
	 * Every workflow job has an declared status. If the status key differs
	 * between job status and current workflow object status, the job is not
	 * returned (because we treat is as "obsolete").
	 * 
	 * @param workflowObjects
	 *            workflow object keys for which all related status jobs shall
	 *            be loaded.
	 * @return a list containing all (fetched) status jobs.
	 * @throws ComoException
	 *             in case of an error.
	 */
	public List<AufKeyObj> getStatusJobs(
			final List<WobKeyObj> workflowObjects) throws ComoException {
		// Only jobs whose status equals the object's current status are kept; jobs referencing any
		// other status are left out.
		return getJobs(workflowObjects, "SELECT %A FROM auf JOIN wob ON aufwobkeyi = wobkeyi WHERE aufwobkeyi IN $IN$ AND aufstakeys = wobstakeys");
	}

	/**
	 * Loads all jobs for a given list of workflow objects whose job status
	 * is one of the given status keys.
	 * 
	 * @param workflowObjects
	 *            workflow object keys for which all related status jobs shall
	 *            be loaded.
	 * @param statusKeys
	 *            status keys the jobs shall reference.
	 * @return a list containing all (fetched) status jobs.
	 * @throws ComoException
	 *             in case of an error.
	 */
	public List<AufKeyObj> getStatusJobs(
			final List<WobKeyObj> workflowObjects, final List<StaKeyObj> statusKeys) throws ComoException {
		// $k$ is filled here and $IN$ later in getJobs. For example, 2 status clauses and 3 object
		// clauses run 6 queries.
		final String baseCmd = "SELECT %A FROM auf JOIN wob ON aufwobkeyi = wobkeyi WHERE aufwobkeyi IN $IN$ AND aufstakeys IN $k$";
		final String[] clauses = SqlTools.getInClauses(statusKeys, new SqlTools.DataSetKeyDescriptor(StaKeyObj.class));
		for(int i=0; i<clauses.length; i++) {
			clauses[i] = StringTools.searchAndReplace(baseCmd, "$k$", clauses[i]);
		}
		return getJobs(workflowObjects, clauses);
	}
	
	/**
	 * Loads all jobs referencing the given job templates and related to a given list of workflow objects.
	 * 
	 * @param workflowObjects workflow object keys for which all related jobs shall be loaded.
	 * @param templateKeys list of job templates.
	 * @return a list containing all jobs that are related to the given workflow objects and reference one of the given job templates.
	 * @throws ComoException in case of an error.
	 * @see #getStatusJobs(List) This method ignores jobs for which no job status has been set. 
	 */
	public List<AufKeyObj> getJobsForTemplates(final List<WobKeyObj> workflowObjects, final List<AufKeyObj> templateKeys)
		throws ComoException {
		// Template key 0 or NULL marks a job not derived from a template; such jobs are excluded
		// even if 0 is among templateKeys.
		final String baseCmd = "SELECT %A FROM auf JOIN wob ON aufwobkeyi = wobkeyi WHERE aufwobkeyi IN $IN$ AND aufaufkeyi IN $k$ AND aufaufkeyi <> 0 AND aufaufkeyi IS NOT NULL";
		final String[] clauses = SqlTools.getInClauses(templateKeys, AUF_DESC);
		for(int i=0; i<clauses.length; i++) {
			clauses[i] = StringTools.searchAndReplace(baseCmd, "$k$", clauses[i]);
		}
		return getJobs(workflowObjects, clauses);
	}

	/**
	 * Retrieves attachments of given jobs.
	 * 
	 * @param keys
	 *            list of job keys.
	 * @return a <code>ListMap<AatData></code> containing attachment data (
	 *         <code>AatData</code> objects). The related keys are job keys.
	 * @throws ComoException
	 *             in case of an error.
	 */
	public ListMap<AufKeyObj, AatData> getAttachments(
			final Collection<AufKeyObj> keys) throws ComoException {

		// Unlike getJobs, this does not check for key 0.
		final String[] inClauses = SqlTools.getInClauses(keys,
				AUF_DESC);
		final String baseCmd = DataHandler.parseSQL(new AatData(),
				"SELECT %A FROM aat WHERE aataufkeyi IN ", null, null, false);

		final ListMap<AufKeyObj, AatData> result = new ListMap<AufKeyObj, AatData>();
		for (final String inClause : inClauses) {
			sqlAcc.compile(baseCmd + inClause);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				final AatData aat = new AatData();
				DataHandler.getRow(aat, sqlAcc, 0);
				// The job key is rebuilt from the attachment's job reference so that attachments
				// are grouped per job.
				final AufKeyObj key = new AufKeyObj(aat.getAataufkeyi());
				result.add(key, aat);
			}
		}
		return result;
	}

	/**
	 * Retrieves all recipient of given jobs.
	 * 
	 * @param keys
	 *            list of job keys.
	 * @return a <code>ListMap<AfnData></code> containing recipient data (
	 *         <code>AfnData</code> objects). The related keys are job keys.
	 * @throws ComoException
	 *             in case of an error.
	 */
	public ListMap<AufKeyObj, AfnData> getRecipients(
			final Collection<AufKeyObj> keys) throws ComoException {
		// Without a rights checker the cluster filter below is skipped and all recipients are
		// returned.
		return this.getRecipients(keys, null, false);
	}

	/**
	 * Retrieves all accessible recipient of given jobs for current user.
	 * 
	 * @param keys
	 *            list of job keys.
	 * @param rightsChecker
	 *            the rights checker.
	 * @param clusterFeatureOn
	 *            if feature is turned on
	 * @return a <code>ListMap<AfnData></code> containing accessible recipient
	 *         data ( <code>AfnData</code> objects). The related keys are job
	 *         keys.
	 * @throws ComoException
	 *             in case of an error.
	 */
	public ListMap<AufKeyObj, AfnData> getRecipients(
			final Collection<AufKeyObj> keys,
			final RightsChecker rightsChecker, final boolean clusterFeatureOn)
			throws ComoException {

		final String[] inClauses = SqlTools.getInClauses(keys, AUF_DESC);
		final String baseCmd = DataHandler.parseSQL(new AfnData(),
				"SELECT %A FROM afn WHERE afnaufkeyi IN ", null, null, false);

		ListMap<AufKeyObj, AfnData> result = new ListMap<AufKeyObj, AfnData>();
		for (final String inClause : inClauses) {
			sqlAcc.compile(baseCmd + inClause);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				final AfnData afn = new AfnData();
				DataHandler.getRow(afn, sqlAcc, 0);
				final AufKeyObj key = new AufKeyObj(afn.getAfnaufkeyi());
				result.add(key, afn);
			}
		}

		/* FILTER FOR RIGHTS START */
		if (clusterFeatureOn && rightsChecker != null) {
			// Filtering happens only when the feature flag is on and a checker is given; otherwise
			// the result is unfiltered.
			final CltKeyObj[] userClusters = rightsChecker
					.getAccessibleClusters();

			final UserClusterHelper userClusterHelper = new UserClusterHelper(
					null /* will not be used in this case */,
					rightsChecker, clusterFeatureOn);

			final List<Integer> bnuKeys = new ArrayList<Integer>();

			final int[] bnuKeysArr = new int[bnuKeys.size()];
			for (int i = 0; i < bnuKeysArr.length; i++) {
				bnuKeysArr[i] = bnuKeys.get(i);
			}

			// filter for accessible cluster
			final ListMap<AufKeyObj, AfnData> visible = new ListMap<AufKeyObj, AfnData>();
			// A recipient stays visible when at least one cluster of its user is among the current
			// user's accessible clusters.
			for (final AufKeyObj auf : result.keySet()) {
				final List<AfnData> afn = result.get(auf);
				for (final AfnData a : afn) {
					final List<ClusterTO> afnUserClusters = userClusterHelper
							.getUserAvailableCluster(a.getAfnbnunamc(), true,
									sqlAcc);
					if (clusterMatching(afnUserClusters, userClusters)) {
						visible.put(auf, a);
					}
				}
			}
			// The unfiltered map is discarded; jobs with no visible recipient have no entry.
			result = visible;
		}
		/* FILTER FOR RIGHTS END */

		return result;
	}

	/**
	 * Matches the related afn clusters and available user clusters
	 * 
	 * @param afnUserClusters
	 *            afn related clusters
	 * @param userClusters
	 *            users available cluster
	 * @return true if at least one afn cluster is available for the user.
	 */
	private boolean clusterMatching(final List<ClusterTO> afnUserClusters,
			final CltKeyObj[] userClusters) {
		// An empty list on either side yields false, which hides the recipient.
		for (final ClusterTO c : afnUserClusters) {
			for (final CltKeyObj clt : userClusters) {
				if (c.key == clt.getCltkeyi()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Checks for unfinished conditional jobs that are related to a particular object and reference a given (next) object status.
	 * @param wfKey key of the workflow object. 
	 * @param nextStatusKey status key of the <i>next</i> status.
	 * @return true if there is at least one unfinished conditional workflow job.
	 * @throws ComoException in case of an error.
	 */
	public boolean isUnfinishedConditionalJobs(WobKeyObj wfKey, StaKeyObj nextStatusKey) throws ComoException {
		// This counts jobs of the object that target the next status, are not done, and carry a
		// condition other than NONE.
		sqlAcc.compile("SELECT COUNT( 1 ) FROM auf WHERE aufwobkeyi = :1 AND aufendstas = :2 AND aufstas <> :3 AND aufcons <> :4");
		
		sqlAcc.bind(0, wfKey.getWobkeyi());
		sqlAcc.bind(1, nextStatusKey.getStakeys());
		sqlAcc.bind(2, JobStatusEnum.CMJobStateDone.value);
		sqlAcc.bind(3, JobConditionEnum.NONE.value);

		sqlAcc.execute();

		// COUNT always returns exactly one row, so the fetch result is not checked.
		sqlAcc.fetch();
		
		int count = sqlAcc.getLongValue(0);
		
		// The select is ended before returning so the shared cursor can be reused.
		sqlAcc.endSelect();
				
		return count > 0;
	}

}
