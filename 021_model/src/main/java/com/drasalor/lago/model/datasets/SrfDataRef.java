/*
 * Holds a fixed table of field-level links between SrfData and three other tables. Each
 * TableRefInfo pairs fields picked by index from KomData, KavData or SpzData with fields picked by
 * index from SrfData. For example, KomData fields 0 and 1 are paired with SrfData fields 1 and 2.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class SrfDataRef {
	
	// ----------------------------------------------------------------------
    // public
	// ----------------------------------------------------------------------
		
	/**
	 * TableRefInfo
	 */
	public final static TableRefInfo[] TABLEREFINFO =
	{
		new TableRefInfo(
				KomData.TABLEINFO.getTableInfo(new int[]
				{
					0,
					1
				}),
				SrfData.TABLEINFO.getTableInfo(new int[] 
				{
					1,
					2
				})
			),
		new TableRefInfo(
				KavData.TABLEINFO.getTableInfo(new int[]
				{
					0
				}),
				SrfData.TABLEINFO.getTableInfo(new int[] 
				{
					2
				})
			),
		new TableRefInfo(
				SpzData.TABLEINFO.getTableInfo(new int[]
				{
					2
				}),
				SrfData.TABLEINFO.getTableInfo(new int[] 
				{
					0
				})
			),
	};
}
