/*
 * Lists the column pairings that OhzData.getTableRefInfo returns: ohz's hirkeyi and varkeyi
 * against columns 0 and 1 of HirData's table, and ohz's objkeyi against column 0 of the AdcData,
 * VgbData and PtyData tables.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class OhzDataRef {
	/**
	 * Callers get this array itself, so the order of the four entries is the order they see.
	 */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
		new TableRefInfo(
			HirData.TABLEINFO.getTableInfo(new int[] {
				0, 
				1}
			), 
			
			OhzData.TABLEINFO.getTableInfo(new int[] {
				OhzData.OHZ_OHZHIRKEYI_IDX, 
				OhzData.OHZ_OHZVARKEYI_IDX}
			)
		) 
,		
		new TableRefInfo(
			AdcData.TABLEINFO.getTableInfo(new int[] {
				0}
			), 
			
			OhzData.TABLEINFO.getTableInfo(new int[] {
				OhzData.OHZ_OHZOBJKEYI_IDX}
			)
		) 
,		
		new TableRefInfo(
			VgbData.TABLEINFO.getTableInfo(new int[] {
				0}
			), 
			
			OhzData.TABLEINFO.getTableInfo(new int[] {
				OhzData.OHZ_OHZOBJKEYI_IDX}
			)
		) 
,		
		new TableRefInfo(
			PtyData.TABLEINFO.getTableInfo(new int[] {
				0}
			), 
			
			OhzData.TABLEINFO.getTableInfo(new int[] {
				OhzData.OHZ_OHZOBJKEYI_IDX}
			)
		)
	};
}
