/*
 * Declares that AquhData's table has no column pairings.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class AquhDataRef {

	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
	};
}
