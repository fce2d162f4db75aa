package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

  /**
   * Title: BazDataRef.java<br>
   * <br>
   * Generated code from table data model: baz.<br>
   * <br>
   * Contents:<br>
   * Predefined relations to tables:<br>
   * [0] AGRDATA TABLEINFO -&gt; BAZDATA TABLEINFO (BAZAGRKEYI)<br>
   * [1] BNUDATA TABLEINFO -&gt; BAZDATA TABLEINFO (BAZBNUNAMC)
   */
  public final class BazDataRef {
    /**
     * Each entry pairs column 0 of a referenced table with one baz key column.
     * BazData.getTableRefInfo hands out this array itself.
     */
    public static final TableRefInfo[] TABLEREFINFO = {
        // BAZDATA -> AGRDATA
        new TableRefInfo(AgrData.TABLEINFO.getTableInfo(new int[]{0}),
                         BazData.TABLEINFO.getTableInfo(new int[]{BazData.BAZ_BAZAGRKEYI_IDX})),
        // BAZDATA -> BNUDATA
        new TableRefInfo(BnuData.TABLEINFO.getTableInfo(new int[]{0}),
                         BazData.TABLEINFO.getTableInfo(new int[]{BazData.BAZ_BAZBNUNAMC_IDX}))};
  }
