package com.drasalor.webservices.common.application;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.application.session.LWSSessions;
import com.drasalor.webservices.common.lfc.common.PreloadRegistry;
import com.drasalor.webservices.common.rights.RightsCheckers;
import com.drasalor.webservices.common.task.WsTaskStatusLog;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * cleanup cycle for LWSSessions and their extends:
 * If the Bound Session is closed or the Timeout is elapsed, the session and all his extends
 * are deleted.
 *
 */
class CleanupProcess extends Thread
{

	private final LWSServletInstance application;

	private final AtomicBoolean isRunning = new AtomicBoolean(true);

	private final AtomicBoolean isInterrupted = new AtomicBoolean(false);


	/**
	 * Creates this process optionally attaching it to a {@link LWSServletInstance}.
	 *
	 * @param application The {@link LWSServletInstance} this process is attached to or <code>null</code>.
	 */
	public CleanupProcess(LWSServletInstance application)
	{
		this.application = application;

		setName("LagoWebServices-CleanupProcess");
		// As a daemon thread it does not keep the JVM alive on shutdown.
		setDaemon(true);
	}


	private int getSessionCleanupInterval()
	{
		return application.getCommonConfig().getSessionCleanupInterval();
	}


	@Override
	public void interrupt()
	{
		try
		{
			// Setting this flag first makes the following cleanup delete every session, whether
			// closed, timed out or still active.
			isInterrupted.set(true);

			cleanup(application.getSessions());

		}
		catch( Exception e )
		{
			Logger.SERVER.error("Interrupted cleanup process encountered an unexpected exception.", e);
		}

		isRunning.set(false);
		// Wakes the thread if it is sleeping, so run() leaves its loop instead of waiting out the
		// full interval.
		super.interrupt();
	}


	/**
	 * This method sleeps until the next cleanup cycle.
	 * @return returns <code>true</code>, if this process should continue execution.
	 */
	private boolean sleepUntilNextRun()
	{
		try
		{
			// The configured interval is in minutes, so 5 becomes 300000 ms.
			long intervalMillis = getSessionCleanupInterval() * 60L * 1000L;

			Thread.sleep(intervalMillis);

			return true;
		}
		catch( InterruptedException e )
		{
			// Restores the interrupt flag and returns false so run() stops.
			Thread.currentThread().interrupt();
			return false;
		}
		catch( Exception e )
		{
			Logger.SERVER.error("Encountered exception while waiting for next cleanup cycle.", e);
		}

		return true;
	}


	@Override
	public void run()
	{
		// With no attached application the loop never runs.
		while( isRunning.get() && application != null )
		{
			try
			{
				if( sleepUntilNextRun() == false )
				{
					break;
				}

				cleanup(application.getSessions());
			}
			catch( Exception e )
			{
				Logger.SERVER.error("Cleanup process encountered an unexpected exception.", e);
			}
		}

		Logger.SERVER.trace("Cleanup process stopped.");
	}


	private void cleanup(LWSSessions sessions) throws ComoException
	{
		RightsCheckers rightsCheckers = application.getRightsCheckers();

		// One timestamp per pass, so every session is measured against the same instant.
		long currentTime = Calendar.getInstance().getTimeInMillis();

		Logger.SERVER.trace("Cleanup (started)");

		for( LWSSession session : sessions.getSessions() )
		{
			String sid = sessions.getSessionId(session);

			if( isInterrupted.get() || session.isClosed() || checkSessionTimeout(session, currentTime) )
			{
				Logger.SERVER.trace("Delete the session (sid: "	+ sid + " )");

				// cleanup extends of this session
				session.setClosed(true);
				session.getExtendableSession().cleanupExtends();

				PreloadRegistry.getInstance().clearUserRegistry(sid);

				WsTaskStatusLog.clearTaskLog(sid);

				// remove RightsChecker
				rightsCheckers.clearRightsChecker(session);

				sessions.deleteSession(sid);

				// delete the public temp directory
				LWSServletInstance.getInstance().deletePublicTempDirectory(session);

				// delete the user temp directory of the session
				File fileSort = new File(session.getMasterAccessor().getUserTempDirectory());
				if( fileSort.isDirectory() )
				{
					FileTools.deleteDir(fileSort);
				}
			}
		}
		Logger.SERVER.trace("Cleanup (finished)");
	}


	private boolean checkSessionTimeout(LWSSession session, long currentTime)
	{
		long timeoutValue = session.getSessionTimeout(); // in minutes
		// One extra minute of grace is allowed: a 30 minute timeout expires only after 1860000 ms
		// of inactivity.
		if( currentTime - session.getLastAccessTime() > (timeoutValue + 1) * 60 * 1000 )
		{
			return true;
		}

		return false;
	}
}
