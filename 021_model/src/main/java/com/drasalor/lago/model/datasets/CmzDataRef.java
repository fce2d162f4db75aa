/*
 * Pairs CrcData's first column with CmzData's cmzcrckeyi, and CrmData's first column with
 * cmzcrmkeyi, as table references.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class CmzDataRef {

	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(CrcData.TABLEINFO.getTableInfo(new int[]{0}),
			CmzData.TABLEINFO.getTableInfo(new int[]{CmzData.CMZ_CMZCRCKEYI_IDX})),
		new TableRefInfo(CrmData.TABLEINFO.getTableInfo(new int[]{0}),
			CmzData.TABLEINFO.getTableInfo(new int[]{CmzData.CMZ_CMZCRMKEYI_IDX})),
	};

}
