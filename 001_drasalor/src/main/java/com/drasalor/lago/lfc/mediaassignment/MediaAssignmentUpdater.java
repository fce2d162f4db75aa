package com.drasalor.lago.lfc.mediaassignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BozData;

import java.util.Date;

/**
 * Class to update media assignment database entries.
 */
public class MediaAssignmentUpdater
{
	SQLAccess sqlAcc;
	
	/**
	 * Instantiates a new media assignment updater.
	 *
	 * @param sqlAcc
	 *            the SQL access object
	 */
	public MediaAssignmentUpdater(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Updates the given BozData.
	 * @param bozArray
	 * 				BozData array.
	 * @throws ComoException if something went wrong (see error type)
	 */
	public void update(BozData[] bozArray) throws ComoException
	{
		// Set only when this method opened the transaction. Commit and rollback are then done
		// here; otherwise the caller's transaction decides.
		boolean bOpenedTransaction = false;
		
		try
		{

			if(!sqlAcc.isInTransaction())
			{
				sqlAcc.beginWork();
				bOpenedTransaction = true;
			}
			
			Date now = sqlAcc.getCurrentDate();
			for(BozData boz : bozArray)
			{
				boz.setBozdlad(now);
				DataHandler.updRow(boz, sqlAcc);
			}
			
			if(bOpenedTransaction)
			{
				// Cleared before commit, so a failure in commit itself is rethrown without a
				// rollback attempt.
				bOpenedTransaction = false;
				sqlAcc.commit();
			}
		}
		catch(ComoException ce)
		{
			if(bOpenedTransaction)
			{
				String message = ce.getMessage();
				try { sqlAcc.rollBack(); } catch(ComoException e2) {message += "\n" + e2.getMessage(); }
				throw new ComoException(message, ce.getErrorType(), ce);
			}
			// Inside a caller's transaction the original exception is rethrown unchanged, and no
			// rollback is done here.
			throw ce;
		}
	}
}
