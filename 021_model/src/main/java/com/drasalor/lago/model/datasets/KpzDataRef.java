/*
 * Lists the kpz table's two references: kpzkavkeyi to column 0 of the kav table and kpzpavkeyi to
 * column 0 of the pav table, each pairing the referenced side first with the kpz column second.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

@SuppressWarnings("unused")
public final class KpzDataRef {

	
	//References
	public static final TableRefInfo[] TABLEREFINFO = {
	
		//kav referenced by kpzkavkeyi
		new TableRefInfo(
			KavData.TABLEINFO.getTableInfo(new int[] { 0 }),
			KpzData.TABLEINFO.getTableInfo(new int[] { KpzData.KPZ_KPZKAVKEYI_IDX })
		),
		
		//pav referenced by kpzpavkeyi
		new TableRefInfo(
			PavData.TABLEINFO.getTableInfo(new int[] { 0 }),
			KpzData.TABLEINFO.getTableInfo(new int[] { KpzData.KPZ_KPZPAVKEYI_IDX })
		)
	};
	
}
