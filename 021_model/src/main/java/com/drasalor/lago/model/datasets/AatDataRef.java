/*
 * Declares the aat table's single reference to another table, which AatData.getTableRefInfo
 * returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Reference definition of the aat table
 */
public final class AatDataRef
{
    /**
     * Pairs AufData field 0 with aat's aataufkeyi field, also index 0.
     */
    public static final TableRefInfo[] TABLEREFINFO =
    {
        new TableRefInfo(
            AufData.TABLEINFO.getTableInfo(new int[] { 0 }),
            AatData.TABLEINFO.getTableInfo(new int[] { AatData.AAT_AATAUFKEYI_IDX })
        )
    };
};
