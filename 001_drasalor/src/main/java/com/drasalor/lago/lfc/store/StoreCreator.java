/*
 * Inserts a new store row, first stamping its last-change date with the database's current date,
 * and returns the same object passed in.
 */
package com.drasalor.lago.lfc.store;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.StoData;

public class StoreCreator {
  private final SQLAccess sqlAcc;

  public StoreCreator(SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }

  // With this function you can create a store in the db
  public StoData create(StoData stoData) throws ComoException {
    stoData.setStodlad(sqlAcc.getCurrentDate());
    // Any key the caller set is overwritten with 0 before the insert.
    stoData.setStokeyi(0);
    DataHandler.insRow(stoData, sqlAcc, true);
    return stoData;
  }

}
