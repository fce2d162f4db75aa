/*
 * Preloads workflow objects and jobs into the provider's caches by hinting their keys, so a later
 * get can fetch them in one batch. With proofExistence set, it also reads each key at once and
 * throws on the first one that resolves to null.
 */
package com.drasalor.lago.lfc.workflow2.context;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.workplan.model.WfJob;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.Collection;

/**
 * Loading of objects into the local cache.
 */
public class ContextPreparator {
	
	private final ContextProvider ctx;
	
	public ContextPreparator(ContextProvider ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * Without proofExistence the keys are only hinted and nothing is read yet; with it, the first
	 * get triggers the load of all hinted keys.
	 */
	public void prepareWorkflowObjects(Collection<WobKeyObj> keys, boolean proofExistence) throws ComoException {
		ctx.getWorkflowObjectContext().hint(keys);

		if (proofExistence) {
			for (WobKeyObj key : keys) {
				WobData object = ctx.getWorkflowObjectContext().get(key);

				if (object == null) {
					throw new ComoException("Workflow object missing.", ErrorType.NO_WOB_FOUND);
				}
			}
		}
	}
	
	/**
	 * Same pattern as for workflow objects, but a missing job raises JOBMGR_JOB_NOT_FOUND.
	 */
	public void prepareJobs(Collection<AufKeyObj> keys, boolean proofExistence) throws ComoException {
		ctx.getJobContext().hint(keys);

		if (proofExistence) {
			for (AufKeyObj key : keys) {
				WfJob job = ctx.getJobContext().get(key);

				if (job == null) {
					throw new ComoException("Job missing.", ErrorType.JOBMGR_JOB_NOT_FOUND);
				}
			}
		}
	}
}
