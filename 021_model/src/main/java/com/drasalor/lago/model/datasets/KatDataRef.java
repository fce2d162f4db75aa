/*
 * Lists, in one static array, reference entries between KatData and nineteen other dataset tables.
 * Each entry pairs a field selection from the other table's TABLEINFO with a field selection from
 * KatData's own TABLEINFO. The array is built once, when the class is initialized, and reading
 * each referenced class's TABLEINFO also initializes that class.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Dataset Class : KatData
 * Reference Infos
 */

public final class KatDataRef
{

  /**
   * Each inner index array holds a single field index, so every entry pairs exactly one field on
   * each side. KatData field 0 is the target in most entries. Field 1 is paired with KtyData field
   * 0 and with field 1 of PtyData, FtyData and TbmData. Field 7 is paired with CltData field 0.
   * ShoData and HirData link through their field 4.
   */
  public static final TableRefInfo[] TABLEREFINFO =
    {
      new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[] {0}), KatData.TABLEINFO.getTableInfo(new int[] {1})),
      new TableRefInfo(StrData.TABLEINFO.getTableInfo(new int[] {1}), KatData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(ProData.TABLEINFO.getTableInfo(new int[] {2}), KatData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(DokData.TABLEINFO.getTableInfo(new int[] {2}), KatData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(PavData.TABLEINFO.getTableInfo(new int[] {1}), KatData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] {1}), KatData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(KcoData.TABLEINFO.getTableInfo(new int[] {0}), KatData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(PtyData.TABLEINFO.getTableInfo(new int[] {1}), KatData.TABLEINFO.getTableInfo(new int[] {1})),
      new TableRefInfo(FtyData.TABLEINFO.getTableInfo(new int[] {1}), KatData.TABLEINFO.getTableInfo(new int[] {1})),
      new TableRefInfo(KvzData.TABLEINFO.getTableInfo(new int[] {0}), KatData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(ObzData.TABLEINFO.getTableInfo(new int[] {0}), KatData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(ShoData.TABLEINFO.getTableInfo(new int[] {4}), KatData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(HirData.TABLEINFO.getTableInfo(new int[] {4}), KatData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(PflData.TABLEINFO.getTableInfo(new int[] {0}), KatData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(ChzData.TABLEINFO.getTableInfo(new int[] {0}), KatData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(KdrData.TABLEINFO.getTableInfo(new int[] {1}), KatData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(TbmData.TABLEINFO.getTableInfo(new int[] {1}), KatData.TABLEINFO.getTableInfo(new int[] {1})),
      new TableRefInfo(CltData.TABLEINFO.getTableInfo(new int[] {0}), KatData.TABLEINFO.getTableInfo(new int[] {7})),
      new TableRefInfo(OcmData.TABLEINFO.getTableInfo(new int[] {1}), KatData.TABLEINFO.getTableInfo(new int[] {0})),
    };

}
