/*
 * Marks jobs done by building a new Workflow for each call from the shared SQL access, the LFS
 * client and the user name. It hands that workflow the key list and returns the jobs its change
 * log reports as updated.
 */
package com.drasalor.lago.lfc.operations.jobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.model.datasets.AufKeyObj;

import java.util.Arrays;
import java.util.List;

public class SetJobsToDoneDataProviderLFC implements ISetJobsToDoneDataProvider{

	// --- MEMBERS ---------------------------------------------------
	
	private final SQLAccess sqlAcc;
	
	private LFSClient lfsClient;
	
	// --- CONSTRUCTORS ----------------------------------------------
	
	public SetJobsToDoneDataProviderLFC(SQLAccess sqlAcc, LFSClient lfsClient) {
		this.sqlAcc = sqlAcc;
		this.lfsClient = lfsClient;
	}
	
	@Override
	public List<AufKeyObj> setJobsToDone(List<AufKeyObj> jobKeys, String userName) throws ComoException {
		Workflow workflow = new Workflow(sqlAcc, lfsClient, userName);
		// setJobsDone takes an array, so the list is copied into one sized exactly to the list.
		WorkflowLog changeLog = workflow.setJobsDone(jobKeys.toArray(new AufKeyObj[jobKeys.size()]));
		// Arrays.asList gives a fixed-size view of the array, so callers cannot add or remove
		// entries.
		return Arrays.asList(changeLog.getAllUpdatedJobs());
	}
}
