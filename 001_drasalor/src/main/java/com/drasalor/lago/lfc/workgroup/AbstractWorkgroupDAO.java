package com.drasalor.lago.lfc.workgroup;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Base for the workgroup DAOs. It holds the shared SQLAccess and never starts or ends transactions
 * itself.
 */
abstract class AbstractWorkgroupDAO {
    protected final SQLAccess sqlAcc;

    /**
     * 
     * @param sqlAcc
     *            access to the database. Your responsibility to start
     *            transaction, commit etc.
     */
    public AbstractWorkgroupDAO(SQLAccess sqlAcc) {
        super();
        this.sqlAcc = sqlAcc;
    }

    /**
     * Called after every creation or deletion; does nothing here.
     * 
     * @throws ComoException
     */
    protected void updateStamp() throws ComoException {
    }
}
