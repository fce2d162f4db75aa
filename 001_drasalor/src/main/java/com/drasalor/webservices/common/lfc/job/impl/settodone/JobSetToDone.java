package com.drasalor.webservices.common.lfc.job.impl.settodone;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.document.DocumentChecker;
import com.drasalor.lago.lfc.jobs.JobUtils;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.job.JobsLoader;
import com.drasalor.webservices.common.transfers.objects.JobTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The implementation of the setToDone process, working on the given SQL access.
 */
public class JobSetToDone
{
	/**
	 * SQL access
	 */
	private final SQLAccess sqlAccess;

	/**
	 * Reference to the master data accessor
	 */
	private final IMasterDataAccessor masterAccessor;

	/**
	 * Locale of user
	 */
	private final Locale locale;

	/**
	 * The rights checker used to filter the editable jobs
	 */
	private final RightsChecker checker;

	/**
	 * The LFS Client
	 */
	private final LFSClient client;
	
	/**
	 * Refernce to the userName
	 */
	private final String userName;
	
	/**
	 * The temp directory of the current user
	 */
	private final String tempDir;

	
	/**
	 * Constructor
	 */
	public JobSetToDone(final SQLAccess sqlAccess, final IMasterDataAccessor masterAccessor, final Locale locale, final RightsChecker checker, final LFSClient client, final String userName, final String tempDir)
	{
		// This class never opens or closes the SQL access. Every step runs on the one passed in
		// here.
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
		this.client = client;
		this.checker = checker;
		this.locale = locale;
		this.tempDir = tempDir;
		this.userName = userName;
	}

	
	/**
	 * Return list of jobs which can be set to done: locked documents don't matter, workflow rights are all checked.
	 * @param jobKeys
	 * @return
	 * @throws ComoException
	 */
	public AufKeyObj[] maySetToDone(final AufKeyObj[] jobKeys) throws ComoException
	{
		AufKeyObj[] permittedJobKeys = null;
		
		// Null or empty input returns null, not an empty array. Callers must check for null.
		if (jobKeys != null && jobKeys.length > 0)
		{
			// The result may be shorter than the input; jobs the rights checker rejects are
			// dropped.
			permittedJobKeys = this.getJobsWithRights(jobKeys);
		}
		
		return permittedJobKeys;
	}

	
	/**
	 * Return a string with the names of locked documents OR null if there are no locked documents
	 * @param jobKeys
	 * @return
	 */
	public String checkLockedDocuments(final AufKeyObj[] jobKeys) throws ComoException
	{
		DokKeyObj[] dokKeys = null;
		String retStr = null;
		
		// No jobs, or jobs without documents, lead to a null result, the same as when no document
		// is locked.
		if (jobKeys != null && jobKeys.length > 0)
		{
			dokKeys = this.getDocuments(jobKeys);
		}

		if(dokKeys != null && dokKeys.length > 0)
		{
			retStr = DocumentChecker.checkLockedDocuments(this.sqlAccess, this.locale, dokKeys);
		}
		
		return retStr;
	}
	
	
	/**
	 * Set the selected jobs to done
	 * @param jobKeys
	 * @return
	 * @throws ComoException
	 */
	public JobTO[] setJobsToDone(final AufKeyObj[] jobKeys) throws ComoException
	{
		Workflow workflow = null;
		WorkflowLog changeLog = null;
		JobTO[] retJobTOs = null;
		
		try
		{
			// set jobs to done
			workflow = new Workflow(this.sqlAccess, this.client, this.userName);
			// The change log lists the jobs created and changed by this step. They are loaded and
			// returned below.
			changeLog = workflow.setJobsDone(jobKeys);

			// collect new and updated jobs
			final List<AufKeyObj> jobs = new ArrayList<AufKeyObj>();
			// New and updated jobs are returned in one array, so the caller cannot tell them
			// apart.
			jobs.addAll(Arrays.asList(changeLog.getAllNewJobs()));
			jobs.addAll(Arrays.asList(changeLog.getAllUpdatedJobs()));
			
			// When nothing was created or changed, the method returns null instead of an empty
			// array.
			if(!jobs.isEmpty())
			{
				// load job transfer objects
				JobsLoader loader = null;
				// Wraps this instance's SQL access so the job loading reads through the same
				// access that just set the jobs done.
				final LfcSqlAccessFactory cursorFactory = new LfcSqlAccessFactory(this.sqlAccess);
				final IPlaceholderDataProvider placeholderDataProvider = new PlaceholderDataProviderCursorFactory(this.masterAccessor, cursorFactory, new Cache());
				loader = new JobsLoader(this.tempDir, placeholderDataProvider);
				retJobTOs = loader.getJobs(jobs.toArray(new AufKeyObj[jobs.size()]), null);
			}
		}
		catch (ComoException e)
		{
			// Only the no-jobs error is turned into a localized error, with the original kept as
			// its cause. Any other ComoException is rethrown unchanged.
			if (e.getErrorType() == ErrorType.JOBMGR_NO_JOBS)
			// no pending jobs found...
			{
				throw ErrorsFactory.createException(ErrorId.JOBS_NO_PENDING_JOBS, this.locale, e);
			} 
			else
			// other exception
			{
				throw e;
			}
		}

		return retJobTOs;
	}


	
	/**
	 * Return array containing all documents of the jobs.
	 * @param jobKeys
	 * @return
	 * @throws ComoException
	 */
	private DokKeyObj[] getDocuments(final AufKeyObj[] jobKeys) throws ComoException
	{
		return JobUtils.getDocumentsOfJobs(Arrays.asList(jobKeys), this.sqlAccess).toArray(new DokKeyObj[0]);
	}
	
	
	/**
	 * Return list of jobs which can be set to done.
	 * @param jobKeys
	 * @return list of jobs which can be set to done
	 * @throws ComoException
	 */
	private AufKeyObj[] getJobsWithRights(final AufKeyObj[] jobKeys) throws ComoException
	{
		return JobUtils.filterEditableJobs(Arrays.asList(jobKeys), this.checker, this.sqlAccess).toArray(new AufKeyObj[0]);
	}
}
