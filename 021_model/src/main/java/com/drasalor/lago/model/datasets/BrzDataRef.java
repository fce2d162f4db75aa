package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class BrzDataRef
{

	// Meta info for the table references
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]
	{
		new TableRefInfo(BnuData.TABLEINFO.getTableInfo(new int[] {0}), BrzData.TABLEINFO.getTableInfo(new int[] {0})),
		new TableRefInfo(RolData.TABLEINFO.getTableInfo(new int[] {0}), BrzData.TABLEINFO.getTableInfo(new int[] {1}))
	}; // of table ref info

} // of ref class
