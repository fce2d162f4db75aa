/*
 * Declares PszData's links to ProData, ShoData and KavData, which PszData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PszDataRef
{
    /**
     * PszData index pairs {1,2} and {0,2} mean pszprokeyi with pszkavkeyi and pszshokeyi with
     * pszkavkeyi, and {2} is pszkavkeyi alone.
     */
    public static final TableRefInfo[] TABLEREFINFO = {
            new TableRefInfo(ProData.TABLEINFO.getTableInfo(new int[]{0,1}), PszData.TABLEINFO.getTableInfo(new int[]{1,2})),
            new TableRefInfo(ShoData.TABLEINFO.getTableInfo(new int[]{0,1}), PszData.TABLEINFO.getTableInfo(new int[]{0,2})),
            new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[]{0}), PszData.TABLEINFO.getTableInfo(new int[]{2}))

    };
}
