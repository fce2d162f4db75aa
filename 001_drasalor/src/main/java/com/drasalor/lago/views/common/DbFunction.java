package com.drasalor.lago.views.common;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Work run on one cursor by DbTemplate.call; its result goes back to the caller.
 */
public interface DbFunction<T> {
    /**
     * Will be called after a database connection is created.
     * @param sqlAcc SQLAccess object to be used for the database connection
     */
    public T call(SQLAccess sqlAcc) throws ComoException;
}
