/*
 * Supplies the empty referential array that SgrData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class SgrDataRef {
    /*
     * Table referential info
     */
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {};
}
