/*
 * Declares the relations of the thi table that ThiData.getTableRefInfo returns: thivgbkeyi against
 * field 0 of VgbData, thikeyi against field 4 of KypData, and a CONSISTENCY link between thikeyi
 * and thithikeyi within thi itself.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class ThiDataRef
{
	public static final TableRefInfo[] TABLEREFINFO = 
	{
		new TableRefInfo(
				VgbData.TABLEINFO.getTableInfo(new int[] {0}),
				ThiData.TABLEINFO.getTableInfo(new int[] {ThiData.THI_THIVGBKEYI_IDX})),
		new TableRefInfo(
				KypData.TABLEINFO.getTableInfo(new int[] {4}),
				ThiData.TABLEINFO.getTableInfo(new int[] {ThiData.THI_THIKEYI_IDX})),
		new TableRefInfo(
				TableRefInfo.Type.CONSISTENCY,
				ThiData.TABLEINFO.getTableInfo(new int[] {ThiData.THI_THIKEYI_IDX}),
				ThiData.TABLEINFO.getTableInfo(new int[] {ThiData.THI_THITHIKEYI_IDX}))
	};
}
