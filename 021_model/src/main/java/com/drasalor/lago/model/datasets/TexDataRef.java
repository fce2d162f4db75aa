/*
 * Declares two references from tex: texktykeyi to field 0 of KtyData's table and texkvtkeyi to
 * field 0 of KvtData's table, returned by TexData.getTableRefInfo.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class TexDataRef {

    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]{
        new TableRefInfo(
            KtyData.TABLEINFO.getTableInfo(new int[]{0}),
            TexData.TABLEINFO.getTableInfo(new int[]{TexData.TEX_TEXKTYKEYI_IDX})),
        new TableRefInfo(
            KvtData.TABLEINFO.getTableInfo(new int[]{0}),
            TexData.TABLEINFO.getTableInfo(new int[]{TexData.TEX_TEXKVTKEYI_IDX}))
    };

}
