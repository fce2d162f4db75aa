/*
 * Holds the empty table reference array that SzfData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class SzfDataRef {

    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
    };

}
