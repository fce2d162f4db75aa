/*
 * Declares two static table references. Each pairs a TableInfo taken from BldData or KtyData with
 * IorData's TableInfo for column 1 or column 8.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Mapping for database table references.
 */
public final class IorDataRef {

  
  public static final TableRefInfo[] TABLEREFINFO = { //
      new TableRefInfo( //
          BldData.TABLEINFO.getTableInfo(new int[]{0}), //
          IorData.TABLEINFO.getTableInfo(new int[]{1}) //
      ), //
      new TableRefInfo( //
          KtyData.TABLEINFO.getTableInfo(new int[]{0}), //
          IorData.TABLEINFO.getTableInfo(new int[]{8}) //
      ), //
  };
}
