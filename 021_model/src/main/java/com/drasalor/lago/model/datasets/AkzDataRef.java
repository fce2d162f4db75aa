/*
 * Lists three TableRefInfo links, each pairing selected field positions of the kav, art or kom
 * table with positions of the akz fields, for AkzData.getTableRefInfo.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class AkzDataRef {

    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[]{0}), AkzData.TABLEINFO.getTableInfo(new int[]{1})),
        new TableRefInfo(ArtData.TABLEINFO.getTableInfo(new int[]{0, 1}), AkzData.TABLEINFO.getTableInfo(new int[]{0, 1})),
        new TableRefInfo(KomData.TABLEINFO.getTableInfo(new int[]{0}, new int[]{1}), AkzData.TABLEINFO.getTableInfo(new int[]{2, 1}))};
}
