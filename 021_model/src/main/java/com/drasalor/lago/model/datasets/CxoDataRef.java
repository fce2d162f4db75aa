/*
 * Pairs PavData index 0 with CxoData index 0 and KvtData index 0 with CxoData index 1, returned by
 * CxoData.getTableRefInfo.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class CxoDataRef {
	public static final TableRefInfo[] TABLEREFINFO = { new TableRefInfo(PavData.TABLEINFO.getTableInfo(new int[] { 0 }), CxoData.TABLEINFO.getTableInfo(new int[] { 0 })), new TableRefInfo(KvtData.TABLEINFO.getTableInfo(new int[] { 0 }), CxoData.TABLEINFO.getTableInfo(new int[] { 1 })), };
}
