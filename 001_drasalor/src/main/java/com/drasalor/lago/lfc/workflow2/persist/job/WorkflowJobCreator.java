/*
 * Creates ordinary jobs through JobCreatorImpl and refuses templates. Because the hook throws for
 * every template first, the base class's template rules never apply here, and jobs of any other
 * type pass unchecked.
 */
package com.drasalor.lago.lfc.workflow2.persist.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.enums.JobTypeEnum;

public class WorkflowJobCreator extends JobCreatorImpl
{
	public WorkflowJobCreator(SQLAccess sqlAcc)
	{
		super(sqlAcc);
	}

	@Override
	protected void doCheckJobConsistency(AufData job) throws ComoException
	{
		if (job.getAuftyps() == JobTypeEnum.TEMPLATE.value)
			throw new ComoException("Must not create a job template with the job creator.", ErrorType.JOBMGR_UNEXPECTED_ERROR);
	}

}
