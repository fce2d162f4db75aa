/*
 * Lists rfp's table references: each entry pairs chosen columns of another table's TABLEINFO with
 * rfp columns 1, 0 and 3, which are rfpraskeyi, rfpkeyi and rfprafkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class RfpDataRef {

	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(RasData.TABLEINFO.getTableInfo(new int [] { 0 }), RfpData.TABLEINFO.getTableInfo(new int [] { 1 })),
		new TableRefInfo(RozData.TABLEINFO.getTableInfo(new int [] { 0 }), RfpData.TABLEINFO.getTableInfo(new int [] { 0 })),
		new TableRefInfo(RafData.TABLEINFO.getTableInfo(new int [] { 0 }), RfpData.TABLEINFO.getTableInfo(new int [] { 3 })),
		new TableRefInfo(RkpData.TABLEINFO.getTableInfo(new int [] { 1 }), RfpData.TABLEINFO.getTableInfo(new int [] { 3 })),
		};

}
