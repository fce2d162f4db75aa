package com.drasalor.common.tools.logging;

/**
 * A log category with error, log, info and trace messages, see Logger.
 */
public interface ILog {

	void error(String message);

	void error(Throwable t);

	void error(String message, Throwable t);

	void log(String message);

	void log(Throwable t);

	void info(String message);

	void trace(String message);
}
