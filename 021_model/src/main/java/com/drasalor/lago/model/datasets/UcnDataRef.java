/*
 * Declares the one link from the ucn table's ucnuntkeyi field to field 0 of UntData's table, which
 * UcnData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class UcnDataRef {

	public static final TableRefInfo TABLEREFINFO[] = new TableRefInfo[] {
                new TableRefInfo(
                  UntData.TABLEINFO.getTableInfo(new int[] { 0 }),
                  UcnData.TABLEINFO.getTableInfo(new int[] { UcnData.UCN_UCNUNTKEYI_IDX }))
                  };
}
