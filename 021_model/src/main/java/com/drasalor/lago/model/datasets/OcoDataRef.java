/*
 * Holds the reference list that OcoData.getTableRefInfo returns, which is empty.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class OcoDataRef {
	
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]{
		
	};

}
