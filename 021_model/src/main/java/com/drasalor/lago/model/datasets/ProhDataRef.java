package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * This class is a generated reference data class providing access to all foreign keys of the database table proh.
 *
 */
public final class ProhDataRef  {
	// ---> start of generated code <-----
	/* all TableRefInfo of "ProhDataRef": references from pro and hch to proh */
	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo( ProData.TABLEINFO.getTableInfo(new int[] { 0, 1 }), ProhData.TABLEINFO.getTableInfo( new int[] { 4, 6 } ) ),
		new TableRefInfo( HchData.TABLEINFO.getTableInfo(new int[] { 0 }), ProhData.TABLEINFO.getTableInfo( new int[] { 0 } ) ),
	};
	
	// ---> end of generated code <-----
}
