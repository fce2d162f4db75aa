/*
 * Reads and writes the channel assignments of an Aty record paired with an Fty key. The pair is
 * stored as an FczData row, which chz rows refer to with the FCZ type. Reading walks up the chain
 * of Aty parents until some level has channels or no parent is left. Writing goes through
 * ChannelLoader.updateChannelAssignments in a transaction. Afterwards the fcz row is dropped when
 * it holds no channels or only repeats what the parent resolves to, so that level inherits again.
 */
package com.drasalor.lago.lfc.channel;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.FczData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class FazChannelLoader {

  private SQLAccess sqlAcc;

  public FazChannelLoader(SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }

  /**
   * @param atyKey
   * @param ftyKey
   * @return
   * @throws ComoException
   */
  public List<ChaData> getAssignedChannels(AtyKeyObj atyKey, FtyKeyObj ftyKey) throws ComoException {
    List<ChaData> channels = new ArrayList<ChaData>();

    // The Aty row is dereferenced below, so it must exist for the given key.
    AtyData atyData = DataSetTools.getRow(sqlAcc, atyKey);
    FczData fczData = DataSetTools.getRow(sqlAcc, FczData.class, new AbstractDataSet[]{new FczData.Builder().setFczatykeyi(atyKey.getAtykeyi()).setFczftykeyi(ftyKey.getFtykeyi()).build()});
    if(fczData != null) {

      // An empty ChaData and a chz condition carrying the FCZ type and this fcz key are passed
      // together as the row conditions.
      channels = DataSetTools.getRows(sqlAcc, ChaData.class,
          new AbstractDataSet[]{new ChaData(), new ChzData.Builder().setChztyps(LagoDbObjType.DBOBJTYPE_FCZ.value).setChzobjkeyi(fczData.getFczkeyi()).build()});
    }

    // Aty 5 with parent 2, whose parent key is 0: if 5 has no channels, those of 2 are returned,
    // and if 2 has none either, the result is an empty list.
    if(channels.isEmpty() && atyData.getAtyatykeyi() != 0) {
      channels = getAssignedChannels(new AtyKeyObj(atyData.getAtyatykeyi()), ftyKey);
    }
    return channels;
  }

  /**
   * @param atyKey
   * @param ftyKey
   * @param channels
   * @throws ComoException
   */
  public void setAssignedChannels(AtyKeyObj atyKey, FtyKeyObj ftyKey, List<ChaKeyObj> channels) throws ComoException {

    CMTransaction transaction = sqlAcc.newTransaction();
    try {
      transaction.beginWork();

      FczData fczData = DataSetTools.getRow(sqlAcc, FczData.class, new AbstractDataSet[]{new FczData.Builder().setFczatykeyi(atyKey.getAtykeyi()).setFczftykeyi(ftyKey.getFtykeyi()).build()});
      ChannelLoader loader = new ChannelLoader(sqlAcc);
      // An fcz row is created only when there are channels to store; with no row and no channels
      // nothing is written.
      if(fczData == null && !channels.isEmpty()) {
        fczData = new FczData();
        fczData.setFczatykeyi(atyKey.getAtykeyi());
        fczData.setFczftykeyi(ftyKey.getFtykeyi());
        DataHandler.insRow(fczData, sqlAcc, true);
      }

      if(fczData != null) {
        TypedKey key = TypedKey.createChannelAssignmentKey(fczData);
        // Replaces the whole channel set under this fcz key, removing every chz row when channels
        // is empty.
        loader.updateChannelAssignments(List.of(key), channels);

        // The fcz row is deleted when empty or equal to the parent's result, so later reads fall
        // back to the parent.
        if(channels.isEmpty() || isChaAssignmentSameInParent(fczData, new HashSet<ChaKeyObj>(channels))) {
          DataHandler.delRow(fczData, sqlAcc);
        }
      }

      transaction.commit();
    }
    finally {
      if(transaction.isStarted()) {
        transaction.rollBack();
      }
    }
  }

  /**
   * @param fczData
   * @param channels
   * @return
   * @throws ComoException
   */
  private boolean isChaAssignmentSameInParent(FczData fczData, Set<ChaKeyObj> channels) throws ComoException {
    // The parent's effective channels, including its own fallback, are compared as a key set, so
    // order and duplicates do not matter. The result is false when the Aty row or its parent row
    // is missing.
    AtyData currentAty = DataSetTools.getRow(sqlAcc, new AtyKeyObj(fczData.getFczatykeyi()));
    if(currentAty != null) {
      AtyData parentAty = DataSetTools.getRow(sqlAcc, new AtyKeyObj(currentAty.getAtyatykeyi()));
      if(parentAty != null) {
        List<ChaData> parentChannels = getAssignedChannels(new AtyKeyObj(parentAty.getAtykeyi()), new FtyKeyObj(fczData.getFczftykeyi()));
        return parentChannels.stream().map(p->p.createKeyObj()).collect(Collectors.toSet()).equals(channels);
      }
    }
    return false;
  }
}
