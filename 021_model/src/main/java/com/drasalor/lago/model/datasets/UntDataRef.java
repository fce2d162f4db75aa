/*
 * Holds the static table-reference list for UntData, with seven entries. Each entry pairs an index
 * list of another dataset's TABLEINFO with an index list of UntData's TABLEINFO. The array is
 * built when this class is first loaded, reading those TABLEINFO fields.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class UntDataRef {

	/**
	 * Only the last entry passes TableRefInfo.Type.CONSISTENCY; the rest use the two-argument
	 * constructor.
	 */
	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo( KtyData.TABLEINFO.getTableInfo( new int[]{0}), UntData.TABLEINFO.getTableInfo( new int[]{1}))
				, new TableRefInfo( UnjData.TABLEINFO.getTableInfo( new int[]{1}), UntData.TABLEINFO.getTableInfo( new int[]{0}))
				, new TableRefInfo( UnkData.TABLEINFO.getTableInfo( new int[]{0}), UntData.TABLEINFO.getTableInfo( new int[]{0}))
				, new TableRefInfo( UcnData.TABLEINFO.getTableInfo( new int[]{0}), UntData.TABLEINFO.getTableInfo( new int[]{0}))
				, new TableRefInfo( TsjData.TABLEINFO.getTableInfo( new int[]{3}), UntData.TABLEINFO.getTableInfo( new int[]{0}))
				, new TableRefInfo( ChzData.TABLEINFO.getTableInfo( new int[]{0}), UntData.TABLEINFO.getTableInfo( new int[]{0}))
				, new TableRefInfo( TableRefInfo.Type.CONSISTENCY,  LfiData.TABLEINFO.getTableInfo( new int[]{0}), UntData.TABLEINFO.getTableInfo( new int[]{0}))
			};
}
