/*
 * Mirrors progress callbacks into a TaskStatusTO so that progress can be read from that object.
 * beginTask sets the task id only the first time, setItemCount sets the total and resets the
 * counter, and worked adds to a running count that is copied into the status. endTask and cancel
 * both set the ready flag, and isCanceled reports that same flag.
 */
package com.drasalor.webservices.common.transfers.tools;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.webservices.common.transfers.objects.TaskStatusTO;

/**
 * Monitor witch update a task status transfer object.
 * 
 */
public class CMProgressMonitorTaskStatusAdapter implements ICMProgressMonitor {

	/**
	 * Status to update
	 */
	private final TaskStatusTO taskStatus;

	/**
	 * current and global taskname
	 */
	private String taskName;

	/**
	 * amount of work done
	 */
	private int doneWork;

	public CMProgressMonitorTaskStatusAdapter(final TaskStatusTO taskStatus) {
		this.taskStatus = taskStatus;
	}

	@Override
	public void beginTask(final String task) {
		// Only the first task name becomes the id, and only then is the counter reset; later calls
		// change just the text and the current name.
		if (taskStatus.getTaskId() == null) {
			taskStatus.setTaskId(task);
			doneWork = 0;
		}
		taskStatus.setText(task);
		taskName = task;
	}

	@Override
	public void setItemCount(final int itemCount) {
		taskStatus.setTaskId(taskName);
		taskStatus.setTotalWork(itemCount);
		doneWork = 0;
	}

	@Override
	public void worked(final int amount) {
		doneWork += amount;
		taskStatus.setDoneWork(doneWork);
	}

	@Override
	public void endTask() {
		taskStatus.setReady(true);
	}

	@Override
	public void cancel() {
		taskStatus.setReady(true);
	}

	/**
	 * return the status of the task
	 */
	@Override
	public boolean isCanceled() {
		return taskStatus.isReady();
	}

	@Override
	public void errorOccurred(final Exception exception) {
		taskStatus.setError(true);
		taskStatus.setText(exception.getLocalizedMessage());
		Logger.APPLICATION.error("Error in task execution.", exception);
	}
}
