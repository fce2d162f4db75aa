/*
 * Lists three TableRefInfo links. Each pairs a field index of KtyData, SszData or OszData with
 * field 1 or 0 of SccData, and SccData.getTableRefInfo returns the list.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class SccDataRef {
	public static final TableRefInfo[] TABLEREFINFO = {
			new TableRefInfo(
					KtyData.TABLEINFO.getTableInfo(new int[]{0}),
					SccData.TABLEINFO.getTableInfo(new int[]{1})
				),
			new TableRefInfo(
					SszData.TABLEINFO.getTableInfo(new int[]{0}),	
					SccData.TABLEINFO.getTableInfo(new int[]{0})
				),
			new TableRefInfo(
					OszData.TABLEINFO.getTableInfo(new int[]{1}),	
					SccData.TABLEINFO.getTableInfo(new int[]{0})
				)
	};

}
