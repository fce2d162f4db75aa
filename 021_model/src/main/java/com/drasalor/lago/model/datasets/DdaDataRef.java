/*
 * Declares one table reference, pairing the table info DokData derives for its fields 0 and 1 with
 * DdaData's for ddadokkeyi and ddakavkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class DdaDataRef {
    private DdaDataRef() {}
    
    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(DokData.TABLEINFO.getTableInfo(new int[] {0,
            1}), DdaData.TABLEINFO.getTableInfo(new int[] {DdaData.DDA_DDADOKKEYI_IDX,
                        DdaData.DDA_DDAKAVKEYI_IDX}))
    };
}
