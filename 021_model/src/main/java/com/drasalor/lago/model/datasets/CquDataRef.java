/*
 * Declares the reference links between cqu and the ProData, ArtData and PrsData tables, which
 * CquData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class CquDataRef {

	/**
	 * Fields pair by position: fields 0 and 1 of ProData and ArtData match cquobjkeyi and
	 * cqukavkeyi, and fields 0 to 2 of PrsData also match cquosckeyi.
	 */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {

		new TableRefInfo(

			ProData.TABLEINFO.getTableInfo(new int[] { 0, 1 }),
			CquData.TABLEINFO.getTableInfo(new int[] { CquData.CQU_CQUOBJKEYI_IDX, CquData.CQU_CQUKAVKEYI_IDX })),
		new TableRefInfo(

			ArtData.TABLEINFO.getTableInfo(new int[] { 0, 1 }),
			CquData.TABLEINFO.getTableInfo(new int[] { CquData.CQU_CQUOBJKEYI_IDX, CquData.CQU_CQUKAVKEYI_IDX })),
		new TableRefInfo(

			PrsData.TABLEINFO.getTableInfo(new int[] {
				0,
				1,
				2
			}),
			CquData.TABLEINFO.getTableInfo(new int[] {
				CquData.CQU_CQUOBJKEYI_IDX,
				CquData.CQU_CQUKAVKEYI_IDX,
				CquData.CQU_CQUOSCKEYI_IDX
			}))

	};

}
