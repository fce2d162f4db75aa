/*
 * Supplies the empty table-reference list that HfcData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

final public class HfcDataRef
{
	public static final TableRefInfo[] TABLEREFINFO = { };
}
