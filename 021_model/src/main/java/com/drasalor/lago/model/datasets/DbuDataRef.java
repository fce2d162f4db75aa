/*
 * Holds the table references for dbu as an array that is empty.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class DbuDataRef {

		
	public static final TableRefInfo[] TABLEREFINFO = {
	};
	
	
}
