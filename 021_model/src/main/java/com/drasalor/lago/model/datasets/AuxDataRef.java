/*
 * Holds the empty table-reference list that AuxData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class AuxDataRef {
    public static final TableRefInfo
        TABLEREFINFO[] = {};
}
