/*
 * Sends messages to Debug under six fixed category names, errors, log, info and trace each at one
 * of three levels that the category's Debug filter admits or suppresses. The level getter and
 * setter read and write that filter by category name, so all users of one constant share its
 * setting.
 */
package com.drasalor.common.tools.logging;

import com.drasalor.common.debug.Debug;

/**
 * The log categories. Errors are written at level 1 (LOW), log and info messages at level 2
 * (MEDIUM) and traces at level 3 (HIGH), each when the filter of the category allows it.
 */
public class Logger implements ILog, ILogger {

	public static final Logger APPLICATION = new Logger("APPLICATION");
	public static final Logger DATABASE = new Logger("DATABASE");
	public static final Logger FILE = new Logger("FILE");
	public static final Logger HTTP = new Logger("HTTP");
	public static final Logger SERVER = new Logger("SERVER");
	public static final Logger PERFORMANCE = new Logger("PERFORMANCE");

	/**
	 * These are the level values handed to Debug for each kind of message; info messages share
	 * LOG.
	 */
	private static final int ERROR = Debug.Level.LOW.value;
	private static final int LOG = Debug.Level.MEDIUM.value;
	private static final int TRACE = Debug.Level.HIGH.value;

	private final String category;

	/**
	 * Private, so the six constants above are the only instances.
	 */
	private Logger(String category) {
		this.category = category;
	}

	public void setFilter(Debug.Level level) {
		Debug.setFilter(this.category, level.value);
	}

	/**
	 * Maps the raw filter value back to a Level. A value that matches none becomes HIGH when it
	 * lies above HIGH's value and OFF otherwise.
	 */
	public Debug.Level getLevel() {
		int filter = Debug.getFilter(this.category);
		for (Debug.Level level : Debug.Level.values()) {
			if (level.value == filter) {
				return level;
			}
		}
		return filter > TRACE ? Debug.Level.HIGH : Debug.Level.OFF;
	}

	public boolean isLog() {
		return Debug.isActive(this.category, LOG);
	}

	/**
	 * Tests LOG because info messages are written at that level, so it always gives the same
	 * answer as isLog.
	 */
	public boolean isInfo() {
		return Debug.isActive(this.category, LOG);
	}

	public boolean isTrace() {
		return Debug.isActive(this.category, TRACE);
	}

	@Override
	public void error(String message) {
		Debug.printlnTypedSynchronized(message, this.category, ERROR, "ERR");
	}

	@Override
	public void error(Throwable t) {
		Debug.print(t, this.category, ERROR);
	}

	@Override
	public void error(String message, Throwable t) {
		// The message and the throwable go to Debug as two separate calls.
		error(message);
		error(t);
	}

	@Override
	public void log(String message) {
		// The last argument is the message type passed to Debug: LOG here, INF for info, ERR for
		// errors and TRC for traces.
		Debug.printlnTypedSynchronized(message, this.category, LOG, "LOG");
	}

	@Override
	public void log(Throwable t) {
		Debug.print(t, this.category, LOG);
	}

	@Override
	public void info(String message) {
		Debug.printlnTypedSynchronized(message, this.category, LOG, "INF");
	}

	public void info(Throwable t) {
		Debug.print(t, this.category, LOG);
	}

	public void info(String message, Throwable t) {
		info(message);
		info(t);
	}

	@Override
	public void trace(String message) {
		Debug.printlnTypedSynchronized(message, this.category, TRACE, "TRC");
	}

	public void trace(Throwable t) {
		Debug.print(t, this.category, TRACE);
	}
}
