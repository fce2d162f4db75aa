/*
 * Declares the icfh table's reference list, which holds no entries.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class IcfhDataRef {
	
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] { };
}
