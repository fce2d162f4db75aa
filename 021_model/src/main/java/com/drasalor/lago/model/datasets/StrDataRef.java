/*
 * Declares StrData's only table reference, pairing field 0 of KatData's table with StrData's
 * strkatkeyi column.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class StrDataRef {

    public static final TableRefInfo[] TABLEREFINFO = {
      new TableRefInfo(KatData.TABLEINFO.getTableInfo(new int[]{0}), StrData.TABLEINFO.getTableInfo(new int[]{StrData.STR_STRKATKEYI_IDX}))
    };
}
