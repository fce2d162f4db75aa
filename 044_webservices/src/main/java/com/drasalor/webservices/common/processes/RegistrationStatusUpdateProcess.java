package com.drasalor.webservices.common.processes;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.registrationprocess.ProcessFieldsDescription;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;
import com.drasalor.lago.lfc.processregistration.LFCProcessRegistrationDataAccessor;
import com.drasalor.webservices.common.application.LWSServletInstance;

/**
 * Thread that refreshes the process registration of this WebServices instance every updateInterval
 * minutes.
 */
public class RegistrationStatusUpdateProcess extends Thread
{
	/** The accessor for the database */
	private final CMCursorFactory sqlAccessGetter;
	/** Interval in minutes how often the status is updated */
	private long updateInterval = 5;

	/**
	 * Constructor.
	 * @param sqlAccessGetter : the factory to provide an accessor for the
	 *            database
	 */
	public RegistrationStatusUpdateProcess(CMCursorFactory sqlAccessGetter)
	{
		this.sqlAccessGetter = sqlAccessGetter;
		this.setName("LagoWebServices-RegistrationStatusUpdateProcess");
	}

	/**
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run()
	{
		super.run();

		if (LWSServletInstance.inTesting)
		{
			return; // otherwise we would try to connect to the DB in the JUnit tests...
		}

		boolean mayContinue = true;
		// Without a positive registration id there is nothing to update, so the thread ends
		// immediately.
		if (LWSServletInstance.getInstance().getProcessRegistrationId() <= 0)
		{
			mayContinue = false;
		}

		// Only an interruption ends the loop. A failed update is logged and tried again after the
		// sleep.
		while (mayContinue)
		{
			try
			{
				this.updateState();
			}
			catch (Exception e)
			{
				Logger.SERVER.error("WebServices registration status update thread abnormally terminated by exception", e);
			}
			finally
			{
				try
				{
					Thread.sleep(this.updateInterval * 60 * 1000);
				}
				catch (InterruptedException ie)
				{
					mayContinue = false;
				}
				catch (Exception ie)
				{
					Logger.SERVER.error("Encountered exception when putting WebServices registration status update thread to sleep", ie);
				}
			}
		}
	}

	/**
	 * Updates the registration state of this WebServices process
	 * @throws ComoException if the update fails
	 */
	public void updateState()
			throws ComoException
	{
		Logger.SERVER.trace("WebServices registration status update (started)");
		try
		{
			// create a process registration handler
			LFCProcessRegistrationDataAccessor dataAccessor = new LFCProcessRegistrationDataAccessor(this.sqlAccessGetter);
			ProcessRegistrationTools tools = new ProcessRegistrationTools(dataAccessor);

			// update process state
			tools.updateProcessState(LWSServletInstance.getInstance().getProcessRegistrationId(), new ProcessFieldsDescription());
		}
		catch (Exception e)
		{
			// Every failure, including ComoException, is rethrown unchecked and logged by run.
			throw new RuntimeException("Can't update WebServices registration status", e);
		}
		Logger.SERVER.trace("WebServices registration status update (finished)");
	}
}
