/*
 * Holds one TableRefInfo pairing field 0 of UntData's table with UnkData's unkuntkeyi field.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class UnkDataRef
{
  public static final TableRefInfo TABLEREFINFO[] = { new TableRefInfo(UntData.TABLEINFO.getTableInfo(new int[]{0}),UnkData.TABLEINFO.getTableInfo(new int[]{UnkData.UNK_UNKUNTKEYI_IDX}))};
}
