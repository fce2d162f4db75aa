/*
 * Holds the table references that BrzhData.getTableRefInfo returns; the array is empty.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class BrzhDataRef {
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
	}; 
}
