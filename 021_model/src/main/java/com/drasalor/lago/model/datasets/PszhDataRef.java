/*
 * Holds the table reference list for pszh records, which is empty.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PszhDataRef {
	
	public static final TableRefInfo[] TABLEREFINFO = {
	};
}
