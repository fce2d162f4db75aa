/*
 * Deletes a job by key in child-first order: attachments, then recipients, then the job row, which
 * is read and passed through the subclass consistency check before it is removed.
 */
package com.drasalor.lago.lfc.workflow2.persist.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;

abstract class JobEraserImpl extends AbstractJobHandler
{
	private final SQLAccess sqlAcc;

	public JobEraserImpl(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
	}

	private void deleteAttachments(AufKeyObj jobKey) throws ComoException
	{
		// Placeholder :1 is bound through index 0, as in every bind in this package.
		sqlAcc.compile("DELETE FROM aat WHERE aataufkeyi = :1");
		sqlAcc.bind(0, jobKey.getAufkeyi());
		sqlAcc.execute();
	}

	private void deleteRecipients(AufKeyObj jobKey) throws ComoException
	{
		sqlAcc.compile("DELETE FROM afn WHERE afnaufkeyi = :1");
		sqlAcc.bind(0, jobKey.getAufkeyi());
		sqlAcc.execute();
	}

	private void deleteJobs(AufKeyObj jobKey) throws ComoException
	{
		AufData aufData = new AufData();
		aufData.setAufkeyi(jobKey.getAufkeyi());
		// If no row has the key, nothing is deleted here and no error is raised; the child deletes
		// have already run by then.
		if (DataHandler.selRow(aufData, sqlAcc))
		{
			checkJobConsistency(aufData);
			DataHandler.delRow(aufData, sqlAcc);
		}
	}

	public void delete(AufKeyObj jobKey) throws ComoException
	{
		deleteAttachments(jobKey);
		deleteRecipients(jobKey);
		deleteJobs(jobKey);
	}

}
