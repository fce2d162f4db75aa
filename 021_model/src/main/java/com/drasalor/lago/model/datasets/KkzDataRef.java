package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Table reference info for table kkz.
 */
public final class KkzDataRef {

	/** Table refs for table KKZ. */
	public static final TableRefInfo[] TABLEREFINFO = {
	 
		new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] {0} ),KkzData.TABLEINFO.getTableInfo(new int[] {KkzData.KKZ_KKZKAVKEYI_IDX} )), 
	 
		new TableRefInfo(KvtData.TABLEINFO.getTableInfo(new int[] {0} ),KkzData.TABLEINFO.getTableInfo(new int[] {KkzData.KKZ_KKZKVTKEYI_IDX} )), 
	 
		new TableRefInfo(PflData.TABLEINFO.getTableInfo(new int[] {0, 3} ),KkzData.TABLEINFO.getTableInfo(new int[] {KkzData.KKZ_KKZKAVKEYI_IDX, KkzData.KKZ_KKZKVTKEYI_IDX} ))};

}
