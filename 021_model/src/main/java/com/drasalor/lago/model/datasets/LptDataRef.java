package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/*
 *	-----------------------------------------------------------------------			
 *	Name            : TABLEREFINFO	
 *	Description     : Referential Integrity Constraints for table 'lpt'
 *	-----------------------------------------------------------------------
 */ 
public final class LptDataRef {

	/**
	 * Each entry pairs parent columns with child columns of lpt, in matching order. The first
	 * three link lptktykeyi, lptmnukeys and lptucakeyi to parent tables. The last makes lptkeyi
	 * itself the child column of an LprData column.
	 */
	public static final TableRefInfo[] TABLEREFINFO = {
		
		// Parent Table KtyData, Child Table LptData
		new TableRefInfo(
			KtyData.TABLEINFO.getTableInfo(
				new int[] {
					0}),
			LptData.TABLEINFO.getTableInfo(
				new int[] {
					LptData.LPT_LPTKTYKEYI_IDX}))
	,
		// Parent Table MnuData, Child Table LptData
		new TableRefInfo(
			MnuData.TABLEINFO.getTableInfo(
				new int[] {
					0}),
			LptData.TABLEINFO.getTableInfo(
				new int[] {
					LptData.LPT_LPTMNUKEYS_IDX}))
	,
		// Parent Table UcaData, Child Table LptData
		new TableRefInfo(
			UcaData.TABLEINFO.getTableInfo(
				new int[] {
					0}),
			LptData.TABLEINFO.getTableInfo(
				new int[] {
					LptData.LPT_LPTUCAKEYI_IDX}))
	,
		// Parent Table LprData, Child Table LptData
		new TableRefInfo(
			LprData.TABLEINFO.getTableInfo(
				new int[] {
					1}),
			LptData.TABLEINFO.getTableInfo(
				new int[] {
					LptData.LPT_LPTKEYI_IDX}))
	};
}
