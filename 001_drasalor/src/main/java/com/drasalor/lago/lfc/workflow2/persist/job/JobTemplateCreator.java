/*
 * Creates job templates only. The hook rejects any other job type, and the base check then forbids
 * a template that refers to another job or to a workflow object. The two-argument create writes a
 * template with no attachments.
 */
package com.drasalor.lago.lfc.workflow2.persist.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.enums.JobTypeEnum;

import java.util.Collections;
import java.util.List;

public class JobTemplateCreator extends JobCreatorImpl
{
	private static final List<AatData> NO_ATTACHMENTS = Collections.emptyList();

	public JobTemplateCreator(SQLAccess sqlAcc)
	{
		super(sqlAcc);
	}

	public void create(AufData job, List<AfnData> recipients) throws ComoException
	{
		// The shared empty list makes the attachment loop a no-op while still meeting the
		// requirement that attachments is not null.
		create(job, recipients, NO_ATTACHMENTS);
	}

	@Override
	protected void doCheckJobConsistency(AufData job) throws ComoException
	{
		if (job.getAuftyps() != JobTypeEnum.TEMPLATE.value)
			throw new ComoException("Must not create a job with the job template creator.", ErrorType.JOBMGR_UNEXPECTED_ERROR);
	}

}
