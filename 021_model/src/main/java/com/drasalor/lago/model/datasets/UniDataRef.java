/*
 * Pairs the table info FouData gives for its field index 3 with UniData's for index 0, the unikeyi
 * key.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

@SuppressWarnings( "all" )
public final class UniDataRef {
    
    public static final TableRefInfo TABLEREFINFO[] = {
        new TableRefInfo( 
            FouData.TABLEINFO.getTableInfo( new int[]{ 3 } ), 
            UniData.TABLEINFO.getTableInfo( new int[]{ 0 } )
        )
    };
}
