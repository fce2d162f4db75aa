/*
 * Declares which other datasets refer to the aez dataset, as a fixed table of TableRefInfo
 * entries. Each entry pairs fields chosen by index from another dataset's table info with fields
 * chosen by index from AezData's table info.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class AezDataRef {

    /**
     * Four entries pair two fields each, and the KavData entry pairs a single field: its index 0
     * against AezData index 1.
     */
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
        new TableRefInfo(ProData.TABLEINFO.getTableInfo(new int[] { 0, 1 }), AezData.TABLEINFO.getTableInfo(new int[] { 0, 1 })),
        new TableRefInfo(ArtData.TABLEINFO.getTableInfo(new int[] { 0, 1 }), AezData.TABLEINFO.getTableInfo(new int[] { 2, 1 })),
        new TableRefInfo(AflData.TABLEINFO.getTableInfo(new int[] { 0, 1 }), AezData.TABLEINFO.getTableInfo(new int[] { 2, 1 })),
        new TableRefInfo(PrsData.TABLEINFO.getTableInfo(new int[] { 0, 1 }), AezData.TABLEINFO.getTableInfo(new int[] { 2, 1 })),
        new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] { 0 }), AezData.TABLEINFO.getTableInfo(new int[] { 1 }))
    };

}
