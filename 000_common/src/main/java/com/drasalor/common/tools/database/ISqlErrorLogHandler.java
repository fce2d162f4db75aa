package com.drasalor.common.tools.database;

import com.drasalor.common.tools.exceptions.ErrorType;

/**
 * Receives the errors of a cursor instead of the default database log.
 */
public interface ISqlErrorLogHandler {

	void logError(Exception e, ErrorType errorType, String message);
}
