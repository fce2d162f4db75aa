/*
 * Declares one table reference, linking index 0 of KtlData's table to KtfData's ktfktlkeyi field.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class KtfDataRef
{
	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(KtlData.TABLEINFO.getTableInfo(new int[]{	0	    }),
					     KtfData.TABLEINFO.getTableInfo(new int[]{	KtfData.KTF_KTFKTLKEYI_IDX	})),
	};
}
