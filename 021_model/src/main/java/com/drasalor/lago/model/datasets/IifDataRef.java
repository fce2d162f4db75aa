package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * iif references class.
 * 
 */
public final class IifDataRef {

  /* reference definitions */
  public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
      new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[] { 0 }),
          IifData.TABLEINFO.getTableInfo(new int[] { IifData.IIF_IIFKTYKEYI_IDX })),
      new TableRefInfo(RizData.TABLEINFO.getTableInfo(new int[] { 1 }),
          IifData.TABLEINFO.getTableInfo(new int[] { IifData.IIF_IIFKEYI_IDX }))
  };

}
