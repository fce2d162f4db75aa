/*
 * Writes a new job with its recipients and attachments after the subclass consistency check.
 * create does this in one step. The two-phase path has prepareCreation_dontForgetToCallFinish
 * insert the job row at once and queue its children in shared lists, which finish then writes in
 * bulk. One instance can prepare several jobs before a single finish, and all of them use one
 * SQLAccess.
 */
package com.drasalor.lago.lfc.workflow2.persist.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;

import java.util.ArrayList;
import java.util.List;

abstract class JobCreatorImpl extends AbstractJobHandler
{
	private final SQLAccess sqlAcc;

	public JobCreatorImpl(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * A failure to get a cursor is rethrown unchecked, so this constructor declares no
	 * ComoException.
	 */
	public JobCreatorImpl(LfcSqlAccessFactory cursorFactory)
	{
		try 
		{
			this.sqlAcc = cursorFactory.getCursor();
		} 
		catch (ComoException e) 
		{
			throw new RuntimeException(e);
		}
	}

	public void create(AufData job, List<AfnData> recipients, List<AatData> attachments) throws ComoException
	{
		if (recipients == null || recipients.isEmpty())
			throw new ComoException("Job '" + job.getAufbezc() + "' has no recipients.", ErrorType.JOBMGR_NO_RECIPIENTS);

		// The check runs before the key is reset or anything is written, so a rejected job leaves
		// no rows behind.
		checkJobConsistency(job);
		job.setAufkeyi(0);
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

	/**
	 * Recipients queued by prepareCreation_dontForgetToCallFinish, already linked to their job's
	 * key.
	 */
	private List<AfnData> bulkInsertAfn = new ArrayList<AfnData>();
	private List<AatData> bulkInsertAat = new ArrayList<AatData>();

	/**
	 * The job row is written at once, but recipients and attachments are only queued. finish()
	 * must be called to write them. The queues keep growing across calls until finish() writes them.
	 */
	public void prepareCreation_dontForgetToCallFinish(AufData job, List<AfnData> recipients, List<AatData> attachments) throws ComoException
	{
		if (recipients == null || recipients.isEmpty())
			throw new ComoException("Job '" + job.getAufbezc() + "' has no recipients.", ErrorType.JOBMGR_NO_RECIPIENTS);

		checkJobConsistency(job);
		job.setAufkeyi(0);
		DataHandler.insRow(job, sqlAcc, true);
		for (AfnData recipient : recipients)
		{
			recipient.setAfnaufkeyi(job.getAufkeyi());
			bulkInsertAfn.add(recipient);
		}
		for (AatData attachment : attachments)
		{
			attachment.setAataufkeyi(job.getAufkeyi());
			bulkInsertAat.add(attachment);
		}
	}

	public void finish() throws ComoException
	{
		DataHandler.insRows(bulkInsertAfn, sqlAcc);
		// Each queue is cleared only after its insRows call returns; if that call throws, the rows
		// stay queued and the next finish sends them again.
		bulkInsertAfn.clear();
		DataHandler.insRows(bulkInsertAat, sqlAcc);
		bulkInsertAat.clear();
	}

}
