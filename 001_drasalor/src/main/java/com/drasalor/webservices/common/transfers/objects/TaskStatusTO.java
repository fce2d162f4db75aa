/*
 * Reports the progress of one task: doneWork against totalWork, ready and error flags, a task id
 * and a message text, each set and read on its own.
 */
package com.drasalor.webservices.common.transfers.objects;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class TaskStatusTO {

	private int doneWork = 0;
	/**
	 * error and ready are separate flags, so the object allows both to be true at once.
	 */
	private boolean error = false;
	private boolean ready = false;
	private String taskId = "";
	private String text = "";
	/**
	 * totalWork defaults to 0 and nothing keeps doneWork at or below it; a percentage such as 30 *
	 * 100 / 120 = 25 needs a guard, since on an unfilled object integer division by 0 throws
	 * ArithmeticException.
	 */
	private int totalWork = 0;

	public int getDoneWork() {
		return doneWork;
	}

	public void setDoneWork(int doneWork) {
		this.doneWork = doneWork;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getTotalWork() {
		return totalWork;
	}

	public void setTotalWork(int totalWork) {
		this.totalWork = totalWork;
	}
}
