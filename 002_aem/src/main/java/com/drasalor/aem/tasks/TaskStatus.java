/*
 * Lifecycle states of a Task, set by its run loop and reported to listeners.
 */
package com.drasalor.aem.tasks;

public enum TaskStatus {
	CREATED,
	STARTED,
	WORK_STARTED,
	WORK_FINISHED,
	IN_SLEEP,
	FINISHED,
	FAILED
}
