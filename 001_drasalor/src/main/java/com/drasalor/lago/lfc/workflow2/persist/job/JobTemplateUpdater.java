/*
 * Updates job templates only: the hook rejects other job types before the base template rules run,
 * and the two-argument update replaces the recipients and removes every attachment.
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

public class JobTemplateUpdater extends JobUpdaterImpl
{
	private static final List<AatData> NO_ATTACHMENTS = Collections.emptyList();

	public JobTemplateUpdater(SQLAccess sqlAccess) {
		super(sqlAccess);
	}

	public void update(AufData template, List<AfnData> recipients) throws ComoException {
		// Passing the empty list rather than null makes updateAttachments delete the template's
		// existing attachments and insert none.
		update(template, recipients, NO_ATTACHMENTS);
	}

	@Override
	protected void doCheckJobConsistency(AufData job) throws ComoException
	{
		if (job.getAuftyps() != JobTypeEnum.TEMPLATE.value)
			throw new ComoException("Must not update a job with the job template updater.", ErrorType.JOBMGR_UNEXPECTED_ERROR);
	}
}
