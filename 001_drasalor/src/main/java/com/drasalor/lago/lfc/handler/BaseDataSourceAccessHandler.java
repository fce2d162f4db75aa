/*
 * Gives data source handlers session-based access by default, which subclasses may override, and
 * hands them the shared DATABASE logger.
 */
package com.drasalor.lago.lfc.handler;

import com.drasalor.common.tools.logging.ILog;
import com.drasalor.common.tools.logging.Logger;

public abstract class BaseDataSourceAccessHandler implements IDataSourceAccessHandler {
    private static final ILog logger = Logger.DATABASE;

    @Override
    public boolean isSessionsBased() {
        return true;
    }

    protected static ILog logger() {
        return logger;
    }
}
