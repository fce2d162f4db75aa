/*
 * Reads, saves, inserts and deletes thumbnail rows through the SQLAccess given to the constructor.
 * Reading takes one of two paths depending on the kind of database behind that access, while
 * writes go straight to DataHandler.
 */
package com.drasalor.lago.lfc.thumbnail;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.remotedb.RemoteDBDb;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailTools {
  private SQLAccess sqlAcc = null;

  public ThumbnailTools(SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }

  public ThnData[] getMediaThumbnails(ThnKeyObj[] keys) throws ComoException {
    // Against a RemoteDBDb database each key is fetched as its own row, and a key without a row
    // yields null and is skipped, so the result can be shorter than keys.
    if (sqlAcc.getDb() instanceof RemoteDBDb) {
      List<ThnData> result = new ArrayList<>();
      for (ThnKeyObj key : keys) {
        ThnData thnData = (ThnData) DataSetTools.getRow(sqlAcc, key);
        if (thnData != null) {
          result.add(thnData);
        }
      }
      return result.toArray(ThnData[]::new);
    }
    // Other databases load all keys in one batch call.
    return DataSetTools.getRows(sqlAcc, List.of(keys)).toArray(ThnData[]::new);
  }

  public void setThumbnail(ThnData data) throws ComoException {
    DataHandler.saveRow(data, sqlAcc);
  }

  public void insertThumbnail(ThnData data) throws ComoException {
    DataHandler.insRow(data, sqlAcc, true);
  }

  public void removeThumbnails(ThnKeyObj[] keys) throws ComoException {
    // An exception on one key stops the loop after the earlier keys were already handled.
    for (int i = 0; i < keys.length; i++) {
      DataHandler.delRow(keys[i], sqlAcc);
    }
  }
}
