/*
 * Copies one unt record and its unk child rows from a source database into a destination database,
 * pointing its references at matching destination records. copyFromDb loads the unt record on a
 * source cursor and sets its kty key to the given one. For each other reference it calls mapKey,
 * which finds the destination record with the same name. The record is then inserted under a new
 * key, with the name altered on uniqueness clashes, and its unk rows are copied under that key.
 */
package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.UnkData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;

import java.util.List;

/**
 * Copies an imp.unt.
 * 
 *
 */
public class ImpConfigDbCopier {
  private final CMDb sourceDb;

  private final CMDb destDb;

  /**
   * Constructor.
   * 
   * @param sourceDb
   *          the database to copy from
   * @param destDb
   *          the database to copy to
   */
  public ImpConfigDbCopier(final CMDb sourceDb, final CMDb destDb) {
    this.sourceDb = sourceDb;
    this.destDb = destDb;
  }

  /**
   * Copies the specified import configuration from the source database.
   * 
   * @param sourceConfigKey
   *          the configuration to copy
   * @param destProjectTypeKey
   *          the project type key to modify the configuration to use
   * @throws ComoException
   *           on error
   */
  public void copyFromDb(final UntKeyObj sourceConfigKey, final KtyKeyObj destProjectTypeKey) throws ComoException {
    // Both cursors are closed by try-with-resources, in reverse order, even when an exception
    // escapes.
    try (SQLAccess sourceAcc = sourceDb.getCursor()) {
      try (SQLAccess destAcc = destDb.getCursor()) {
        DataSetLoader sourceDaoMgr = new DataSetLoader(sourceAcc);
        UntData untData = (UntData) sourceDaoMgr.load(sourceConfigKey);
        // When the source record does not exist, the call does nothing and raises no error.
        if (untData != null) {
          untData.setUntktykeyi(destProjectTypeKey.getKtykeyi());

          // The first number is the field index of the referenced record's name. The last is the
          // index of its kty field, or -1 to match on name alone. A reference with no source
          // record or no same-named destination record becomes 0.
          untData.setUntkatkeyi(mapKey(sourceDaoMgr, destAcc, new KatKeyObj(untData.getUntkatkeyi()), 8, destProjectTypeKey, 1));
          untData.setUntatykeyi(mapKey(sourceDaoMgr, destAcc, new AtyKeyObj(untData.getUntatykeyi()), 3, destProjectTypeKey, 1));
          untData.setUntetykeyi(mapKey(sourceDaoMgr, destAcc, new EtyKeyObj(untData.getUntetykeyi()), 2, destProjectTypeKey, 1));
          untData.setUntkvtkeyi(mapKey(sourceDaoMgr, destAcc, new KvtKeyObj(untData.getUntkvtkeyi()), 4, destProjectTypeKey, 1));
          untData.setUntagrkeyi(mapKey(sourceDaoMgr, destAcc, new AgrKeyObj(untData.getUntagrkeyi()), 3, destProjectTypeKey, -1));
          untData.setUntabpkeyi(mapKey(sourceDaoMgr, destAcc, new AbpKeyObj(untData.getUntabpkeyi()), 3, destProjectTypeKey, -1));
          untData.setUntzplkeyi(mapKey(sourceDaoMgr, destAcc, new ZplKeyObj(untData.getUntzplkeyi()), 2, destProjectTypeKey, -1));
          untData.setUntparkeyi(mapKey(sourceDaoMgr, destAcc, new AgrKeyObj(untData.getUntparkeyi()), 3, destProjectTypeKey, -1));
          untData.setUntpabkeyi(mapKey(sourceDaoMgr, destAcc, new AbpKeyObj(untData.getUntpabkeyi()), 3, destProjectTypeKey, -1));
          untData.setUntpzpkeyi(mapKey(sourceDaoMgr, destAcc, new ZplKeyObj(untData.getUntpzpkeyi()), 2, destProjectTypeKey, -1));
          // Zeroing the key lets the insert assign a new one; the unk loop below reads
          // untData.getUntkeyi() after the insert to link child rows.
          untData.setUntkeyi(0);

          // Each retry appends "." plus three random characters to this original name, not to the
          // previous attempt's name.
          String untbezc = untData.getUntbezc();

          boolean insertionOk = false;
          while (!insertionOk) {
            try {
              DataHandler.insRow(untData, destAcc, true);
              insertionOk = true;
            } catch (ComoException e) {
              // Only a uniqueness violation leads to another attempt; any other error propagates.
              if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                untData.setUntbezc(untbezc + "." + StringTools.randomString(3));
              } else {
                throw e;
              }
            }
          }

          // Child rows are selected by the source unt key and inserted under the new key.
          Query<UnkData> unkQuery = new Query<UnkData>("SELECT %A FROM unk WHERE unkuntkeyi = :1", UnkData.class, sourceAcc);
          unkQuery.bind(0, sourceConfigKey.getUntkeyi());
          for (UnkData unkData : unkQuery.list()) {
            unkData.setUnkuntkeyi(untData.getUntkeyi());
            DataHandler.insRow(unkData, destAcc, false);
          }
        }
      }
    }
  }

  /**
   * Loads the source record for key and reads its name field. It queries the same record type in
   * the destination for that name, also matching the kty field against destProjectTypeKey when
   * projectTypeFieldIndex is not -1. It returns the key of the first hit, or 0 when either lookup
   * finds nothing.
   */
  private int mapKey(final DataSetLoader sourceDaoMgr, final SQLAccess destAcc, final DataSetKey key,
      final int nameFieldIndex, final KtyKeyObj destProjectTypeKey, final int projectTypeFieldIndex) throws ComoException {
    int destKey = 0;
    DataSet dataSet = sourceDaoMgr.load(key);
    if (dataSet != null) {
      String name = dataSet.getStringField(nameFieldIndex);
      String nameFieldName = dataSet.getFieldName(nameFieldIndex);
      String sql = "SELECT %A FROM %T WHERE " + nameFieldName + " = :1";
      if (projectTypeFieldIndex > -1) {
        String projectTypeField = dataSet.getFieldName(projectTypeFieldIndex);
        sql = sql + " AND " + projectTypeField + " = :2";
      }
      Query query = new Query(sql, dataSet.getClass(), destAcc);

      query.bind(0, name);
      if (projectTypeFieldIndex > -1) {
        query.bind(1, destProjectTypeKey.getKtykeyi());
      }
      List<DataSet> list = query.list();
      if (!list.isEmpty()) {
        dataSet = list.get(0);
        // The first entry of the key's field list is used as the field index to read the
        // destination key.
        destKey = dataSet.getLongField(key.getKeyList()[0]);
      }
    }

    return destKey;
  }

}
