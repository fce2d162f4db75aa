/*
 * Declares no table references for dbv; DbvData.getTableRefInfo returns this empty array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class DbvDataRef {
    
    public static final TableRefInfo[] TABLEREFINFO = {
    };
}
