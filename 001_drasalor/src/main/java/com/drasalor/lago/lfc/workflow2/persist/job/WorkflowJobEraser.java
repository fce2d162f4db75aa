/*
 * Erases ordinary jobs through JobEraserImpl; a stored template row raises an exception instead of
 * being deleted, though delete has already removed its attachments and recipients.
 */
package com.drasalor.lago.lfc.workflow2.persist.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.enums.JobTypeEnum;

public class WorkflowJobEraser extends JobEraserImpl
{
	public WorkflowJobEraser(SQLAccess sqlAcc)
	{
		super(sqlAcc);
	}

	@Override
	protected void doCheckJobConsistency(AufData job) throws ComoException
	{
		if (job.getAuftyps() == JobTypeEnum.TEMPLATE.value)
			throw new ComoException("Must not erase a job template with the job eraser.", ErrorType.JOBMGR_UNEXPECTED_ERROR);
	}

}
