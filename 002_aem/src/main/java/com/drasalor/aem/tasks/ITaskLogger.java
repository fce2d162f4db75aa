package com.drasalor.aem.tasks;

/**
 * Message sink for a task. Tracking counts as off unless an implementer overrides isTrackingOn.
 */
public interface ITaskLogger {

	public void log(String message);

	public void track(String message);

	/**
	 * The flag shows whether tracking is enabled.
	 * @return true = enabled
	 */
	default boolean isTrackingOn() {
		return false;
	};

}
