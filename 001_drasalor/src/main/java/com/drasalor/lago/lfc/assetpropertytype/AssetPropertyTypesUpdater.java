/*
 * Updates bft rows and keeps the bfz links between one bft key and a set of bty keys in step with
 * a requested list, calling PropertyTypeTools.updateStamp after each change. assignAssetTypes
 * reads the current links, deletes those no longer requested and inserts the new ones. It does
 * this inside one transaction on the shared sqlAccess, and each new link gets a position number
 * from getNextPositionNumber.
 */
package com.drasalor.lago.lfc.assetpropertytype;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeTools;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BfzData;
import com.drasalor.lago.model.datasets.BfzKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;

import java.util.List;

public class AssetPropertyTypesUpdater {
  private SQLAccess sqlAccess;
  /**
   * Highest position already used under one bty key; getNextPositionNumber adds one to it.
   */
  private final String GET_MAX_NUMBER = "SELECT MAX(bfznums) FROM bfz WHERE bfzbtykeyi = :1";

  public AssetPropertyTypesUpdater(SQLAccess sqlAccess) {
    this.sqlAccess = sqlAccess;
  }

  /**
   * Writes the row and then refreshes the stamp through the same sqlAccess; no transaction is
   * opened here, unlike assignAssetTypes.
   */
  public void updatePropertyType(BftData data) throws ComoException {
    DataHandler.updRow(data, sqlAccess);
    PropertyTypeTools.updateStamp(sqlAccess);
  }


  /**
   * Returns one more than the current maximum bfznums for the bty key, so a maximum of 4 gives 5,
   * and returns 0 if fetch yields no row. Numbering runs per bty key, not per bft key, because the
   * query filters only on bfzbtykeyi. As a short, 32767 incremented wraps to -32768.
   */
  private short getNextPositionNumber(BtyKeyObj btyKey) throws ComoException {
    short retValue = 0;
    sqlAccess.compile(GET_MAX_NUMBER);
    sqlAccess.bind(0, btyKey.getBtykeyi());
    sqlAccess.execute();
    if (sqlAccess.fetch()) {
      retValue = sqlAccess.getShortValue(0);
      retValue++;
    }
    // Ends the select before returning, since callers go on to run further statements on the same
    // sqlAccess.
    sqlAccess.endSelect();
    return retValue;
  }

  /**
   * Makes the links for the bft key match assetTypeKeys: with old {A,B} and requested {B,C}, A is
   * deleted and C inserted. Both filters use contains, so they rely on BtyKeyObj equality, and a
   * key listed twice in assetTypeKeys passes the filter twice and is inserted twice.
   */
  public void assignAssetTypes(BftKeyObj key, List<BtyKeyObj> assetTypeKeys) throws ComoException {
    CMTransaction transaction = sqlAccess.newTransaction();
    try {
      transaction.beginWork();

      BfzData conditionalBfzData = new BfzData();
      conditionalBfzData.setBfzbftkeyi(key.getBftkeyi());

      // The condition row has only the bft key set, and its matching bfz rows are mapped to their
      // bty keys.
      List<BtyKeyObj> oldAssignedTypes = DataSetTools.getRows(sqlAccess, BfzData.class, conditionalBfzData).stream()
          .map(data -> new BtyKeyObj(data.getBfzbtykeyi())).toList();

      List<BtyKeyObj> toDel = oldAssignedTypes.stream()
          .filter(type -> !assetTypeKeys.contains(type))
          .toList();

      List<BtyKeyObj> toAdd = assetTypeKeys.stream()
          .filter(type -> !oldAssignedTypes.contains(type))
          .toList();

      for (BtyKeyObj type : toDel) {
        DataHandler.delRow(new BfzKeyObj(type.getBtykeyi(), key.getBftkeyi()), sqlAccess);
      }

      for (BtyKeyObj type : toAdd) {
        BfzData bfzData = new BfzData();
        bfzData.setBfzbftkeyi(key.getBftkeyi());
        bfzData.setBfzbtykeyi(type.getBtykeyi());
        // The position is looked up separately for each inserted link, from that link's own bty
        // key.
        bfzData.setBfznums(getNextPositionNumber(type));

        DataHandler.insRow(bfzData, sqlAccess, false);
      }
      transaction.commit();
      // The stamp is refreshed only after the commit has succeeded.
      PropertyTypeTools.updateStamp(sqlAccess);
    } catch (Throwable error) {
      // Any failure rolls the transaction back; a ComoException is rethrown unchanged, and any
      // other Throwable is wrapped with ErrorType.UNDEFINED.
      transaction.rollBack();
      if (error instanceof ComoException){
        throw (ComoException) error;
      }
      throw new ComoException("Error while creating asset property type assignment", ErrorType.UNDEFINED, error);
    }
  }

}
