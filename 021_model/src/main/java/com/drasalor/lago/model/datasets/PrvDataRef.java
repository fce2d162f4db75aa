/*
 * Keeps the table references for prv as one static array. Each entry pairs a TableInfo taken from
 * another dataset's field indices with one from PrvData's.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * MYSQL Table class.
**/
@SuppressWarnings({"NotNullNullableValidation", "unused", "PMD.TooManyStaticImports"})
public final class PrvDataRef {

    // The pvf, pvz and unj entries tie their field 0 to prv field 0, while the art entry ties its
    // field 0 to prv field 1.
    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(
            PvfData.TABLEINFO.getTableInfo(new int[]{0}),
            PrvData.TABLEINFO.getTableInfo(new int[]{0})),
        new TableRefInfo(
            PvzData.TABLEINFO.getTableInfo(new int[]{0}),
            PrvData.TABLEINFO.getTableInfo(new int[]{0})),
        new TableRefInfo(
            ArtData.TABLEINFO.getTableInfo(new int[]{0}),
            PrvData.TABLEINFO.getTableInfo(new int[]{1})),
        new TableRefInfo(
            UnjData.TABLEINFO.getTableInfo(new int[]{0}),
            PrvData.TABLEINFO.getTableInfo(new int[]{0}))
    };
}
