package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Table reference information for table 'adr'
 */
public final class AdrDataRef {

	/**
	 * The table references on table 'adr'
	 */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
			new TableRefInfo(AgrData.TABLEINFO.getTableInfo(new int[] {1}),AdrData.TABLEINFO.getTableInfo(new int[] {0})),
			new TableRefInfo(FadData.TABLEINFO.getTableInfo(new int[] {1}),AdrData.TABLEINFO.getTableInfo(new int[] {0})),
			new TableRefInfo(PotData.TABLEINFO.getTableInfo(new int[] {1}),AdrData.TABLEINFO.getTableInfo(new int[] {0})) };

}
