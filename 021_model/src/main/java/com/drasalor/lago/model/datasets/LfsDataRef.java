/*
 * Holds the join specifications that LfsData.getTableRefInfo returns, each linking a column of
 * another table to the lfs key column.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Container for referential integrity definitions
 */
public final class LfsDataRef {
    /**
     * Each entry pairs one column of lfi (field index 2) or lfj (field index 1) with lfskeyi,
     * chosen through the TABLEINFO.getTableInfo index arrays.
     */
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
			new TableRefInfo(
				LfiData.TABLEINFO.getTableInfo(new int[] { 2 }),
				LfsData.TABLEINFO.getTableInfo(new int[] { LfsData.LFS_LFSKEYI_IDX })
			),
			new TableRefInfo(
					LfjData.TABLEINFO.getTableInfo(new int[] { 1 }),
					LfsData.TABLEINFO.getTableInfo(new int[] { LfsData.LFS_LFSKEYI_IDX })
				),
	};

}
