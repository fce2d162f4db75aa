/*
 * Holds the table references that BozhData.getTableRefInfo returns for table bozh; the array lists
 * none.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class BozhDataRef {

    public static final TableRefInfo[] TABLEREFINFO = {
    };

}
