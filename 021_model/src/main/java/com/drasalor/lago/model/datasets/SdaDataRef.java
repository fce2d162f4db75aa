/*
 * Lists two references of sda: its first two key columns against columns 0 and 1 of DokData's
 * table, and its short key against column 0 of StaData's.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class SdaDataRef {
    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(
            DokData.TABLEINFO.getTableInfo(new int[]{0, 1}),
            SdaData.TABLEINFO.getTableInfo(new int[]{SdaData.SDA_SDADOKKEYI_IDX, SdaData.SDA_SDAKAVKEYI_IDX})
        ),
        new TableRefInfo(
            StaData.TABLEINFO.getTableInfo(new int[]{0}),
            SdaData.TABLEINFO.getTableInfo(new int[]{SdaData.SDA_SDASTAKEYS_IDX})
        )
    };


}
