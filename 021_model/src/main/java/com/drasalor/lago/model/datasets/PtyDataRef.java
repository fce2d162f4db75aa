/*
 * Holds the table references that involve the pty table, as one shared static array. Each
 * TableRefInfo pairs a column of another table's TableInfo with a column of PtyData's TableInfo.
 * Both columns are picked with a one-element index array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class PtyDataRef {
	/**
	 * Most entries point at PtyData index 0. KtyData and KatData point at index 1 and MnuData at
	 * index 2. Only the PvfData entry names its source index through a constant, whose value is 1.
	 */
	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[]{0}),PtyData.TABLEINFO.getTableInfo(new int[]{1})),
		new TableRefInfo(PozData.TABLEINFO.getTableInfo(new int[]{2}),PtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(PflData.TABLEINFO.getTableInfo(new int[]{4}),PtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(PflhData.TABLEINFO.getTableInfo(new int[]{8}),PtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(KatData.TABLEINFO.getTableInfo(new int[]{1}),PtyData.TABLEINFO.getTableInfo(new int[]{1})),
		new TableRefInfo(OhzData.TABLEINFO.getTableInfo(new int[]{2}),PtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(PouData.TABLEINFO.getTableInfo(new int[]{2}),PtyData.TABLEINFO.getTableInfo(new int[]{0})),
		new TableRefInfo(MnuData.TABLEINFO.getTableInfo(new int[]{0}),PtyData.TABLEINFO.getTableInfo(new int[]{2})),
		new TableRefInfo(PvfData.TABLEINFO.getTableInfo(new int[]{PvfData.PVF_PVFPTYKEYI_IDX}),PtyData.TABLEINFO.getTableInfo(new int[]{0}))
	};

}
