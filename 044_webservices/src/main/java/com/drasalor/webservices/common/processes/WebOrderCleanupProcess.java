package com.drasalor.webservices.common.processes;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Thread that removes expired web orders, meaning wio rows with wioexpd before the database's
 * current date, together with their LFS files. It runs every orderPurgeInterval minutes.
 */
public class WebOrderCleanupProcess extends Thread
{
	/** The accessor for the database */
	private final CMCursorFactory sqlAccessGetter;
	/** LFS client for deleting the files from the LFS */
	private final LFSClient lfsClient;
	/** SQL statement template to delete the expired jobs */
	private static final String deleteExpiredJobsSQLCmd = "DELETE FROM wio WHERE wiokeyi IN %KEYS%";
	/** SQL statement template to fetch the expired jobs */
	private static final String getExpiredJobsSQLCmd = "SELECT wiokeyi FROM wio WHERE wioexpd < :1";
	/** Interval how often the delete process is to be started*/
	private long orderPurgeInterval = 10;

	/**
	 * Constructor.
	 * @param sqlAccessGetter : the factory to provide an accessor for the
	 *            database
	 * @param lfsClient : the LFS client for the file deletion
	 */
	public WebOrderCleanupProcess(CMCursorFactory sqlAccessGetter, LFSClient lfsClient)
	{
		this.sqlAccessGetter = sqlAccessGetter;
		this.lfsClient = lfsClient;
		
		this.setName("LagoWebServices-WebOrderCleanupProcess");
	}

	/**
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run()
	{
		super.run();

		boolean mayContinue = true;
		while(mayContinue)
		{
			try
			{
				deleteExpiredImageOrders();
			}
			catch (Exception e)
			{
				Logger.SERVER.error("Web order cleanup thread abnormally terminated by exception", e);
			}
			finally
			{
				try
				{
					Thread.sleep(this.orderPurgeInterval * 60 * 1000);
				}
				catch (InterruptedException ie)
				{
					mayContinue = false;
				}
				catch(Exception ie)
				{
					Logger.SERVER.error("Encountered exception when putting web order cleanup thread to sleep", ie);
				}
			}
		}
	}

	/**
	 * Manages the delete process which will remove all expired web orders
	 * @throws ComoException if the delete process fails
	 */
	@SuppressWarnings("boxing")
	public void deleteExpiredImageOrders() throws ComoException
	{
		Logger.SERVER.trace("Deleting expired web ordes (started)");
		Calendar cal = null;
		IntArray keys = null;
		String[] keysToDel = null;
		String execSqlCmd = null;
		SQLAccess sqlAccess = null;
		try
		{
			sqlAccess = this.sqlAccessGetter.getCursor();

			// prepare list of expired web order keys
			keys = new IntArray();
			cal = Calendar.getInstance();
			cal.setTime(sqlAccess.getCurrentDate());
			sqlAccess.compile(getExpiredJobsSQLCmd);
			sqlAccess.bind(0, cal.getTime());
			sqlAccess.execute();

			while(sqlAccess.fetch())
			{
				keys.add(sqlAccess.getLongValue(0));
			}
			sqlAccess.endSelect();

			List<Integer> existingInLFS = new ArrayList<Integer>();
			List<Integer> notExistingInLFS = new ArrayList<Integer>();
			for (int i = 0; i < keys.size(); i++)
			{
				int key = keys.get(i);
				// Defaults to true, so an order whose check fails is treated as existing. Its row
				// is kept, and only the LFS delete is attempted.
				boolean exists = true;
				try
				{
					exists = existFile(key);
				}
				catch(Exception e)
				{
					Logger.SERVER.error(e);
				}

				if(exists)
				{
					existingInLFS.add(key);
				}
				else
				{
					notExistingInLFS.add(key);
				}
			}

			// Orders that still have a file only lose the file in this pass. Their rows are
			// deleted on a later pass, once the file is reported missing. For example, pass one
			// removes the file and pass two, ten minutes later, removes the row.
			deleteFromLFS(existingInLFS);

			// delete the orders whose files no longer exist in the LFS
			if (existingInLFS.size() > 0)
			{
				Logger.SERVER.trace("Deleting web orders from DB (" + keys.size() + " - items)");
			}
			// Only keys without an LFS file are deleted from the database.
			keysToDel = SqlTools.getInClauses(notExistingInLFS, new SqlTools.IntegerDescriptor());
			for (int i = 0; i < keysToDel.length; i++)
			{
				execSqlCmd = deleteExpiredJobsSQLCmd.replace("%KEYS%", keysToDel[i]);
				sqlAccess.compile(execSqlCmd);
				sqlAccess.execute();
			}
		}
		catch (ComoException e)
		{
			throw new RuntimeException("Can't delete expired web orders", e);
		}
		finally
		{
			if (sqlAccess != null)
			{
				sqlAccess.close();
			}
		}
		Logger.SERVER.trace("Deleting expired web ordes (finished)");
	}

	private void deleteFromLFS(List<Integer> keys)
	{
		int error = 0;
		if (keys.size() > 0)
		{
			Logger.SERVER.trace("Deleting files from LFS (" + keys.size() + " - files)");
		}

		for (int i = 0; i < keys.size(); i++)
		{
			// A non-zero result is logged and the loop moves on to the next key.
			error = this.lfsClient.del(keys.get(i), FileTypes.TYPE_WORDER.name, false);
			if (error != 0)
			{
				Logger.SERVER.error("Can't delete from LFS the web order (key " + keys.get(i) + "). LFS error (" + error + ")");
			}
		}
	}

	/**
	 * Checks whether the web order file exists in the LFS
	 * @param key the key
	 * @return true if the file exists
	 * @throws ComoException if the processing fails
	 */
	private boolean existFile(final int key) throws ComoException
	{
		int vers[] = new int[1];
		// vers is passed as required by exist; its content is not read afterwards.
		int lfsError = this.lfsClient.exist(key, FileTypes.TYPE_WORDER.name, false, vers);

		// 4: file does not exist
		if (lfsError == 4)
		{
			return false;
		}
		// -1: internal client error
		if (lfsError == -1)
		{
			// A communication failure propagates, and the caller logs it and counts the file as
			// existing.
			throw new ComoException("Internal LFSClient error (probably communication error)", ErrorType.IO_EXCEPTION, this.lfsClient.getLastInternalException());
		}
		else if (lfsError != 0)
		{
			// Any other non-zero code becomes an LFSException.
			throw new LFSException(lfsError);
		}

		return true;
	}

}
