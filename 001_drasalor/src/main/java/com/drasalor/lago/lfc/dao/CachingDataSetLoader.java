/*
 * Puts a cache in front of a base loader, so rows already fetched and keys already known to have
 * no row are not read again. Single and batch loads consult the cache first and send only the
 * remaining keys to the base loader. Each loaded row is then stored, and each key that produced no
 * row is marked as not available. The sorted variants reorder the combined rows to follow the
 * requested keys, while conditional loads bypass the cache.
 */
package com.drasalor.lago.lfc.dao;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.cache.PreloadData;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachingDataSetLoader implements IDataSetLoader {

  private final IBaseDataSetLoader loader;
  private final Cache cache;

  public CachingDataSetLoader(final IBaseDataSetLoader loader, final Cache cache) {
    this.loader = loader;
    this.cache = cache;
  }

  @Override
  public <T extends DataSet> T load(DataSetKey key) throws ComoException {
    DataSet dsRow = (DataSet) this.cache.get(key);
    // The base loader is asked only when the cache has no row, mayKeyNull is false, and the key is
    // not marked as not available; otherwise the cached row or null is returned.
    if (null == dsRow && !key.mayKeyNull() && !cache.isMarkedAsNotAvail(key)) {
      dsRow = loader.load(key);
      if (dsRow != null) {
        cache.put(dsRow);
      } else {
        // Recording the miss means later loads of this key return null without another query.
        cache.putDataNotAvail(key);
      }
    }
    return (T) dsRow;
  }

  @Override
  public <K extends DataSetKey, T extends DataSet> List<T> load(Collection<K> keys) throws ComoException {
    // Goes through loadSorted so the list follows the collection's order; the list is fixed-size
    // and backed by the array.
    DataSet[] array = loadSorted(keys.toArray(new DataSetKey[keys.size()]));
    return (List<T>) Arrays.asList(array);
  }

  private List<DataSet> loadAllItems(DataSetKey[] shopList) throws ComoException {
    // Load cached values
    List<DataSet> dsRows = new ArrayList<>();
    List<DataSetKey> loadKeys = new ArrayList<>();
    DataSet dsRow;
    for (DataSetKey key : shopList) {
      // Keys marked as not available are dropped here and never reach the base loader.
      if (!cache.isMarkedAsNotAvail(key)) {
        dsRow = (DataSet) cache.get(key);
        if (null != dsRow) {
          dsRows.add(dsRow);
        } else {
          loadKeys.add(key);
        }
      }
    }
    // Load rows not found in the cache
    DataSet[] loadRows = loader.loadAll(loadKeys.toArray(new DataSetKey[loadKeys.size()]));
    writeToCashAndGetResult(dsRows, loadKeys, loadRows);
    return dsRows;
  }

  /**
   * Adds the loaded row of each key in loadKeys to dsRows and to the {@link #cache};
   * keys without a loaded row are marked as not available in the cache.
   */
  private void writeToCashAndGetResult(List<DataSet> dsRows, List<DataSetKey> loadKeys, DataSet[] loadRows) {
    // Loaded rows are indexed by the key each one rebuilds with createKeyObj, so matching relies
    // on that key's equals and hashCode. A row whose rebuilt key is null cannot be matched, and
    // the request key is then marked as not available.
    Map<DataSetKey, DataSet> loadedMap = HashMap.newHashMap(loadRows.length * 2);
    for (DataSet r : loadRows) {
      if (null != r) {
        DataSetKey k = r.createKeyObj();
        if (null != k) {
          loadedMap.put(k, r);
        }
      }
    }
    for (DataSetKey k : loadKeys) {
      DataSet foundData = loadedMap.get(k);
      if (null != foundData) {
        dsRows.add(foundData);
        cache.put(foundData);
      } else {
        cache.putDataNotAvail(k);
      }
    }
  }

  @Override
  public DataSet[] loadAll(DataSetKey[] shopList) throws ComoException {
    List<DataSet> dsRows = loadAllItems(shopList);
    return dsRows.toArray(new DataSet[dsRows.size()]);
  }

  @Override
  public DataSet[] loadSorted(DataSetKey[] shopList) throws ComoException {
    // tmpRows holds cached rows first and newly loaded ones after them. For keys A, B, C with B
    // cached, A loaded and C marked missing, tmpRows is [B, A] and the sorted array becomes [A,
    // B]. Each key takes the first unclaimed row it references, and the claimed slot is nulled so
    // the same entry is not placed twice.
    List<DataSet> tmpRows = loadAllItems(shopList);
    DataSet[] dsRows = new DataSet[tmpRows.size()];
    int index = 0;
    DataSet dsRow;
    for (DataSetKey key : shopList) {
      for (int i = 0; i < dsRows.length; i++) {
        dsRow = tmpRows.get(i);
        if (null != dsRow && key.isReferencedDataSet(dsRow)) {
          dsRows[index] = dsRow;
          tmpRows.set(i, null);
          index++;
          break;
        }
      }
    }
    return dsRows;
  }

  @Override
  public <T extends DataSet> T[] loadAll(DataSetKey[] shopList, Class<T> shopListEntryType) throws ComoException {
    DataSet[] dsRows = loadAll(shopList);
    return cast(dsRows, shopListEntryType);
  }

  @Override
  public <T extends DataSet> T[] loadSorted(DataSetKey[] shopList, Class<T> shopListEntryType) throws ComoException {
    DataSet[] dsRows = loadSorted(shopList);
    return cast(dsRows, shopListEntryType);
  }

  private static <T extends DataSet> T[] cast(DataSet[] dsRows, Class<T> clazz) {
    @SuppressWarnings("unchecked")
    T[] tRows = (T[]) Array.newInstance(clazz, dsRows.length);
    // System.arraycopy checks each element against clazz and throws ArrayStoreException for a row
    // of another type.
    System.arraycopy(dsRows, 0, tRows, 0, dsRows.length);
    return tRows;
  }

  @Override
  public <T extends DataSet> List<T> loadConditional(T conditionalDataSet, int[] conditionFields) throws ComoException {
    // Conditional loads go straight to the base loader and neither read nor fill the cache.
    return loader.loadConditional(conditionalDataSet, conditionFields);
  }

  @Override
  public void populateCache(final PreloadData preloadData) {
    // Preloaded price and article rows go into the cache, so later key loads for them find them
    // without a query.
    preloadData.getPriceData().forEach(cache::put);
    preloadData.getArtDatas().forEach(cache::put);
  }
}
