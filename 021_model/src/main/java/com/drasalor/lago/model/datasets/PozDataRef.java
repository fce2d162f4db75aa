/*
 * Holds the table references that PozData.getTableRefInfo returns, pairing field 0 of PtyData with
 * pozptykeyi, and field 0 of both EtyData and AtyData with pozobjkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PozDataRef {

    private PozDataRef() {
    }

    /**
     * pozobjkeyi appears in two entries, so the one key column is tied to both EtyData and
     * AtyData.
     */
    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(
            PtyData.TABLEINFO.getTableInfo(new int[]{0}),
            PozData.TABLEINFO.getTableInfo(new int[]{PozData.POZ_POZPTYKEYI_IDX})),
        new TableRefInfo(
            EtyData.TABLEINFO.getTableInfo(new int[]{0}),
            PozData.TABLEINFO.getTableInfo(new int[]{PozData.POZ_POZOBJKEYI_IDX})),
        new TableRefInfo(
            AtyData.TABLEINFO.getTableInfo(new int[]{0}),
            PozData.TABLEINFO.getTableInfo(new int[]{PozData.POZ_POZOBJKEYI_IDX}))
        };
}
