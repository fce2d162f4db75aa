package com.drasalor.common.tools.logging;

/**
 * A simple message sink (e.g. an import or export log).
 */
public interface ILogger {

	void log(String message);

	void error(String message);
}
