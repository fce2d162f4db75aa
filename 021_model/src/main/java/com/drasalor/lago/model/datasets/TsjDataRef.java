package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * TABLEREF:
 * FROM table: unt
 * KEYFIELDS: 0
 * TOTABLE: tsj
 * KEYFIELDS: 3
 * TABLEREF:
 * TYPE: CONSISTENCY
 * FROM table: lfi
 * KEYFIELDS: 0
 * TOTABLE: tsj
 * KEYFIELDS: 0
 */
@SuppressWarnings("unused")
public final class TsjDataRef {

    /**
     * First a plain reference from unt field 0 to tsj field 3, then a CONSISTENCY reference from
     * lfi field 0 to tsj field 0, in the order of the header comment.
     */
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]
    {
        new TableRefInfo(
            UntData.TABLEINFO.getTableInfo(0), 
            TsjData.TABLEINFO.getTableInfo(3)),
        new TableRefInfo(
            TableRefInfo.Type.CONSISTENCY,
            LfiData.TABLEINFO.getTableInfo(0), 
            TsjData.TABLEINFO.getTableInfo(0))
    };

};
