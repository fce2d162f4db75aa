/*
 * Inserts a job row and then its recipient and attachment rows, linking each to the job's key,
 * without the consistency check that the JobCreatorImpl subclasses run.
 */
package com.drasalor.lago.lfc.workflow2.persist.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.model.enums.JobTypeEnum;

import java.util.List;

public class JobCreator
{
	private final SQLAccess sqlAcc;

	public JobCreator(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
	}

	public void create(AufData job, List<AfnData> recipients, List<AatData> attachments) throws ComoException
	{
		// At least one recipient is required; attachments may be empty but must be a list, because
		// the loop below iterates it directly.
		if (recipients == null || recipients.isEmpty())
			throw new ComoException("Job '" + job.getAufbezc() + "' has no recipients.", ErrorType.JOBMGR_NO_RECIPIENTS);

		// a job referring a template becomes a default job
		job.setAufkeyi(0);
		if (job.getAufaufkeyi() != 0)
		{
			job.setAuftyps(JobTypeEnum.DEFAULT.value);
			// Only the None status is promoted to New; any other status is kept.
			if (job.getAufstas() == JobStatusEnum.CMJobStateNone.value)
				job.setAufstas(JobStatusEnum.CMJobStateNew.value);
		}

		// The key was zeroed above and is read back after this insert to link recipients and
		// attachments, so those links rely on the insert filling in the new job's key.
		DataHandler.insRow(job, sqlAcc, true);
		for (AfnData recipient : recipients)
		{
			recipient.setAfnaufkeyi(job.getAufkeyi());
			DataHandler.insRow(recipient, sqlAcc, false);
		}
		for (AatData attachment : attachments)
		{
			attachment.setAataufkeyi(job.getAufkeyi());
			DataHandler.insRow(attachment, sqlAcc, false);
		}
	}

}
