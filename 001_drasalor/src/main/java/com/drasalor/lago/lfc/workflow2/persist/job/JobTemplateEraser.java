/*
 * Erases job templates only; the type check runs on the stored row after its attachments and
 * recipients are already deleted, and a non-template row is left in place with an exception.
 */
package com.drasalor.lago.lfc.workflow2.persist.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.enums.JobTypeEnum;

public class JobTemplateEraser extends JobEraserImpl
{

	public JobTemplateEraser(SQLAccess sqlAcc)
	{
		super(sqlAcc);
	}

	@Override
	protected void doCheckJobConsistency(AufData job) throws ComoException
	{
		if (job.getAuftyps() != JobTypeEnum.TEMPLATE.value)
			throw new ComoException("Must not erase a job with the job template eraser.", ErrorType.JOBMGR_UNEXPECTED_ERROR);
	}

}
