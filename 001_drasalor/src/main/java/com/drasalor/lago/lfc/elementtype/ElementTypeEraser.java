package com.drasalor.lago.lfc.elementtype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.lago.model.datasets.EtyKeyObj;

public class ElementTypeEraser {

    /**
     * Returns a row only while some pro row references this element type. Any row means the type
     * is in use.
     */
    private static final String checkDel =
            "SELECT etykeyi FROM ety WHERE etykeyi = :1 AND "
            + "EXISTS ( SELECT 1 FROM pro WHERE proetykeyi = ety.etykeyi )";
    /**
     * The commands run in this order, each bound with the etykeyi as :1. Dependent fdf and obz
     * rows are deleted first, kty references are reset to 0, and the ety row itself is deleted
     * last.
     */
    private static final SqlBatch.Cmd[] removeEleTypeDefs = {
        new SqlBatch.Cmd(
            "DELETE /*+ INDEX(fdf pk_fdf) */ FROM fdf WHERE fdfobjkeyi = :1 AND fdfmtys = 2", "fdf"),
        new SqlBatch.Cmd(
            "DELETE /*+ INDEX(obz obz_i2) */ FROM obz WHERE obzobjkeyi = :1 AND obztyps = 230 AND obzvarkeyi = 0", "obz"),
        new SqlBatch.Cmd(
            "UPDATE kty SET ktyetykeyi = 0 WHERE ktyetykeyi = :1", "ety"),
        new SqlBatch.Cmd("DELETE FROM ety WHERE etykeyi = :1", "ety")};

    private ElementTypeEraser() {
    }

    /**
     * Check whether the elementtype may be deleted.
     * The type may not be deleted when there are elements attached to it.
     * @param sqlAcc the sql access used
     * @param etyKey the element type key to check 
     * @return true, if the element type may be deleted 
     * @throws ComoException thrown on database errors
     */
    public static boolean mayDelete(SQLAccess sqlAcc, EtyKeyObj etyKey) throws ComoException {
        if (sqlAcc == null) {
            throw new IllegalArgumentException("sqlAcc must not be null");
        }

        if (etyKey == null) {
            throw new IllegalArgumentException("etyKey must not be null");
        }

        try {
            sqlAcc.compile(checkDel);
            sqlAcc.bind(0, etyKey.getEtykeyi());
            sqlAcc.execute();
            // No row means no element uses the type, so it may be deleted.
            if (!sqlAcc.fetch()) {
                return true;
            } else {
                return false;
            }
        } finally {
            // Placed in finally so the select is ended even when compile, bind, execute or fetch
            // throws.
            sqlAcc.endSelect();
        }
    }

    /**
     * Delete the elementtype from DB
     * @param sqlAcc the sql access used
     * @param etyKey the element type key to delete 
     * @throws ComoException thrown when elements with this type exist or on database errors
     */
    public static void delete(SQLAccess sqlAcc, EtyKeyObj etyKey) throws ComoException {
        if (!mayDelete(sqlAcc, etyKey)) {
            throw new ComoException("Elements with type exist, deletion is not allowed", ErrorType.CANNOT_DELETE_USED);
        }

        SqlBatch batch = new SqlBatch(removeEleTypeDefs);
        SqlBatchProcessor processor = new SqlBatchProcessor(batch, false, "Delete element type ");
        processor.execute(sqlAcc, etyKey.getEtykeyi());

        // Stamps are set only after the batch has run without throwing.
        ElementTypeTools.updateStamp(sqlAcc);
    }
}
