/*
 * Loads data sets without a cache by delegating key lookups to a BaseDataSetLoader built on the
 * given access or cursor factory. Batch results come back in the base loader's order. The sorted
 * methods and the collection load rearrange the rows to follow the requested keys.
 */
package com.drasalor.lago.lfc.dao;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.Reflection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DataSetLoader implements IDataSetLoader {

  private final BaseDataSetLoader loader;

  public DataSetLoader(final SQLAccess sqlAcc) {
    this.loader = new BaseDataSetLoader(sqlAcc);
  }

  public DataSetLoader(final CMCursorFactory cursorFactor) {
    this.loader = new BaseDataSetLoader(cursorFactor);
  }

  @Override
  public DataSet[] loadAll(DataSetKey[] shopList) throws ComoException {
    return loadAll(shopList, DataSet.class);
  }

  @Override
  public <T extends DataSet> T[] loadAll(DataSetKey[] shopList, Class<T> shopListEntryType) throws ComoException {
    List<DataSet> result = loadAllItems(shopList);
    // Reflection.newArray gives the result array the requested element type, so the rows are
    // stored as that type.
    return result.toArray(Reflection.newArray(shopListEntryType, result.size()));
  }

  @Override
  public <T extends DataSet> T load(DataSetKey key) throws ComoException {
    DataSet dataSet = loader.load(key);
    return (T) dataSet;
  }

  @Override
  public <K extends DataSetKey, D extends DataSet>  List<D> load(Collection<K> keys) throws ComoException {
    // Rows are matched to keys in collection order: each key takes the first unclaimed row it
    // references, and a key with no row is skipped, so the list can be shorter than the input.
    List<DataSet> tmpResult = loadAllItems(keys.toArray(new DataSetKey[keys.size()]));
    List<D> result = new ArrayList<>(tmpResult.size());
    for (DataSetKey key : keys) {
      for (int i = 0; i < tmpResult.size(); i++) {
        DataSet dataSet = tmpResult.get(i);
        if (null != dataSet && key.isReferencedDataSet(dataSet)) {
          result.add((D) dataSet);
          tmpResult.set(i, null);
          break;
        }
      }
    }
    return result;
  }

  @Override
  public DataSet[] loadSorted(DataSetKey[] shopList) throws ComoException {
    return loadSorted(shopList, DataSet.class);
  }

  @Override
  public <T extends DataSet> T[] loadSorted(DataSetKey[] shopList, Class<T> shopListEntryType) throws ComoException {
    List<DataSet> tmpResult = loadAllItems(shopList);
    T[] result = Reflection.newArray(shopListEntryType, tmpResult.size());
    int index = 0;
    DataSet dataSet;
    for (DataSetKey key : shopList) {
      for (int i = 0; i < result.length; i++) {
        dataSet = tmpResult.get(i);
        if (dataSet != null && key.isReferencedDataSet(dataSet)) {
          result[index] = (T) dataSet;
          tmpResult.set(i, null);
          index++;
          break;
        }
      }
    }
    // The check holds only when every loaded row was placed by some key; for example, three rows
    // matched by just two keys leave index at 2 against a length of 3.
    SafeGuard.isTrue(index == result.length, "Sorted loading has failed.");
    return result;
  }

  private List<DataSet> loadAllItems(DataSetKey[] shopList) throws ComoException {
    List<DataSet> result = Collections.emptyList();
    DataSet[] loaded = null;
    // An empty key array skips the base loader and yields an empty list.
    if (shopList.length > 0) {
      loaded = loader.loadAll(shopList);
    }
    if (loaded != null && loaded.length > 0) {
      // The rows are copied into a new list, so the sorting loops can null out claimed entries
      // without touching the loaded array.
      result = new ArrayList<>(Arrays.asList(loaded));
    }
    return result;
  }

  @Override
  public <D extends DataSet> List<D> loadConditional(D conditionalDataSet, int[] conditionFields) throws ComoException {
    // Opens its own cursor from the base loader's factory and closes it once the rows are
    // returned.
    try (SQLAccess sqlAcc = loader.getCursorFactory().getCursor()) {
      return DataSetTools.getRows(sqlAcc, conditionalDataSet, conditionFields);
    }
  }
}
