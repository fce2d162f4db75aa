/*
 * Lists the references from table aflh to three other tables, each pairing column indexes of the
 * referenced table with those in aflh: afl 0–2 to aflh 4–6, fty 0 to aflh 6, hch 0 to aflh 0.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Has no instance members; callers read only the static TABLEREFINFO array.
 */
public final class AflhDataRef {

    /**
     * The list of references to other tables.
     *
     */
    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(AflData.TABLEINFO.getTableInfo(new int[]{0, 1, 2}),
                AflhData.TABLEINFO.getTableInfo(new int[]{4, 5, 6})),
        new TableRefInfo(FtyData.TABLEINFO.getTableInfo(new int[]{0}),
                AflhData.TABLEINFO.getTableInfo(new int[]{6})),
        new TableRefInfo(HchData.TABLEINFO.getTableInfo(new int[]{0}),
                AflhData.TABLEINFO.getTableInfo(new int[]{0}))
    };
}
