package com.drasalor.common.tools.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The status of running tasks per session id and task id.
 */
public class TasksStatusLog {

	/** Progress of one task: total and done work, a text, ready and error flags. */
	public static class TaskStatus {
		private int totalWork;
		private int doneWork;
		private String text;
		private boolean ready;
		private boolean error;

		private TaskStatus(int totalWork, String text) {
			this.totalWork = totalWork;
			this.text = text;
		}

		public static TaskStatus createStatus(int totalWork, String text) {
			return new TaskStatus(totalWork, text);
		}

		public TaskStatus updateTotalWork(int totalWork) {
			this.totalWork = totalWork;
			return this;
		}

		/** Adds done work. */
		public TaskStatus updateDoneWork(int amount) {
			this.doneWork += amount;
			return this;
		}

		public TaskStatus updateText(String text) {
			this.text = text;
			return this;
		}

		/** Marks the task as failed; a failed task is ready too. */
		public TaskStatus setError() {
			this.error = true;
			this.ready = true;
			return this;
		}

		public TaskStatus setReady() {
			this.ready = true;
			return this;
		}

		public int getTotalWork() {
			return totalWork;
		}

		public int getDoneWork() {
			return doneWork;
		}

		public String getText() {
			return text;
		}

		public boolean isReady() {
			return ready;
		}

		public boolean isError() {
			return error;
		}
	}

	private final Map<String, Map<String, TaskStatus>> log = new LinkedHashMap<>();

	public synchronized void log(String sid, String taskId, TaskStatus status) {
		log.computeIfAbsent(sid, s -> new LinkedHashMap<>()).put(taskId, status);
	}

	/** The status, or null if the task was not logged. */
	public synchronized TaskStatus getStatusOfTask(String sid, String taskId) {
		Map<String, TaskStatus> tasks = log.get(sid);
		return tasks == null ? null : tasks.get(taskId);
	}

	public synchronized List<String> getTasksOfUser(String sid) {
		Map<String, TaskStatus> tasks = log.get(sid);
		return tasks == null ? new ArrayList<>() : new ArrayList<>(tasks.keySet());
	}

	public synchronized void clearTaskLog() {
		log.clear();
	}

	public synchronized void clearTaskLog(String sid) {
		log.remove(sid);
	}
}
