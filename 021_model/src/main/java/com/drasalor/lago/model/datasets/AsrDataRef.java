/*
 * Declares the table references of asr: one TableRefInfo pairing index 0 of AszData's table with
 * AsrData's key asrkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class AsrDataRef {
    public static final TableRefInfo[] TABLEREFINFO = { new TableRefInfo(AszData.TABLEINFO.getTableInfo(new int[]{0}), AsrData.TABLEINFO.getTableInfo(new int[]{AsrData.ASR_ASRKEYI_IDX})),
                                                        
    };


}
