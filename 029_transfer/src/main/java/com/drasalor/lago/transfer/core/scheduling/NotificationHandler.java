/*
 * Turns pending notification jobs from the tsj table into runnable transfer tasks and appends them
 * to the scheduler's task list. addNotifications opens a cursor and a DataSetLoader in fields that
 * the private methods share, then closes and clears them in a finally block. Those fields are
 * therefore valid only during that call, and the synchronized method lets one call use them at a
 * time. Each fetched job is either matched to a task, retyped and updated, or deleted.
 */
package com.drasalor.lago.transfer.core.scheduling;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.lfc.transfer.server.task.TransferServerTask;
import com.drasalor.lago.model.datasets.TscKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.transfer.core.TSContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NotificationHandler
{
	private DataSetLoader loader;
	private SQLAccess sqlAcc;
	private final TSContext context;

	public NotificationHandler(TSContext context_)
	{
		context = context_;
	}

	public synchronized void addNotifications(List<TransferServerTask> tasks_, Map<TscKeyObj,TransferServerTask> look_up_) throws ComoException
	{
		sqlAcc = context.getCursor();
		try
		{
			loader = new DataSetLoader(sqlAcc);
			addNotificationsWithContext(tasks_, look_up_);
		}
		finally
		{
			sqlAcc.close();
			sqlAcc = null;
			loader = null;
		}
	}

	/*
	 * Notifications are jobs with a transferType set to EXTERNAL_NOTIFIER.
	 */
	private void addNotificationsWithContext(List<TransferServerTask> tasks_, Map<TscKeyObj,TransferServerTask> look_up_) throws ComoException
	{
		List<TransferServerJob> notifications = getNotifications();
		// Nothing to do when no row matched the query.
		if (notifications.size() == 0)
		{
			return;
		}

		for (TransferServerJob tsj : notifications)
		{
			// A job is deleted when it is canceled or when no task can be built for it.
			boolean delete = true;
			if (!tsj.isCanceled())
			{
				TransferServerTask task = getTask(tsj, look_up_);
				if (task != null)
				{
					tasks_.add(task);
					/*
					 * 	The notification job takes over the transfer type of the task it belongs to.
					 */
					tsj.setJobType(task.getTransferType());
					// Writing the new job type back means the row no longer matches the
					// EXTERNAL_NOTIFIER filter of getNotifications on later passes, unless the
					// task's transfer type is itself that value.
					DataHandler.updRow(tsj.createTsjData(), sqlAcc);
					delete = false;
				}
			}
			if (delete)
			{
				DataHandler.delRow(tsj.createTsjData(), sqlAcc);
			}
		}
	}

	/**
	 * Resolves a notification first by its task key in the look-up map, then, if that key is 0 or
	 * not found, by loading the configuration for its config key. Either way a new task is built
	 * from the found object and the job; null when both keys are 0 or nothing is found.
	 */
	private TransferServerTask getTask(TransferServerJob notification,
			Map<TscKeyObj, TransferServerTask> lookUp_) throws ComoException
	{
		TransferServerTask task = null;
		if (notification.getTaskKey().getTsckeyi() != 0)
		{
			task = lookUp_.get(notification.getTaskKey());
			if (task != null)
			{
				task = new TransferServerTask(task, notification);
			}
		}
		if (task == null && notification.getConfigKey().getUntkeyi() != 0)
		{
			UntData config = (UntData) loader.load(notification.getConfigKey());
			if (config != null)
			{
				task = new TransferServerTask(config, notification);
			}
		}
		return task;
	}

	/**
	 * Selects jobs of type EXTERNAL_NOTIFIER whose status is not COMPLETED and whose tsjjdnc
	 * column equals this server's name or is null or empty. Bind indexes 0 to 2 fill placeholders
	 * :1 to :3. Each row is read into a new TsjData and wrapped in a TransferServerJob.
	 */
	private List<TransferServerJob> getNotifications() throws ComoException
	{
		sqlAcc.compile(
			DataHandler.parseSQL(new TsjData(), "SELECT /*+INDEX(tsj tsj_i4)*/ %A FROM tsj WHERE tsjtyps = :1 AND tsjstas <> :2 AND ( tsjjdnc = :3 OR tsjjdnc IS NULL OR tsjjdnc = '' )", null, null, false));
		sqlAcc.bind(0, TransferServerJobTypeEnum.EXTERNAL_NOTIFIER.value);
		sqlAcc.bind(1, TransferServerJobStatusEnum.COMPLETED.value);
		sqlAcc.bind(2, context.getSettings().getServerName());
		sqlAcc.execute();
		List<TransferServerJob> notifications = new ArrayList<>();
		while (sqlAcc.fetch())
		{
			TsjData notification = new TsjData();
			DataHandler.getRow(notification, sqlAcc, 0);
			notifications.add(new TransferServerJob(notification));
		}
		return notifications;
	}
}
