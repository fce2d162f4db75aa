/*
 * Supplies ObzhData's table-reference list, which is empty.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class ObzhDataRef {
	
	private ObzhDataRef() {
		
	}

	public static final TableRefInfo[] TABLEREFINFO = {
	};
}
