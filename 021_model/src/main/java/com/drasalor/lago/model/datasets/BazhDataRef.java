/*
 * Declares the empty table-reference list that BazhData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class BazhDataRef {
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]{};
}
