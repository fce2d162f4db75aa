/*
 * Runs a background loop that, every five minutes, disconnects and removes each entry of the
 * shared ConnectionTools.statelessConnections list whose cursor count is zero. A failed pass is
 * logged and the loop goes on; an interrupt during the sleep ends the thread.
 */
package com.drasalor.webservices.common.processes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.webservices.common.connection.ConnectionTools;

public class StatelessConnectionsCleanupProcess extends Thread
{
	/** Interval how often the delete process is to be started*/
	private long orderPurgeInterval = 5;
	

	/**
	 * Constructor.
	 */
	public StatelessConnectionsCleanupProcess()
	{
		this.setName("LagoWebServices-StatelessConnectionsCleanupProcess");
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
				deleteExpiredStatelessConnections();
			}
			catch (Exception e)
			{
				Logger.SERVER.error("Stateless connections cleanup thread abnormally terminated by exception", e);
			}
			finally
			{
				try
				{
					// Five minutes times 60 times 1000 gives 300000 ms between passes.
					Thread.sleep(this.orderPurgeInterval * 60 * 1000);
				}
				catch (InterruptedException ie)
				{
					mayContinue = false;
				}
				catch(Exception ie)
				{
					Logger.SERVER.error("Encountered exception when putting stateless connections cleanup thread to sleep", ie);
				}
			}
		}
	}

	/**
	 * Disconnects and removes all stateless connections without open cursors
	 * @throws ComoException if the delete process fails
	 */
	public void deleteExpiredStatelessConnections()
			throws ComoException
	{
		Logger.SERVER.trace("Deleting expired stateless connections (started)");
		
		// Walking from the end means remove(i) shifts only entries already visited; with three
		// entries, removing index 2 leaves indexes 0 and 1 in place.
		for (int i = ConnectionTools.statelessConnections.size() - 1; i >= 0; i--)
		{
			try
			{
				if (ConnectionTools.statelessConnections.get(i).getCursorCount() == 0)
				{
					if (ConnectionTools.statelessConnections.get(i).isConnected())
					{
						ConnectionTools.statelessConnections.get(i).disconnect();
					}
					
					ConnectionTools.statelessConnections.remove(i);
				}
			}
			catch (ComoException e)
			{
				// A failed disconnect skips remove(i), so that connection stays listed and is
				// retried next pass.
				Logger.APPLICATION.error("Can't disconnect from DB", e);
			}
		}
		
		Logger.SERVER.trace("Deleting expired stateless connections (finished)");
	}

}
