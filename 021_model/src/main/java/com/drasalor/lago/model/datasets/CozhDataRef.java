/*
 * Lists the references from the cozh table, of which there are none.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class CozhDataRef {
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
	};
}
