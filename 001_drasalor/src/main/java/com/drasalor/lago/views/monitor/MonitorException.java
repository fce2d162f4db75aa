package com.drasalor.lago.views.monitor;

/**
 * Unchecked exception for failures in the monitor views; wraps the checked ComoException.
 */
public class MonitorException extends RuntimeException {

	public MonitorException(Throwable cause) {
		super(cause);
	}

}
