/*
 * Holds the empty table-reference list returned by EvlData.getTableRefInfo.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class EvlDataRef {
    public static final TableRefInfo TABLEREFINFO[] = {};
}
