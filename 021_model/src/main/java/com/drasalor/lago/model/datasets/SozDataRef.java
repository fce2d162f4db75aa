/*
 * Declares the foreign-key links of the soz table, which SozData.getTableRefInfo returns.
 * sozstokeyi refers to column 0 of StoData's table, while sozobjkeyi refers to column 0 of each of
 * the tables of KvtData, AdcData and KavData.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class SozDataRef {
    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(StoData.TABLEINFO.getTableInfo(new int[] {0}),
                SozData.TABLEINFO.getTableInfo(new int[] {SozData.SOZ_SOZSTOKEYI_IDX})),
        new TableRefInfo(KvtData.TABLEINFO.getTableInfo(new int[] {0}),
                    SozData.TABLEINFO.getTableInfo(new int[] {SozData.SOZ_SOZOBJKEYI_IDX})),
        new TableRefInfo(AdcData.TABLEINFO.getTableInfo(new int[] {0}),
                        SozData.TABLEINFO.getTableInfo(new int[] {SozData.SOZ_SOZOBJKEYI_IDX})),
            
        new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] {0}),
                        SozData.TABLEINFO.getTableInfo(new int[] {SozData.SOZ_SOZOBJKEYI_IDX})),
            

    };
}
