/*
 * Supplies the div table's reference list, which DivData returns and which holds no entries.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

@SuppressWarnings("all")
public final class DivDataRef  {
 	
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
	};

}
