/*
 * Declares one TableRefInfo, pairing KavData's table info selected with {0} against IozData's
 * selected with {1}, served by IozData.getTableRefInfo.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * DataSet Reference INFO
 */
public final class IozDataRef {

    public static final TableRefInfo TABLEREFINFO[] = { new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] { 0 }),
                                                                         IozData.TABLEINFO.getTableInfo(new int[] { 1 })) };

}
