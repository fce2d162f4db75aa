/*
 * Deletes every sfl store assignment row of one property type and sets the user-rights stamp. It
 * works inside the caller's transaction, or else in one of its own that it commits on success and
 * rolls back on failure.
 */
package com.drasalor.lago.lfc.propertytype.generic;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.model.datasets.PtyKeyObj;

public class GenericPropertyTypeStoreAssignmentEraser
{
    private static final String DELETE_STORE_PROPERTY_ASSIGNMENTS = "DELETE FROM sfl WHERE sflptykeyi = :1 ";

    private GenericPropertyTypeStoreAssignmentEraser() {

    }
    /**
     * Deletes the store assignments of the given property type
     *
     * @param sqlAcc
     * @param key
     * @throws ComoException
     */
    public static void deleteStorePropertyAssignment(SQLAccess sqlAcc, PtyKeyObj key) throws ComoException
    {
        // success becomes true only after both the delete and the stamp have run. A commit that
        // fails is rolled back and its exception is rethrown.
        boolean startedTx = false;
        boolean success = false;

        try {
            if (!sqlAcc.isInTransaction()) {
                startedTx = true;
                sqlAcc.beginWork();
            }

            sqlAcc.compile(DELETE_STORE_PROPERTY_ASSIGNMENTS);
            sqlAcc.bind(0, key.getPtykeyi());
            sqlAcc.execute();

            // The stamp is written in the same transaction as the delete, so both are committed or
            // rolled back together.
            StampTools st = new StampTools(sqlAcc);
            st.setStamp(StampId.USERRIGHTS);
            success = true;
        }
        finally {
            if (startedTx && !success) {
                sqlAcc.rollBack();
            }
            else if (startedTx) {
                try {
                    sqlAcc.commit();
                }
                catch (ComoException e) {
                    sqlAcc.rollBack();
                    throw e;
                }
            }
        }
    }

}
