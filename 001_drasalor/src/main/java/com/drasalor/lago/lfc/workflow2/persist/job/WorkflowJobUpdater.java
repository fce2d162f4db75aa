/*
 * Updates ordinary jobs through JobUpdaterImpl and refuses templates. The check runs before the
 * job row is written, so a template is left unchanged, and other types pass without further
 * checks.
 */
package com.drasalor.lago.lfc.workflow2.persist.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.enums.JobTypeEnum;

public class WorkflowJobUpdater extends JobUpdaterImpl
{
	public WorkflowJobUpdater(SQLAccess sqlAcc)
	{
		super(sqlAcc);
	}

	@Override
	protected void doCheckJobConsistency(AufData job) throws ComoException
	{
		if (job.getAuftyps() == JobTypeEnum.TEMPLATE.value)
			throw new ComoException("Must not update a job template with the job updater.", ErrorType.JOBMGR_UNEXPECTED_ERROR);
	}

}
