/*
 * Lists the table references that involve KavData in one static array built when the class is
 * initialised. Each TableRefInfo pairs a field selection from another table's TABLEINFO with a
 * field selection from KavData.TABLEINFO, each narrowed by getTableInfo with a one-element index
 * array, so every entry links a single field to a single field. Reading TABLEREFINFO for the first
 * time initialises each Data class it names, since their TABLEINFO fields are objects rather than
 * compile-time constants. The holder has no state of its own and cannot be instantiated.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Entries follow one shape: the other table comes first with its field index, ranging from 0 (as
 * in PflData) up to 6 (as in WobData and ArthData), and KavData comes second. Because TABLEREFINFO
 * is final, the array reference cannot be reassigned once class initialisation has built it.
 */
public final class KavDataRef {

  /**
   * Private and empty so no instance can be created; the only member is static, so none is needed.
   */
  private KavDataRef() {
  }

  /**
   * Most entries point at KavData field 0. The exceptions are KatData field 0 and KdrData field 1,
   * which both point at KavData field 1, and KvtData field 0 and PosData field 3, which point at
   * KavData field 2. For example, the DveData entry ties DveData field 1 to KavData field 0. Every
   * entry uses the two-argument constructor except LfiData, which passes
   * TableRefInfo.Type.CONSISTENCY explicitly. A new entry needs index arrays that match fields in
   * both TABLEINFO definitions.
   */
  public static final TableRefInfo[] TABLEREFINFO = {
      new TableRefInfo(
          ProData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          ArtData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          AflData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          PflData.TABLEINFO.getTableInfo(new int[] {0}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          AezData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          DveData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          GkoData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          KatData.TABLEINFO.getTableInfo(new int[] {0}),
          KavData.TABLEINFO.getTableInfo(new int[] {1})),
      new TableRefInfo(
          WobData.TABLEINFO.getTableInfo(new int[] {6}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          PrsData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          DokData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          KvtData.TABLEINFO.getTableInfo(new int[] {0}),
          KavData.TABLEINFO.getTableInfo(new int[] {2})),
      new TableRefInfo(
          KkzData.TABLEINFO.getTableInfo(new int[] {0}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          LnkData.TABLEINFO.getTableInfo(new int[] {2}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          LozData.TABLEINFO.getTableInfo(new int[] {3}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          PltData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          ShoData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          DpgData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          RfaData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          OdzData.TABLEINFO.getTableInfo(new int[] {3}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          DvsData.TABLEINFO.getTableInfo(new int[] {2}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          ThnData.TABLEINFO.getTableInfo(new int[] {2}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          ObzData.TABLEINFO.getTableInfo(new int[] {2}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          VdzData.TABLEINFO.getTableInfo(new int[] {0}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          GozData.TABLEINFO.getTableInfo(new int[] {3}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          OszData.TABLEINFO.getTableInfo(new int[] {3}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          BloData.TABLEINFO.getTableInfo(new int[] {2}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          PezData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          PpzData.TABLEINFO.getTableInfo(new int[] {2}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          IcfData.TABLEINFO.getTableInfo(new int[] {2}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          MlkData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          PszData.TABLEINFO.getTableInfo(new int[] {2}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          BvwData.TABLEINFO.getTableInfo(new int[] {2}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          LovData.TABLEINFO.getTableInfo(new int[] {2}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          DvfData.TABLEINFO.getTableInfo(new int[] {2}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          KdcData.TABLEINFO.getTableInfo(new int[] {4}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          IozData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          AkzData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          KdrData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {1})),
      new TableRefInfo(
          SdsData.TABLEINFO.getTableInfo(new int[] {4}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          KplData.TABLEINFO.getTableInfo(new int[] {0}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          RpdData.TABLEINFO.getTableInfo(new int[] {2}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          DpcData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          KomData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          SrfData.TABLEINFO.getTableInfo(new int[] {2}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          SpzData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          CozData.TABLEINFO.getTableInfo(new int[] {3}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          KorData.TABLEINFO.getTableInfo(new int[] {4}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          CrpData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          DpeData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          SozData.TABLEINFO.getTableInfo(new int[] {1}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          KpzData.TABLEINFO.getTableInfo(new int[] {0}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          PosData.TABLEINFO.getTableInfo(new int[] {3}),
          KavData.TABLEINFO.getTableInfo(new int[] {2})),
      new TableRefInfo(
          EllData.TABLEINFO.getTableInfo(new int[] {2}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          TczData.TABLEINFO.getTableInfo(new int[] {2}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          AezhData.TABLEINFO.getTableInfo(new int[] {5}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          TableRefInfo.Type.CONSISTENCY,
          LfiData.TABLEINFO.getTableInfo(new int[] {0}),
          KavData.TABLEINFO.getTableInfo(new int[] {0})),
      new TableRefInfo(
          ArthData.TABLEINFO.getTableInfo(new int[] {6}),
          KavData.TABLEINFO.getTableInfo(new int[] {0}))
  };
}
