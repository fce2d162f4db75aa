/*
 * Lists, in one static array, the references made to the bnu table: eight plain TableRefInfo
 * entries and one entry typed CONSISTENCY. Each entry pairs an index array taken through
 * getTableInfo on another dataset's TABLEINFO with one taken on BnuData.TABLEINFO. The plain
 * entries all use index 0 on bnu. The consistency entry uses LfiData index 0 and bnu index 19.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class BnuDataRef
{
	/**
	 * The constructor is private, so the class cannot be instantiated and only serves the static
	 * array.
	 */
	private BnuDataRef()
	{
	}

	/** Referenced by TABLES. */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] { //
			new TableRefInfo(ObzData.TABLEINFO.getTableInfo(new int[] { 4 }), BnuData.TABLEINFO.getTableInfo(new int[] { 0 })), new TableRefInfo(BrzData.TABLEINFO.getTableInfo(new int[] { 0 }), BnuData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(BczData.TABLEINFO.getTableInfo(new int[] { 0 }), BnuData.TABLEINFO.getTableInfo(new int[] { 0 })), new TableRefInfo(BazData.TABLEINFO.getTableInfo(new int[] { 1 }), BnuData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(FadData.TABLEINFO.getTableInfo(new int[] { 0 }), BnuData.TABLEINFO.getTableInfo(new int[] { 0 })), new TableRefInfo(CrpData.TABLEINFO.getTableInfo(new int[] { 3 }), BnuData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(FrdData.TABLEINFO.getTableInfo(new int[] { 1 }), BnuData.TABLEINFO.getTableInfo(new int[] { 0 })), new TableRefInfo(HirData.TABLEINFO.getTableInfo(new int[] { 10 }), BnuData.TABLEINFO.getTableInfo(new int[] { 0 })),
			new TableRefInfo(TableRefInfo.Type.CONSISTENCY, LfiData.TABLEINFO.getTableInfo(new int[] { 0 }), BnuData.TABLEINFO.getTableInfo(new int[] { 19 })) };
}
