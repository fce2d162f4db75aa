package com.drasalor.webservices.common.processes;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.webservices.common.application.LWSServletInstance;

import java.util.Calendar;

/**
 * Thread that removes epr rows whose eprupdd and eprlgdd are both older than
 * keepRegisteredProcessesDays. It repeats every orderPurgeInterval minutes.
 */
public class RegisteredProcessesCleanupProcess extends Thread
{
	/** The accessor for the database */
	private final CMCursorFactory sqlAccessGetter;
	/** SQL statement template to delete the unused processes */
	private static final String deleteUnusedProcessesSQLCmd = "DELETE FROM epr WHERE eprkeyi IN %KEYS%";
	/** SQL statement template to fetch the unused processes */
	private static final String getUnusedProcessesSQLCmd = "SELECT eprkeyi FROM epr WHERE eprupdd < :1 AND eprlgdd < :1";
	/** Amount of days to keep the unused registered processes */
	private final int keepRegisteredProcessesDays = 5;
	/** Interval how often the delete process is to be started*/
	private final long orderPurgeInterval = 10;

	/**
	 * Constructor.
	 * @param sqlAccessGetter : the factory to provide an accessor for the
	 *            database
	 */
	public RegisteredProcessesCleanupProcess(CMCursorFactory sqlAccessGetter)
	{
		this.sqlAccessGetter = sqlAccessGetter;
		this.setName("LagoWebServices-RegisteredProcessesCleanupProcess");
	}

	@Override
	public void run()
	{
		// No Runnable target was passed, so this call does nothing.
		super.run();

		// In tests the thread ends at once without touching the database.
		if (LWSServletInstance.inTesting)
		{
			return; // otherwise we would try to connect to the DB in the JUnit tests...
		}

		boolean mayContinue = true;
		// Only an interruption ends the loop. A failed pass is logged and retried after the sleep.
		while (mayContinue)
		{
			try
			{
				deleteUnusedRegisteredProcesses();
			}
			catch (Exception e)
			{
				Logger.SERVER.error("Registered processes cleanup thread abnormally terminated by exception", e);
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
				catch (Exception ie)
				{
					Logger.SERVER.error("Encountered exception when putting registered processes cleanup thread to sleep", ie);
				}
			}
		}
	}

	/**
	 * Manages the delete process which will remove all expired process
	 * registrations
	 */
	@SuppressWarnings("boxing")
	public void deleteUnusedRegisteredProcesses()
			throws ComoException
	{
		Logger.SERVER.trace("Deleting unused registered processes (started)");
		Calendar cal = null;
		IntArray keys = null;
		String[] keysToDel = null;
		String execSqlCmd = null;
		SQLAccess sqlAccess = null;
		try
		{
			sqlAccess = this.sqlAccessGetter.getCursor();

			// prepare list of expired process keys
			keys = new IntArray();
			cal = Calendar.getInstance();
			cal.setTime(sqlAccess.getCurrentDate());
			// The cutoff uses the database clock. For example, a database time of noon on the 10th
			// gives noon on the 5th.
			cal.add(Calendar.DAY_OF_MONTH, -this.keepRegisteredProcessesDays);
			sqlAccess.compile(getUnusedProcessesSQLCmd);
			sqlAccess.bind(0, cal.getTime());
			sqlAccess.execute();
			while (sqlAccess.fetch())
			{
				keys.add(sqlAccess.getLongValue(0));
			}
			sqlAccess.endSelect();
			// delete the prepared keys if any
			if (keys.size() > 0)
			{
				Logger.SERVER.trace("Deleting unused registered processes from DB (" + keys.size() + " - items)");
			}
			// Keys are split into IN-clause fragments, and one DELETE runs per fragment.
			keysToDel = SqlTools.getInClauses(keys);
			for (int i = 0; i < keysToDel.length; i++)
			{
				execSqlCmd = deleteUnusedProcessesSQLCmd.replace("%KEYS%", keysToDel[i]);
				sqlAccess.compile(execSqlCmd);
				sqlAccess.execute();
			}
		}
		catch (ComoException e)
		{
			// ComoException is rethrown unchecked; run logs it like any other failure.
			throw new RuntimeException("Can't delete unused registered processes", e);
		}
		finally
		{
			if (sqlAccess != null)
			{
				sqlAccess.close();
			}
		}

		Logger.SERVER.trace("Deleting unused registered processes (finished)");
	}

}
