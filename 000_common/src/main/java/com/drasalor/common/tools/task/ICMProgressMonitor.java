package com.drasalor.common.tools.task;

/**
 * Receives the progress of a long task and may cancel it.
 */
public interface ICMProgressMonitor {

	void beginTask(String task);

	/** The number of items the task will work on. */
	void setItemCount(int itemCount);

	/** Items done since the last call. */
	void worked(int amount);

	void endTask();

	void errorOccurred(Exception exception);

	void cancel();

	boolean isCanceled();
}
