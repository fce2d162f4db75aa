/*
 * Supplies the table-reference list that DvzData.getTableRefInfo returns; here it holds no
 * entries.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class DvzDataRef {
	
    public static final TableRefInfo[] TABLEREFINFO = {};     
    
}
