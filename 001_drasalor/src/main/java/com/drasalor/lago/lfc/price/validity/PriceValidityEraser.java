/*
 * Deletes price validity rows by key inside one transaction on the given SQL access, committing
 * when the deletion succeeds.
 */
package com.drasalor.lago.lfc.price.validity;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.PrvKeyObj;

import java.util.List;

public final class PriceValidityEraser {

    private final SQLAccess sqlAccess;

    public PriceValidityEraser(SQLAccess sqlAccess) {
        SafeGuard.notNull(sqlAccess);
        this.sqlAccess = sqlAccess;
    }

    public void delete(List<PrvKeyObj> prvKeys) throws ComoException {
        final CMTransaction transaction = sqlAccess.newTransaction();
        try {
            transaction.beginWork();
            DataSetTools.delRows(sqlAccess, prvKeys);
            transaction.commit();
        } catch (ComoException e) {
            // Only a ComoException causes the rollback, and it is rethrown unchanged so the caller
            // still sees the failure.
            transaction.rollBack();
            throw e;
        }
    }
}
