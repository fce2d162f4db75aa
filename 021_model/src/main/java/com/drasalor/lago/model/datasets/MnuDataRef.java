/*
 * Lists the table references of mnu as TableRefInfo pairs, each joining table metadata for a
 * chosen field index of another table with metadata for a field of MnuData;
 * MnuData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class MnuDataRef {
    
    /**
     * The first entry pairs field 0 of KtyData with mnuktykeyi. The other five each pair one field
     * of MniData, FtyData, FdfData, LptData or PtyData with the key mnukeys.
     */
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]{
        new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[]{0}),
                MnuData.TABLEINFO.getTableInfo(new int[]{MnuData.MNU_MNUKTYKEYI_IDX})),
        new TableRefInfo(MniData.TABLEINFO.getTableInfo(new int[]{2}),
                MnuData.TABLEINFO.getTableInfo(new int[]{MnuData.MNU_MNUKEYS_IDX})),
        new TableRefInfo(FtyData.TABLEINFO.getTableInfo(new int[]{3}),
                MnuData.TABLEINFO.getTableInfo(new int[]{MnuData.MNU_MNUKEYS_IDX})),
        new TableRefInfo(FdfData.TABLEINFO.getTableInfo(new int[]{3}),
                MnuData.TABLEINFO.getTableInfo(new int[]{MnuData.MNU_MNUKEYS_IDX})),
        new TableRefInfo(LptData.TABLEINFO.getTableInfo(new int[]{2}),
                MnuData.TABLEINFO.getTableInfo(new int[]{MnuData.MNU_MNUKEYS_IDX})),
        new TableRefInfo(PtyData.TABLEINFO.getTableInfo(new int[]{2}),
                MnuData.TABLEINFO.getTableInfo(new int[]{MnuData.MNU_MNUKEYS_IDX})) 
    };
}
