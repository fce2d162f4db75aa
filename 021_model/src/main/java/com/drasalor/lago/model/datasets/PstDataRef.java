/*
 * Holds the empty table-reference list that PstData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PstDataRef {
    
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] { };
}
