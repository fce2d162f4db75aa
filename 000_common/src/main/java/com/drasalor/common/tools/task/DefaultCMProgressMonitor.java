/*
 * Stores what a task reports in volatile fields that another thread can read through the getters,
 * and keeps the cancel flag that the task reads through isCanceled.
 */
package com.drasalor.common.tools.task;

/**
 * A progress monitor that counts the work and remembers cancellation and the last error.
 */
public class DefaultCMProgressMonitor implements ICMProgressMonitor {
	private volatile String task;
	private volatile int itemCount;
	private volatile int worked;
	private volatile boolean ended;
	private volatile boolean canceled;
	private volatile Exception error;

	@Override
	public void beginTask(String task) {
		// Starting a task resets worked and ended but keeps itemCount, canceled and error from
		// before.
		this.task = task;
		this.worked = 0;
		this.ended = false;
	}

	@Override
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	@Override
	public synchronized void worked(int amount) {
		// The method is synchronized because += is a read then a write, and volatile alone would
		// lose concurrent increments.
		this.worked += amount;
	}

	@Override
	public void endTask() {
		this.ended = true;
	}

	@Override
	public void errorOccurred(Exception exception) {
		this.error = exception;
	}

	@Override
	public void cancel() {
		this.canceled = true;
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

	public String getTask() {
		return task;
	}

	public int getItemCount() {
		return itemCount;
	}

	public int getWorked() {
		return worked;
	}

	public boolean isEnded() {
		return ended;
	}

	public Exception getError() {
		return error;
	}
}
