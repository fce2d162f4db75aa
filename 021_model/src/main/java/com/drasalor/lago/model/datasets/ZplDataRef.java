/*
 * Lists two table links for ZplData: field 0 of AbpData is matched to zplabpkeyi, and field 0 of
 * StdData to zplkeyi. ZplData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

@SuppressWarnings({ "unused" })
public final class ZplDataRef {

	public static final TableRefInfo[] 	TABLEREFINFO = new TableRefInfo[] {
		new TableRefInfo( AbpData.TABLEINFO.getTableInfo( new int[] {0} ), ZplData.TABLEINFO.getTableInfo( new int[] {ZplData.ZPL_ZPLABPKEYI_IDX} ) )
		,new TableRefInfo( StdData.TABLEINFO.getTableInfo( new int[] {0} ), ZplData.TABLEINFO.getTableInfo( new int[] {ZplData.ZPL_ZPLKEYI_IDX} ) )
	};

}
