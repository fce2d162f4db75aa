/*
 * Loads data sets from the database by key, one at a time or in batches, and through a conditional
 * data set. Each public method opens a cursor from the cursor factory and closes it before
 * returning. A single key is resolved by copying its values into a fresh data set and selecting
 * that row. Several keys are grouped by key class: a group with more than one key is read with
 * tuple IN queries, and a one-key group goes through the single-key path.
 */
package com.drasalor.lago.lfc.dao;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BaseDataSetLoader implements IBaseDataSetLoader {

  private CMCursorFactory cursorFactory;

  public BaseDataSetLoader(final SQLAccess sqlAcc) {
    // A null SQLAccess leaves the cursor factory null; otherwise the access is wrapped in a
    // factory that hands it out as the cursor.
    this.cursorFactory = sqlAcc != null ? new LfcSqlAccessFactory(sqlAcc) : null;
  }

  public BaseDataSetLoader(final CMCursorFactory cursorFactory) {
    this.cursorFactory = cursorFactory;
  }

  @Override
  public <T extends DataSet> T load(DataSetKey key) throws ComoException {
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      DataSet dataSet = key.createReferencedDataSet();
      int[] keyFields = setKeyValues(key, dataSet);
      // The key field indexes from setKeyValues tell selRow which fields to match on; when no row
      // matches, null is returned instead of the partly filled data set.
      if (!DataHandler.selRow(dataSet, sqlAcc, null, keyFields)) {
        dataSet = null;
      }
      return (T) dataSet;
    }
  }

  @Override
  public DataSet[] loadAll(DataSetKey[] shopList) throws ComoException {
    List<DataSet> result = loadAllItems(shopList);
    return result.toArray(new DataSet[result.size()]);
  }

  protected List<DataSet> loadAllItems(DataSetKey[] shopList) throws ComoException {
    // Zero and one key skip the grouping: an empty array returns an empty list, and a single key
    // with no row in the database also gives an empty list.
    if (shopList.length == 0) {
      return Collections.emptyList();
    } else if (shopList.length == 1) {
      DataSet dataSet = load(shopList[0]);
      if (dataSet != null) {
        return Arrays.asList(dataSet);
      } else {
        return Collections.emptyList();
      }
    } else {
      // Keys are grouped by their runtime class, so each batch query covers one table and one key
      // layout.
      ListMap<Class<?>, DataSetKey> chunks = new ListMap<>();
      for (DataSetKey key : shopList) {
        chunks.add(key.getClass(), key);
      }
      List<DataSet> result = new ArrayList<>();
      List<DataSetKey> chunk;
      for (Class<?> clazz : chunks.keySet()) {
        chunk = chunks.get(clazz);
        if (chunk.size() == 1) {
          DataSet dataSet = load(chunk.get(0));
          if (dataSet != null) {
            result.add(dataSet);
          }
        } else {
          // Keys without a matching row are simply missing from the result, so it can be shorter
          // than the input.
          result.addAll(loadItems(chunk));
        }
      }
      return result;
    }
  }

  private List<DataSet> loadItems(List<DataSetKey> shopList) throws ComoException {
    List<DataSet> result = new ArrayList<>(shopList.size());
    DataSetKey key = shopList.get(0);
    // Builds the tuple of qualified key columns from the first key, so key columns a and b of
    // table t give t.a,t.b, compared as (t.a,t.b) IN the batch clause; the list must hold keys of
    // one class, which loadAllItems ensures by grouping.
    StringBuilder inKey = new StringBuilder();
    for (int idx : key.getKeyList()) {
      if (inKey.length() > 0) {
        inKey.append(",");
      }
      inKey.append(key.getTabName() + "." + key.getFieldName(idx));
    }
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      // The data set class that the key references becomes the row type of every batch query.
      Class cls = key.createReferencedDataSet().getClass();
      for (String inClause : SqlTools.getInClauses(shopList, new SqlTools.DataSetKeyDescriptor(key.getClass()))) {
        Query query = new Query("SELECT %A FROM %T WHERE (" + inKey + ") IN " + inClause, cls, sqlAcc);
        result.addAll(query.list());
      }
    }
    return result;
  }

  private int[] setKeyValues(DataSetKey key, DataSet dataSet) {
    int[] keyFields = key.getKeyList();
    // When the key belongs to a different table than the data set, no values are copied and an
    // empty index array is returned.
    if (!key.getTabName().equals(dataSet.getTabName())) {
      return new int[0];
    }
    // Set Keyfields in dataset
    int[] result = new int[keyFields.length];
    for (int keyIdx = 0; keyIdx < keyFields.length; keyIdx++) {
      // Each key field is found in the data set by name, and the data set's field type code picks
      // the typed getter and setter pair. Codes 5 and 14 both copy a string, and an unknown code
      // throws UnsupportedOperationException.
      int fieldIdx = dataSet.findField(key.getFieldName(keyIdx));
      result[keyIdx] = fieldIdx;
      switch (dataSet.getFieldType(fieldIdx)) {
        case 1:
          dataSet.setShortField(fieldIdx, key.getShortField(keyIdx));
          break;
        case 2:
          dataSet.setLongField(fieldIdx, key.getLongField(keyIdx));
          break;
        case 3:
          dataSet.setFloatField(fieldIdx, key.getFloatField(keyIdx));
          break;
        case 4:
          dataSet.setDoubleField(fieldIdx, key.getDoubleField(keyIdx));
          break;
        case 5:
        case 14:
          dataSet.setStringField(fieldIdx, key.getStringField(keyIdx));
          break;
        case 6:
          dataSet.setDateField(fieldIdx, key.getDateField(keyIdx));
          break;
        case 7:
          dataSet.setTimeField(fieldIdx, key.getTimeField(keyIdx));
          break;
        case 8:
          dataSet.setDateTimeField(fieldIdx, key.getDateTimeField(keyIdx));
          break;
        case 9:
          dataSet.setBlobField(fieldIdx, key.getBlobField(keyIdx));
          break;
        case 12:
          dataSet.setNumberField(fieldIdx, key.getNumberField(keyIdx));
          break;
        case 15:
          dataSet.setDataSetField(fieldIdx, key.getDataSetField(keyIdx));
          break;
        case 16:
          dataSet.setLongLongField(fieldIdx, key.getLongLongField(keyIdx));
          break;
        default:
          throw new UnsupportedOperationException("Unsupported field type: " + dataSet.getFieldType(fieldIdx));
      }
    }
    return result;
  }

  @Override
  public <T extends DataSet> List<T> loadConditional(T conditionalDataSet, int[] conditionFields) throws ComoException {
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      // Delegates to DataSetTools.getRows with a cursor that is closed once the rows are returned.
      return DataSetTools.getRows(sqlAcc, conditionalDataSet, conditionFields);
    }
  }

  public CMCursorFactory getCursorFactory() {
    return cursorFactory;
  }
}
