/*
 * Declares the single table reference returned by MmdData.getTableRefInfo, pairing field 0 of
 * BldData's table with mmdbldkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class MmdDataRef
{
    public static final TableRefInfo[] TABLEREFINFO = {
            new TableRefInfo(BldData.TABLEINFO.getTableInfo(new int[]{0}),
                    MmdData.TABLEINFO.getTableInfo(new int[]{MmdData.MMD_MMDBLDKEYI_IDX}))};

}
