/*
 * Lists the table references that HchData.getTableRefInfo reports. Each of the seven entries pairs
 * field 0 of another table, projected from its TABLEINFO through getTableInfo with a one-element
 * index array, with the hchobjkeyi field of the hch table. The array is public and static, so
 * every caller shares the same entries.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class HchDataRef {
    

    /**
     * Reading this field first initialises each of the seven referenced data classes, whose
     * TABLEINFO values feed the entries.
     */
    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(ArthData.TABLEINFO.getTableInfo(new int[]{0}),
            HchData.TABLEINFO.getTableInfo(new int[]{HchData.HCH_HCHOBJKEYI_IDX})),
        new TableRefInfo(ProhData.TABLEINFO.getTableInfo(new int[]{0}),
            HchData.TABLEINFO.getTableInfo(new int[]{HchData.HCH_HCHOBJKEYI_IDX})),
        new TableRefInfo(PrshData.TABLEINFO.getTableInfo(new int[]{0}),
            HchData.TABLEINFO.getTableInfo(new int[]{HchData.HCH_HCHOBJKEYI_IDX})),
        new TableRefInfo(BldhData.TABLEINFO.getTableInfo(new int[]{0}),
            HchData.TABLEINFO.getTableInfo(new int[]{HchData.HCH_HCHOBJKEYI_IDX})),
        new TableRefInfo(AflhData.TABLEINFO.getTableInfo(new int[]{0}),
            HchData.TABLEINFO.getTableInfo(new int[]{HchData.HCH_HCHOBJKEYI_IDX})),
        new TableRefInfo(PflhData.TABLEINFO.getTableInfo(new int[]{0}),
            HchData.TABLEINFO.getTableInfo(new int[]{HchData.HCH_HCHOBJKEYI_IDX})),
        new TableRefInfo(BflhData.TABLEINFO.getTableInfo(new int[]{0}),
            HchData.TABLEINFO.getTableInfo(new int[]{HchData.HCH_HCHOBJKEYI_IDX}))
    };
}
