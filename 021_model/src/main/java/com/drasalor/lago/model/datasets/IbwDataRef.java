/*
 * Holds the table reference list IbwData reports, which is empty.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class IbwDataRef {

	public static final TableRefInfo[] TABLEREFINFO = {};

}
