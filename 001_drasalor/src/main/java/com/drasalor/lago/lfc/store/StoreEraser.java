/*
 * Deletes stores by key, first removing their assignment rows, then the store rows, and reports
 * whether any store row was deleted.
 */
package com.drasalor.lago.lfc.store;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.SozData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;

import java.util.List;

public class StoreEraser {
  private final SQLAccess sqlAcc;

  public StoreEraser(SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }

  public boolean delete(List<StoKeyObj> stoKeys) throws ComoException {
    // An empty list returns false before any delete runs.
    if (stoKeys.isEmpty()) {
      return false;
    }
    DataSetUtils
        //@formatter:off
        .delete(SozData.class)
          .bind(SozData.class)
          .bind(stoKeys)
          //@formatter:on
        .execute(sqlAcc);
    // Only this second delete's count decides the result; removed assignment rows are not counted.
    int count = DataSetUtils
        //@formatter:off
        .delete(StoData.class)
          .bind(stoKeys)
          //@formatter:on
        .execute(sqlAcc);
    return count > 0;
  }
}
