/*
 * Lists the relations of the bld table as thirteen TableRefInfo pairs, each built from a column
 * selection of another table's TableInfo followed by a column selection of bld's TableInfo.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class BldDataRef {
    /**
     * Column indices here are plain numbers, not named constants; bld column 0 is on the second
     * side of eleven entries, the bty entry uses bld column 1 and the bid entry bld column 38, so
     * if BldData's fields are reordered these numbers point at different fields.
     */
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]{
            new TableRefInfo(BtyData.TABLEINFO.getTableInfo(new int[]{0}), BldData.TABLEINFO.getTableInfo(new int[]{1})),
            new TableRefInfo(WobData.TABLEINFO.getTableInfo(new int[]{4}), BldData.TABLEINFO.getTableInfo(new int[]{0})),
            new TableRefInfo(GozData.TABLEINFO.getTableInfo(new int[]{1}), BldData.TABLEINFO.getTableInfo(new int[]{0})),
            new TableRefInfo(BozData.TABLEINFO.getTableInfo(new int[]{0}), BldData.TABLEINFO.getTableInfo(new int[]{0})),
            new TableRefInfo(BidData.TABLEINFO.getTableInfo(new int[]{0}), BldData.TABLEINFO.getTableInfo(new int[]{38})),
            new TableRefInfo(BvwData.TABLEINFO.getTableInfo(new int[]{3}), BldData.TABLEINFO.getTableInfo(new int[]{0})),
            new TableRefInfo(BflData.TABLEINFO.getTableInfo(new int[]{1}), BldData.TABLEINFO.getTableInfo(new int[]{0})),
            new TableRefInfo(OczData.TABLEINFO.getTableInfo(new int[]{1}), BldData.TABLEINFO.getTableInfo(new int[]{0})),
            new TableRefInfo(MjbData.TABLEINFO.getTableInfo(new int[]{1}), BldData.TABLEINFO.getTableInfo(new int[]{0})),
            new TableRefInfo(BldhData.TABLEINFO.getTableInfo(new int[]{4}), BldData.TABLEINFO.getTableInfo(new int[]{0})),
            new TableRefInfo(IorData.TABLEINFO.getTableInfo(new int[]{1}), BldData.TABLEINFO.getTableInfo(new int[]{0})),
            new TableRefInfo(MmdData.TABLEINFO.getTableInfo(new int[]{0}), BldData.TABLEINFO.getTableInfo(new int[]{0})),
            new TableRefInfo(SbzData.TABLEINFO.getTableInfo(new int[]{0}), BldData.TABLEINFO.getTableInfo(new int[]{0}))
    };
}
