package com.drasalor.lago.lfc.store;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.StoData;

public class StoreUpdater {

  private final SQLAccess sqlAcc;

  public StoreUpdater(SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }

  /**
   * Receive data of {@code StoData} and save it's data in the database.
   * 
   * @param stoData {@code StoData}
   * @throws ComoException if database throws an exception
   */
  public StoData update(StoData stoData) throws ComoException {
    // Set last change date
    stoData.setStodlad(sqlAcc.getCurrentDate());
    // The date is set before updRow so that the stored row carries it. The same instance is
    // returned with the new date.
    DataHandler.updRow(stoData, sqlAcc);
    return stoData;
  }

}
