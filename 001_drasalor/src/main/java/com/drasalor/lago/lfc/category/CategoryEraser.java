/*
 * Deletes a category after its export format assignments, inside the caller's transaction if one
 * is open, or else in its own transaction that it commits or rolls back.
 */
package com.drasalor.lago.lfc.category;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.exportformat.ExportFormatAssignmentEraser;
import com.drasalor.lago.model.datasets.RakKeyObj;

public final class CategoryEraser {

    private CategoryEraser() { }

    public static void delete(SQLAccess sqlAcc, RakKeyObj categoryKey) throws ComoException {
        // Records whether this call opened the transaction, so commit and rollback touch only a
        // transaction it owns and leave a caller's transaction for the caller to finish.
        boolean isOwnTransaction = false;
        try {
            if (!sqlAcc.isInTransaction()) {
                sqlAcc.beginWork();
                isOwnTransaction = true;
            }
            // Assignments are removed before the category row itself.
            ExportFormatAssignmentEraser.deleteByRasterCategory(sqlAcc, categoryKey);
            DataHandler.delRow(categoryKey, sqlAcc);

            if (isOwnTransaction) {
                sqlAcc.commit();
            }
        } catch (Exception e) {
            try {
                if (isOwnTransaction) {
                    sqlAcc.rollBack();
                }
            } catch (ComoException re) {
                // unhandled on purpose. exception is thrown in case of
                // rollback, which is not important here.
            }

            // A ComoException passes through unchanged, and any other exception is wrapped.
            if (e instanceof ComoException) {
                throw (ComoException) e;
            }
            throw new ComoException("Could not delete raster category.", ErrorType.UNDEFINED, e);
        }
    }
}
