package com.drasalor.lago.views.common;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Like DbFunction but without a result; DbTemplate.run adapts it to one.
 */
public interface DbProcedure {
    /**
     * Will be called after a database connection is created.
     * @param sqlAcc SQLAccess object to be used for the database connection
     */
    public void run(SQLAccess sqlAcc) throws ComoException;
}
