/*
 * Builds the list of transfer tasks to run on this server in one pass. getTasks takes the cursor's
 * current date as the reference time, loads the server's root tasks and keeps only those
 * DueCalculator accepts. It indexes every loaded task and its chain by key, then lets
 * NotificationHandler append tasks for pending notification jobs.
 */
package com.drasalor.lago.transfer.core.scheduling;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.transfer.server.task.TransferServerTask;
import com.drasalor.lago.lfc.transfer.server.task.TransferServerTaskLoader;
import com.drasalor.lago.model.datasets.TscKeyObj;
import com.drasalor.lago.transfer.core.TSContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Scheduler
{
	private final DueCalculator dueCalc;
	private final NotificationHandler notifications;
	private final TSContext context;

	public Scheduler(TSContext context_)
	{
		context = context_;
		dueCalc = new DueCalculator();
		notifications = new NotificationHandler(context);
	}

	/*
	 * Returns the transfer tasks of this server that are due and adds the tasks of pending notification jobs.
	 */
	public synchronized List<TransferServerTask> getTasks() throws ComoException
	{
		try (SQLAccess sqlAcc = context.getCursor())
		{
			// Must run before any isDue call, since the calculator answers false while its time is
			// null.
			dueCalc.setTime(sqlAcc.getCurrentDate());
			String serverName = context.getSettings().getServerName();
			TransferServerTaskLoader loader = new TransferServerTaskLoader(sqlAcc);
			List<TransferServerTask> tasks = loader.getTransferServerTaskRoot(serverName);
			Map<TscKeyObj, TransferServerTask> lookUp = new HashMap<>();
			for(Iterator<TransferServerTask> iter= tasks.iterator();iter.hasNext();)
			{
				TransferServerTask task = iter.next();
				// A task that is not due still goes into the look-up map below, so notifications
				// can refer to it.
				if (!dueCalc.isDue(task))
				{
					iter.remove();
				}
				// Walks the chain through getNext so follow-on tasks can also be resolved by key.
				while(task != null)
				{
					lookUp.put(task.createTscKey(), task);
					task = task.getNext();
				}
			}
			// NotificationHandler opens its own cursor while this one is still open.
			notifications.addNotifications(tasks, lookUp);
			return tasks;
		}
	}
}
