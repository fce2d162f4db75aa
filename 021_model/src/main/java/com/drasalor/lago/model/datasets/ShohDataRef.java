/*
 * Exposes an empty TableRefInfo array as its referential info.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class ShohDataRef {
    /*
     * Table referential info
     */
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {

    };
}
