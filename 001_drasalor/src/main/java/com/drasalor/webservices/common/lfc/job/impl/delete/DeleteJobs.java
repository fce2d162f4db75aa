/*
 * Deletes a batch of jobs through the workflow on one database cursor and, when the workflow
 * settings ask to inform about new jobs, returns transfer objects for the jobs that the deletion
 * created or updated. The cursor factory supplies the connection. The master accessor supplies the
 * file-system client and user name for the workflow, and the master data and temp directory for
 * the job loader. Jobs are loaded only after the deletion has produced its change log.
 */
package com.drasalor.webservices.common.lfc.job.impl.delete;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.WorkflowSettings;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.job.JobsLoader;
import com.drasalor.webservices.common.transfers.objects.JobTO;

import java.util.HashMap;
import java.util.Map;

public class DeleteJobs
{
	/*
	 * STATIC DEFINITIONS
	 */
	public static final int NEW_JOBS = 1;
	/**
	 * Result map keys. A key is put only when the change log lists at least one job of that kind,
	 * so callers must expect absent keys.
	 */
	public static final int UPDATED_JOBS = 2;


	/*
	 * MEMBER VARIABLES
	 */
	private final CMCursorFactory cursorFactory;
	private final IMasterAccessor masterAccessor;


	/** 
	 * Constructor
	 * @param cursorFactory
	 * @param masterAccessor
	 */
	public DeleteJobs(final CMCursorFactory cursorFactory, final IMasterAccessor masterAccessor)
	{
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
	}
	
	
	/**
	 * Delete the jobs
	 * @param jobKeys
	 * @return <br>key: {@link #NEW_JOBS} --> array of new jobs, <br>key:{@link #UPDATED_JOBS} --> array of updated jobs
	 * @throws ComoException
	 */
	@SuppressWarnings("resource")
	public Map<Integer, JobTO[]> deleteJobs(final AufKeyObj[] jobKeys) throws ComoException
	{
		// The cursor closes when the method returns or throws, so all transfer objects are loaded
		// before the map leaves this block.
		try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
		{
			// Read on the same cursor before the deletion runs; when false, the map comes back
			// empty even though the jobs were deleted.
			final boolean isInformAboutNewJobs = WorkflowSettings.isInformAboutNewJobs(sqlAccess);
			
			// create return value
			final HashMap<Integer, JobTO[]> retJobs = new HashMap<Integer, JobTO[]>();

			// delete jobs
			final Workflow workflow = new Workflow(sqlAccess, this.masterAccessor.getLFSClient(), this.masterAccessor.getUserName());
			// The change log records the jobs that the deletion created or updated, and it is read
			// only in the branch below.
			final WorkflowLog changeLog = workflow.deleteJobs(jobKeys);

			// inform about new jobs?
			if (isInformAboutNewJobs)
			{
				JobsLoader loader = null;
				AufKeyObj[] tempKeys = null;
				// A new cache is built on each call, and placeholder data goes through the cursor
				// factory rather than the open cursor.
				final IPlaceholderDataProvider placeholderDataProvider = new PlaceholderDataProviderCursorFactory(this.masterAccessor.getMasterDataAccessor(), this.cursorFactory, new Cache());
				loader = new JobsLoader(this.masterAccessor.getUserTempDirectory(), placeholderDataProvider);

				// new jobs
				tempKeys = changeLog.getAllNewJobs();
				if (tempKeys.length > 0)
				{
					retJobs.put(NEW_JOBS, loader.getJobs(tempKeys, null));
				}

				// updated jobs
				tempKeys = changeLog.getAllUpdatedJobs();
				if (tempKeys.length > 0)
				{
					retJobs.put(UPDATED_JOBS, loader.getJobs(tempKeys, null));
				}
			}
			return retJobs;
		}
	}
}
