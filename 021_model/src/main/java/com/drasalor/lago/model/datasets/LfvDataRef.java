package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * This class describes the table <-> dataset reference of a specific table.
 */
public final class LfvDataRef {

	/**
	 * references
	 */
	public static final TableRefInfo[] TABLEREFINFO = { 
    };
}
