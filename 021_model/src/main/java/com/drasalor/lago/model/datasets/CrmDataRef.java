/*
 * Holds the one reference CrmData.getTableRefInfo returns, pairing CmzData's table info for index
 * 1 with CrmData's for its key.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class CrmDataRef {

	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo( CmzData.TABLEINFO.getTableInfo(new int[] {1}), CrmData.TABLEINFO.getTableInfo(new int[] {CrmData.CRM_CRMKEYI_IDX}) ),
				};

}
