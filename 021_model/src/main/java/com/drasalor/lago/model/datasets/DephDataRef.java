/*
 * Lists the deph table's references to other tables; there are none.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class DephDataRef {
	public static final TableRefInfo[] TABLEREFINFO = {};
}
