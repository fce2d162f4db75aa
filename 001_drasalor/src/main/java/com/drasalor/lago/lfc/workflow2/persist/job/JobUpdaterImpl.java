/*
 * Updates a job row after the subclass consistency check. It can also replace the job's recipients
 * and attachments by deleting all rows for the job key and inserting the given ones.
 */
package com.drasalor.lago.lfc.workflow2.persist.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;

import java.util.List;

abstract class JobUpdaterImpl extends AbstractJobHandler
{
	private SQLAccess sqlAcc;

	public JobUpdaterImpl(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
	}

	public void update(AufData job) throws ComoException
	{
		checkJobConsistency(job);
		DataHandler.updRow(job, sqlAcc);
	}

	public void update(AufData job, List<AfnData> recipients, List<AatData> attachments) throws ComoException
	{
		AufKeyObj jobKey = job.createKeyObj();
		update(job);
		// The job row is already updated when recipient validation runs, so an empty recipient
		// list throws after that write.
		updateRecipients(jobKey, recipients);
		updateAttachments(jobKey, attachments);
	}

	public void updateRecipients(AufKeyObj jobKey, List<AfnData> recipients) throws ComoException
	{
		// Null leaves the stored recipients untouched, while an empty list is refused, so a job
		// never loses all its recipients through this method.
		if (recipients == null)
			return;
		if (recipients.isEmpty())
			throw new ComoException("Job '" + jobKey + "' has no recipients.", ErrorType.JOBMGR_NO_RECIPIENTS);

		sqlAcc.compile("DELETE FROM afn WHERE afnaufkeyi = :1");
		sqlAcc.bind(0, jobKey.getAufkeyi());
		sqlAcc.execute();
		for (AfnData afn : recipients)
		{
			afn.setAfnaufkeyi(jobKey.getAufkeyi());
			DataHandler.insRow(afn, sqlAcc, false);
		}
	}

	public void updateAttachments(AufKeyObj jobKey, List<AatData> attachments) throws ComoException
	{
		// Null keeps the stored attachments; an empty list deletes them all, since no minimum
		// applies to attachments as it does to recipients.
		if (attachments == null)
			return;

		sqlAcc.compile("DELETE FROM aat WHERE aataufkeyi = :1");
		sqlAcc.bind(0, jobKey.getAufkeyi());
		sqlAcc.execute();
		for (AatData aat : attachments)
		{
			aat.setAataufkeyi(jobKey.getAufkeyi());
			DataHandler.insRow(aat, sqlAcc, false);
		}
	}

}
