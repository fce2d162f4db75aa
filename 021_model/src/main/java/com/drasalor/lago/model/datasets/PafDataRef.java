/*
 * Holds the empty link table that PafData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PafDataRef {

    public static final TableRefInfo[] TABLEREFINFO = {
    };
}
