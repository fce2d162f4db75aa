package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Table reference information for the table {@code unj}.
 */
public final class UnjDataRef
{
    /**
    * TABLE FOREIGN KEY REFERENCE INFO LIST for unj table.
    */
    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(
            UntData.TABLEINFO.getTableInfo(new int[] { 0 }),
            UnjData.TABLEINFO.getTableInfo(new int[] { UnjData.UNJ_UNJUNTKEYI_IDX })
        ),
        new TableRefInfo(
            UozData.TABLEINFO.getTableInfo(new int[] { 0 }),
            UnjData.TABLEINFO.getTableInfo(new int[] { UnjData.UNJ_UNJKEYI_IDX })
        ),
        new TableRefInfo(
            PrvData.TABLEINFO.getTableInfo(new int[] { 3 }),
            UnjData.TABLEINFO.getTableInfo(new int[] { UnjData.UNJ_UNJKEYI_IDX })
        )
    };
}
