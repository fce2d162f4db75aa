/*
 * Lists the srz table references that SrzData.getTableRefInfo returns. Field 0 of StaData is
 * paired with srzstakeys, and field 0 of RolData is paired with srzrolkeyi. SrzData's field
 * positions are named through SrzKeyObj's index constants, which have the same values, 0 and 1, as
 * SrzData's own.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class SrzDataRef {

	// ----------------------------------------------------------------------
    // private
 	// ----------------------------------------------------------------------
	
	private SrzDataRef() {
		
	}
		
	// ----------------------------------------------------------------------
    // public
	// ----------------------------------------------------------------------
		
	/**
	 * TableRefInfo
	 */
	public final static TableRefInfo[] TABLEREFINFO =
	{
		new TableRefInfo(
				StaData.TABLEINFO.getTableInfo(new int[]
				{
					0
				}),
				SrzData.TABLEINFO.getTableInfo(new int[] 
				{
					SrzKeyObj.SRZ_SRZSTAKEYS_IDX
				})
			),
		new TableRefInfo(
				RolData.TABLEINFO.getTableInfo(new int[]
				{
					0
				}),
				SrzData.TABLEINFO.getTableInfo(new int[] 
				{
					SrzKeyObj.SRZ_SRZROLKEYI_IDX
				})
			),
	};
}
