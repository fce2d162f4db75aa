/*
 * Lists the table references that PruData.getTableRefInfo returns: field 0 of kty paired with pru
 * field 1 (pruktykeyi), and one field each of roz and ocz paired with pru field 0 (prukeyi).
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * MYSQL Table class.
**/
@SuppressWarnings({"NotNullNullableValidation", "unused", "PMD.TooManyStaticImports"})
public final class PruDataRef {
    // Private, so only the static array is ever used.
    private PruDataRef() {
        //Hidden constructor
    }

    /**
     * Table reference info for pru
     */
    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(
            KtyData.TABLEINFO.getTableInfo(new int[]{0}),
            PruData.TABLEINFO.getTableInfo(new int[]{1})),
        new TableRefInfo(
            RozData.TABLEINFO.getTableInfo(new int[]{2}),
            PruData.TABLEINFO.getTableInfo(new int[]{0})),
        new TableRefInfo(
            OczData.TABLEINFO.getTableInfo(new int[]{1}),
            PruData.TABLEINFO.getTableInfo(new int[]{0}))
    };
}
