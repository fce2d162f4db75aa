/*
 * Lists the table references that LftData.getTableRefInfo returns: field 1 of LfiData's table and
 * field 3 of LfjData's table each point to field 0 of LftData's table, its key lftkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class LftDataRef
{
    /**
     * Table Reference Field.
     */
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]{
            new TableRefInfo(LfiData.TABLEINFO.getTableInfo(new int[]{1}),
                    LftData.TABLEINFO.getTableInfo(new int[]{0})),
            new TableRefInfo(LfjData.TABLEINFO.getTableInfo(new int[]{3}),
                    LftData.TABLEINFO.getTableInfo(new int[]{0}))};
}
