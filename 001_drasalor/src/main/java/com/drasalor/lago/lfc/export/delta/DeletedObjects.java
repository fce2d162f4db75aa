/*
 * Holds the datasets found deleted during a delta export. They are grouped first by their concrete
 * DataSet class and then by their DataSetKey in a ListMap, so one key can hold several datasets. A
 * separate map stores an optional deletion date for each key. That map is not touched by add or
 * remove.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.types.ListMap;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Container for deleted datasets in a delta export. Each dataset can be represented by a
 * historization date.
 *
 *
 */
public class DeletedObjects {

  private final Map<Class<? extends DataSet>, ListMap<DataSetKey, DataSet>> lookUp = new HashMap<>();
  private final Map<DataSetKey, Date> historyDate = new HashMap<>();

  public DeletedObjects() {
  }

  /**
   * Creates and registers an empty map on first access for a class. Because of this, even read
   * calls such as get or contains add an entry to lookUp, and that entry appears in getReport with
   * a count of 0.
   */
  public ListMap<DataSetKey, DataSet> doGet(final Class<? extends DataSet> key) {
    ListMap<DataSetKey, DataSet> map = lookUp.get(key);
    if (map == null) {
      map = new ListMap<>();
      lookUp.put(key, map);
    }
    return map;
  }

  public <T extends DataSet> Collection<T> get(final Class<T> clazz) {
    return (Collection<T>)doGet(clazz).valueSet();
  }

  public void add(final DataSet dataSet) {
    doGet(dataSet.getClass()).put(dataSet.createKeyObj(), dataSet);
  }

  public List<DataSet> remove(final DataSet dataSet) {
    return doGet(dataSet.getClass()).remove(dataSet.createKeyObj());
  }

  /**
   * The map is looked up once, from the first dataset's class, and that one map is used for every
   * dataset in the collection. A null or empty collection returns at once.
   */
  public void remove(final Collection<DataSet> dataSets) {
    if ((dataSets == null) || dataSets.isEmpty()) {
      return;
    }
    ListMap<DataSetKey, DataSet> map = null;
    for (final DataSet dataSet : dataSets) {
      if (map == null) {
        map = doGet(dataSet.getClass());
      }
      map.remove(dataSet.createKeyObj());
    }
  }

  public boolean contains(final DataSet dataSet) {
    return doGet(dataSet.getClass()).containsKey(dataSet.createKeyObj());
  }

  /**
   * Builds the dataset that the key refers to only to learn its class, then checks that class's
   * map for the key.
   */
  public boolean contains(final DataSetKey key) {
    final DataSet dataSet = key.createReferencedDataSet();
    return doGet(dataSet.getClass()).containsKey(key);
  }

  public <T extends DataSet> boolean containsKey(final Class<T> clazz, final DataSetKey key) {
    return doGet(clazz).containsKey(key);
  }

  public <T extends DataSet, K extends DataSetKey> Set<K> getKeys(final Class<T> clazz) {
    return (Set<K>)doGet(clazz).keySet();
  }

  @Override
  public String toString() {
    return "DeletedObjects [lookUp=" + lookUp + ", historyDate=" + historyDate + "]";
  }

  /**
   * Deletion dates are kept apart from lookUp. A date can exist for a key that was never added or
   * was already removed.
   */
  public void addHistoryDate(final DataSetKey dataSetKey, final Date deletionDate) {
    historyDate.put(dataSetKey, deletionDate);
  }

  public Date getHistoryDate(final DataSetKey dataSetKey) {
    return historyDate.get(dataSetKey);
  }

  /**
   * Appends to the given builder, or to a new one when null is passed, one line per registered
   * class giving its simple name and the number of entries in its ListMap.
   */
  public StringBuilder getReport(final StringBuilder report) {
    StringBuilder result = report;
    if (result == null) {
      result = new StringBuilder();
    }

    result.append("DeletedObjects\n");
    for (final Map.Entry<Class<? extends DataSet>, ListMap<DataSetKey, DataSet>> entry : lookUp.entrySet()) {
      final Class<? extends DataSet> key = entry.getKey();
      result.append(key.getSimpleName());
      result.append(": ");
      result.append(entry.getValue().size());
      result.append("\n");
    }
    return result;
  }

}
