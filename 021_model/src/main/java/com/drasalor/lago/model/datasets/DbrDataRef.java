package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * The Reference-Information class for the records of table dbr.
 */
public final class DbrDataRef {
	 
	// dataset references
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]{};
}
