/*
 * Holds the empty table-reference array returned by EvtData.getTableRefInfo.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

final public class EvtDataRef {

	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[0];

}
