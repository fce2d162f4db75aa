/*
 * Starts a workflow for either documents or elements/areas with a given status and timeplan, and
 * reports the jobs that this produced. Each public overload turns its keys into typed keys tagged
 * with one object type, and hands them to a shared implementation. That implementation opens a
 * cursor, reads the inform-about-new-jobs setting, and runs the workflow. When the setting is on,
 * it loads transfer objects for the new, updated and deleted jobs in the change log. These go into
 * a map under the constants below, with empty categories left out. The returned map is empty when
 * the setting is off.
 */
package com.drasalor.webservices.common.lfc.job.impl.startworkflow;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.WorkflowSettings;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.job.JobsLoader;
import com.drasalor.webservices.common.transfers.objects.JobTO;

import java.util.HashMap;
import java.util.Map;

public class StartWorkflow
{
	/*
	 * STATIC DEFINITIONS
	 */
	public static final int NEW_JOBS = 1;
	public static final int UPDATED_JOBS = 2;
	/**
	 * Result map keys. Each key is present only when the change log lists at least one job of that
	 * kind, so a caller must treat a missing key as "none".
	 */
	public static final int DELETED_JOBS = 3;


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
	public StartWorkflow(final CMCursorFactory cursorFactory, final IMasterAccessor masterAccessor)
	{
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
	}
	
	
	/**
	 * Start workflow for documents
	 * @param dokKeys
	 * @param statusKey
	 * @param timeplanKey
	 * @return
	 * @throws ComoException
	 */
	public Map<Integer, JobTO[]> startWorkflow(final DokKeyObj[] dokKeys, final StaKeyObj statusKey, final ZplKeyObj timeplanKey) throws ComoException
	{
		TypedKey[] typedKeys = null;
		Map<Integer, JobTO[]> retJobs = null;
		
		// convert to typed keys
		typedKeys = TypedKey.createTypedKeys(dokKeys, LagoDbObjType.DBOBJTYPE_DOK);

		// run workflow
		retJobs = this.startWorkflowImpl(typedKeys, statusKey, timeplanKey);
		
		// The map is whatever the shared implementation built, so it may be empty but is never
		// null.
		return retJobs;
	}
	
	
	/**
	 * start workflow for element/area
	 * @param eleKeys
	 * @param statusKey
	 * @param timeplanKey
	 * @return
	 * @throws ComoException
	 */
	public Map<Integer, JobTO[]> startWorkflow(final ProKeyObj[] eleKeys, final StaKeyObj statusKey, final ZplKeyObj timeplanKey) throws ComoException
	{
		TypedKey[] typedKeys = null;
		Map<Integer, JobTO[]> retJobs = null;
		
		// convert to typed keys
		typedKeys = TypedKey.createTypedKeys(eleKeys, LagoDbObjType.DBOBJTYPE_PRO);

		// run workflow
		retJobs = this.startWorkflowImpl(typedKeys, statusKey, timeplanKey);
		
		return retJobs;
	}


	/**
	 * Start workflow both for documents or elements/areas.
	 * @param typedKeys
	 * @param statusKey
	 * @param timeplanKey
	 * @return
	 * @throws ComoException
	 */
	@SuppressWarnings("resource")
	private Map<Integer, JobTO[]> startWorkflowImpl(final TypedKey[] typedKeys, final StaKeyObj statusKey, final ZplKeyObj timeplanKey) throws ComoException
	{
		// create return value
		final Map<Integer, JobTO[]> retJobs = new HashMap<Integer, JobTO[]>();

		// start workflow
		try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
		{
			// Read on the same cursor before the workflow starts. When false, the workflow still
			// runs, but no jobs are loaded or returned.
			final boolean isInformAboutNewJobs = WorkflowSettings.isInformAboutNewJobs(sqlAccess);
			final Workflow workflow = new Workflow(sqlAccess, this.masterAccessor.getLFSClient(), this.masterAccessor.getUserName());
			// The object type of the first key stands for the whole batch. This holds because each
			// overload tags every key with one type, but the caller must pass at least one key for
			// the index to exist.
			final WorkflowLog changeLog = workflow.initWorkflow(TypedKey.createDataSetKeys(typedKeys), typedKeys[0].getType(), statusKey, timeplanKey, null);

			// inform about new jobs?
			if (isInformAboutNewJobs)
			{
				JobsLoader loader = null;
				AufKeyObj[] tempKeys = null;
				final IMasterDataAccessor masterDataAccessor = this.masterAccessor.getMasterDataAccessor();
				// Unlike the deletion path, this provider is built from the cursor factory and
				// master data accessor with no explicit cache.
				final IPlaceholderDataProvider placeholderDataProvider = new PlaceholderDataProviderCursorFactory(this.cursorFactory, masterDataAccessor);
				loader = new JobsLoader(this.masterAccessor.getUserTempDirectory(), placeholderDataProvider);

				// new jobs
				tempKeys = changeLog.getAllNewJobs();
				// The three categories are checked separately. For example, a run that creates two
				// jobs and updates none yields a map with only NEW_JOBS holding two transfer
				// objects.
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
				
				// deleted jobs
				tempKeys = changeLog.getAllDeletedJobs();
				if (tempKeys.length > 0)
				{
					// Deleted jobs go through the same loader as the other kinds, so their
					// transfer objects come back under DELETED_JOBS.
					retJobs.put(DELETED_JOBS, loader.getJobs(tempKeys, null));
				}
			}

			// Returning inside the try closes the cursor after the map is filled. A ComoException
			// from the workflow or loader propagates after the cursor is closed.
			return retJobs;
		}
	}
}
