/*
 * Offers the caching loader through methods that throw only unchecked exceptions. It builds a
 * CachingDataSetLoader over a BaseDataSetLoader on the given cursor factory and cache, and each
 * method forwards its arguments and result unchanged. Any exception, checked or not, is wrapped in
 * a ComoRuntimeException that keeps the original message and cause.
 */
package com.drasalor.lago.lfc.dao;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.cache.PreloadData;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;

import java.util.Collection;
import java.util.List;

public class CachingUncheckedDataSetLoader implements IUncheckedDataSetLoader {

  protected CMCursorFactory cursorFactory;
  protected final CachingDataSetLoader loader;
  protected final Cache cache;

  public CachingUncheckedDataSetLoader(CMCursorFactory cursorFactory, Cache cache) {
    this.cursorFactory = cursorFactory;
    // The cache passed in is shared: the inner loader reads and fills it, and the same instance is
    // kept in the cache field.
    this.loader = new CachingDataSetLoader(new BaseDataSetLoader(cursorFactory), cache);
    this.cache = cache;
  }

  @Override
  public <T extends DataSet> T load(DataSetKey key) {
    try {
      return loader.load(key);
    } catch (Exception e) {
      // Catching Exception also rewraps runtime exceptions, so callers see a ComoRuntimeException
      // whatever the inner loader threw.
      throw new ComoRuntimeException(e.getMessage(), e);
    }
  }

  @Override
  public <K extends DataSetKey, T extends DataSet> List<T> load(Collection<K> keys) {
    try {
      return loader.load(keys);
    } catch (Exception e) {
      throw new ComoRuntimeException(e.getMessage(), e);
    }
  }

  @Override
  public DataSet[] loadAll(DataSetKey[] shopList) {
    try {
      return loader.loadAll(shopList);
    } catch (Exception e) {
      throw new ComoRuntimeException(e.getMessage(), e);
    }
  }

  @Override
  public DataSet[] loadSorted(DataSetKey[] shopList) throws RuntimeException {
    try {
      // Rows come back in shopList order, as produced by CachingDataSetLoader.loadSorted.
      return loader.loadSorted(shopList);
    } catch (Exception e) {
      throw new ComoRuntimeException(e.getMessage(), e);
    }
  }

  @Override
  public <T extends DataSet> T[] loadAll(DataSetKey[] shopList, Class<T> shopListEntryType) throws RuntimeException {
    try {
      return loader.loadAll(shopList, shopListEntryType);
    } catch (Exception e) {
      throw new ComoRuntimeException(e.getMessage(), e);
    }
  }

  @Override
  public <T extends DataSet> T[] loadSorted(DataSetKey[] shopList, Class<T> shopListEntryType) throws RuntimeException {
    try {
      return loader.loadSorted(shopList, shopListEntryType);
    } catch (Exception e) {
      throw new ComoRuntimeException(e.getMessage(), e);
    }
  }

  @Override
  public <T extends DataSet> List<T> loadConditional(T conditionalDataSet, int[] conditionFields) throws RuntimeException {
    try {
      return loader.loadConditional(conditionalDataSet, conditionFields);
    } catch (Exception e) {
      throw new ComoRuntimeException(e.getMessage(), e);
    }
  }

  @Override
  public void populateCache(final PreloadData preloadData) {
    // Preloading declares no checked exception, so it forwards directly without wrapping.
    loader.populateCache(preloadData);
  }
}
