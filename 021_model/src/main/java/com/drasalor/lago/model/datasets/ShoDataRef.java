/*
 * Lists the referential links of the sho table as five TableRefInfo entries. Each entry pairs a
 * field subset of another table's TABLEINFO with a subset of ShoData's TABLEINFO, and both subsets
 * are picked by index arrays through getTableInfo.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * The KTY and KAT entries both use ShoData index {4} and KAV uses {1}, while PSZ and BLO pass
 * two-element arrays: {0, 2} for their own table and {0, 1} for ShoData.
 */
public final class ShoDataRef {
    /*
     * Table referential info
     */
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {

            // KTY Referential info
            new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[] { 0 }),
                    ShoData.TABLEINFO.getTableInfo(new int[] { 4 })),

            // KAT Referential info
            new TableRefInfo(KatData.TABLEINFO.getTableInfo(new int[] { 0 }),
                    ShoData.TABLEINFO.getTableInfo(new int[] { 4 })),

            // KAV Referential info
            new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] { 0 }),
                    ShoData.TABLEINFO.getTableInfo(new int[] { 1 })),

            // PSZ Referential info
            new TableRefInfo(PszData.TABLEINFO.getTableInfo(new int[] { 0, 2 }),
                    ShoData.TABLEINFO.getTableInfo(new int[] { 0, 1 })),

            // BLO Referential info
            new TableRefInfo(BloData.TABLEINFO.getTableInfo(new int[] { 0, 2 }),
                    ShoData.TABLEINFO.getTableInfo(new int[] { 0, 1 }))

    };
}
