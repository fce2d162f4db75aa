/*
 * Lists how the columns of RafData relate to columns of other dataset tables.
 * RafData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class RafDataRef {
/**
 * Each entry pairs another table's column, chosen by its field index, with a RafData column. Three
 * entries use RafData's vgbkeyi, rszkeyi and rfkkeyi columns. The other five use rafkeyi.
 */
public static final TableRefInfo[] TABLEREFINFO = {
    	new TableRefInfo(
		VgbData.TABLEINFO.getTableInfo(new int[]{0}),
		RafData.TABLEINFO.getTableInfo(new int[]{RafData.RAF_RAFVGBKEYI_IDX})
    	),
    	new TableRefInfo(
		RszData.TABLEINFO.getTableInfo(new int[]{0}),
		RafData.TABLEINFO.getTableInfo(new int[]{RafData.RAF_RAFRSZKEYI_IDX})
    	),
    	new TableRefInfo(
		RkpData.TABLEINFO.getTableInfo(new int[]{1}),
		RafData.TABLEINFO.getTableInfo(new int[]{RafData.RAF_RAFKEYI_IDX})
    	),
    	new TableRefInfo(
		ProData.TABLEINFO.getTableInfo(new int[]{5}),
		RafData.TABLEINFO.getTableInfo(new int[]{RafData.RAF_RAFKEYI_IDX})
    	),
    	new TableRefInfo(
		RfkData.TABLEINFO.getTableInfo(new int[]{0}),
		RafData.TABLEINFO.getTableInfo(new int[]{RafData.RAF_RAFRFKKEYI_IDX})
    	),
    	new TableRefInfo(
		RfaData.TABLEINFO.getTableInfo(new int[]{3}),
		RafData.TABLEINFO.getTableInfo(new int[]{RafData.RAF_RAFKEYI_IDX})
    	),
    	new TableRefInfo(
		RfpData.TABLEINFO.getTableInfo(new int[]{3}),
		RafData.TABLEINFO.getTableInfo(new int[]{RafData.RAF_RAFKEYI_IDX})
    	),
    	new TableRefInfo(
		ThnData.TABLEINFO.getTableInfo(new int[]{0}),
		RafData.TABLEINFO.getTableInfo(new int[]{RafData.RAF_RAFKEYI_IDX})
    	)
    };

}
