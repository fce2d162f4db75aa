/*
 * Declares the two mlk relations: ProData columns 0 and 1 against MlkData columns 0 and 1, and
 * KavData column 0 against MlkData column 1.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class MlkDataRef {
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] { new TableRefInfo(ProData.TABLEINFO.getTableInfo(new int[] { 0, 1 }), MlkData.TABLEINFO.getTableInfo(new int[] { 0, 1 })), new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] { 0 }), MlkData.TABLEINFO.getTableInfo(new int[] { 1 })) };
}
