/*
 * Holds the empty table-reference array that UicData.getTableRefInfo returns for every instance.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

@SuppressWarnings("unused")
public final class UicDataRef {


    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]{};
}
