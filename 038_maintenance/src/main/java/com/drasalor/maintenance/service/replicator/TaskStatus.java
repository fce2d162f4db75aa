/*
 * Lifecycle states of a replication task, each with a lower-case wire value and a display label;
 * getEnum maps a wire value back, giving UNKNOWN for null or unmatched text.
 */
package com.drasalor.maintenance.service.replicator;

public enum TaskStatus
{
	UNKNOWN("unknown", "Unknown"),
	CREATED("created", "Created"),
	STARTED("started", "Started"),
	IN_WORK("inwork", "In work"),
	FAILED("failed", "Failed"),
	STOPPED("stopped", "Stopped"),
	FINISHED("finished", "Finished");

	public final String value;
	public final String label;

	TaskStatus(String value, String label)
	{
		this.value = value;
		this.label = label;
	}

	public static TaskStatus getEnum(String value) {
		for (TaskStatus status : TaskStatus.values()) {
			if (status.value.equals(value)) {
				return status;
			}
		}
		return TaskStatus.UNKNOWN;
	}
}
