/*
 * Defines, as one static array, ten reference links into the blo table. Each link pairs field
 * positions from another table's TableInfo with the same number of field positions from BloData's
 * TableInfo. Nothing here is computed at run time. The array is built once when the class loads.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class BloDataRef  {

	/**
	 * Each pair must list the same count of positions on both sides. Most links map two fields
	 * onto BloData positions 0 and 2. Vgb and Rkp map their position 0 onto BloData position 0.
	 * Kav and Kvt map their position 0 onto BloData position 2 alone. Kor takes its positions 0
	 * and 4 rather than 0 and 1.
	 */
	public final static TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(
            KomData.TABLEINFO.getTableInfo( new int[]{0,1} ),
            BloData.TABLEINFO.getTableInfo( new int[]{0,2} )
        ),
        new TableRefInfo(
            KypData.TABLEINFO.getTableInfo( new int[]{0,1} ),
            BloData.TABLEINFO.getTableInfo( new int[]{0,2} )
        ),
        new TableRefInfo(
            VgbData.TABLEINFO.getTableInfo( new int[]{0} ),
            BloData.TABLEINFO.getTableInfo( new int[]{0} )
        ),
        new TableRefInfo(
            RkpData.TABLEINFO.getTableInfo( new int[]{0} ),
            BloData.TABLEINFO.getTableInfo( new int[]{0} )
        ),
        new TableRefInfo(
            KorData.TABLEINFO.getTableInfo( new int[]{0,4} ),
            BloData.TABLEINFO.getTableInfo( new int[]{0,2} )
        ),
        new TableRefInfo(
            ProData.TABLEINFO.getTableInfo( new int[]{0,1} ),
            BloData.TABLEINFO.getTableInfo( new int[]{0,2} )
        ),
        new TableRefInfo(
            LvaData.TABLEINFO.getTableInfo( new int[]{0,1} ),
            BloData.TABLEINFO.getTableInfo( new int[]{0,2} )
        ),
        new TableRefInfo(
            KavData.TABLEINFO.getTableInfo( new int[]{0} ),
            BloData.TABLEINFO.getTableInfo( new int[]{2} )
        ),
        new TableRefInfo(
            KvtData.TABLEINFO.getTableInfo( new int[]{0} ),
            BloData.TABLEINFO.getTableInfo( new int[]{2} )
        ),
        new TableRefInfo(
            ShoData.TABLEINFO.getTableInfo( new int[]{0,1} ),
            BloData.TABLEINFO.getTableInfo( new int[]{0,2} )
        )
    };
	
}
