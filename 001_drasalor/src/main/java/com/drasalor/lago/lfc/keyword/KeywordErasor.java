/*
 * Deletes one keyword by its key, together with the sbz rows that reference it. It can also check
 * whether any such sbz rows exist.
 */
package com.drasalor.lago.lfc.keyword;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.model.datasets.SbzData;
import com.drasalor.lago.model.datasets.SlwKeyObj;

public class KeywordErasor {

    private SlwKeyObj data;
    private SQLAccess sqlAcc;

    public KeywordErasor(SQLAccess sqlAcc, SlwKeyObj data) {
        this.data = data;
        this.sqlAcc = sqlAcc;
    }

    /* Deletes the inserted keyword */
    public void delete() throws ComoException {

        // Both deletes run in one transaction, which is opened and committed here only when none
        // is already active; otherwise the caller's transaction decides.
        boolean bOpenedTransaction = false;

        try {
            if (!sqlAcc.isInTransaction()) {
                sqlAcc.beginWork();
                bOpenedTransaction = true;
            }
            sqlAcc.compile("DELETE FROM slw WHERE slwkeyi=:1");
            sqlAcc.bind(0, data.getSlwkeyi());
            // The number of deleted rows is not checked, so an unknown key passes without error.
            sqlAcc.execute();

            sqlAcc.compile("DELETE FROM sbz WHERE sbzslwkeyi=:1");
            sqlAcc.bind(0, data.getSlwkeyi());
            sqlAcc.execute();

            if (bOpenedTransaction) {
                bOpenedTransaction = false;
                sqlAcc.commit();
            }
        } catch (ComoException e) {
            // A failing rollback is ignored, so the original ComoException is the one rethrown.
            if (bOpenedTransaction) {
                try {
                    sqlAcc.rollBack();
                } catch (Exception e1) {
                }
            }
            throw e;
        }
    }

    /**
     * Looks for any sbz row whose sbzslwkeyi equals the keyword key; a database error comes out as
     * the unchecked ComoRuntimeException.
     */
    public boolean hasAssetAssignments() {
        SbzData condition = new SbzData();
        condition.setSbzslwkeyi(data.getSlwkeyi());
        try {
            return DataSetTools.exists(sqlAcc, SbzData.class, new AbstractDataSet[]{condition});
        } catch (ComoException ex) {
            throw new ComoRuntimeException(ex);
        }
    }
}
