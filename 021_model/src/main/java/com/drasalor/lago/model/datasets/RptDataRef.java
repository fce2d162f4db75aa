/*
 * Declares the one table reference of the rpt table, a CONSISTENCY link pairing field 0 of
 * LfiData's table with RptData's rptkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class RptDataRef {

    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo( TableRefInfo.Type.CONSISTENCY,  LfiData.TABLEINFO.getTableInfo( new int [] { 0, } ), RptData.TABLEINFO.getTableInfo( new int [] { RptData.RPT_RPTKEYI_IDX, } )
                        ),
    };
}
