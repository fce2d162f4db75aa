/*
 * Lists two table references, returned by AszData.getTableRefInfo: AsrData field 0 maps to asz
 * field 0, and AstData field 0 to asz field 1.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class AszDataRef {

	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(
			AsrData.TABLEINFO.getTableInfo(new int[] { 0 }),
			AszData.TABLEINFO.getTableInfo(new int[] { 0 })),
		
		new TableRefInfo(
			AstData.TABLEINFO.getTableInfo(new int[] { 0 }),
			AszData.TABLEINFO.getTableInfo(new int[] { 1 }))
	};

}
