/*
 * Caches data sets read through an IDataSetLoader in an LRU cache of at most 50000 entries keyed
 * by DataSetKey, so repeated lookups during an export avoid the loader. load caches a not-found
 * result as a null entry, and both load and loadAll then treat that key as known and never ask the
 * loader for it again. loadAll marks freshly loaded sets read-only before caching them, because
 * the cached instances are handed out to every later caller. loadConditional bypasses the cache
 * entirely.
 */
package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.common.tools.cache.LruCache;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IDataSetLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlDAOMgr
{
    private final static int CACHE_SIZE = 50000;

    private final IDataSetLoader loader;
    private final LruCache<DataSetKey, DataSet> cache;

	public XmlDAOMgr(IDataSetLoader loader)
	{
		this.loader = loader;
        this.cache = new LruCache<>(CACHE_SIZE);
	}

	/**
	 * Returns cached hits first, in key order, followed by the loaded sets in the loader's order,
	 * so the result is not in key order. Keys cached as null are dropped. Keys the loader does not
	 * return are neither added nor cached, so they are requested again on the next call. An
	 * uncached duplicate key is sent to the loader twice.
	 */
	@SuppressWarnings("unchecked")
	public <T extends DataSet,K extends DataSetKey> List<T> loadAll(Collection<K> keyObjects, Class<T> dataObjectClass) throws ComoException
	{
        List<T> result = new ArrayList<T>();
        List<DataSetKey> shopList = new ArrayList<DataSetKey>();
        // see which datasets are already in the cache
        for (DataSetKey key: keyObjects)
        {
            T data = (T)cache.get(key);
            if (data != null)
                result.add(data);
            else if (!cache.containsKey(key))
                shopList.add(key);
        }
        if (!shopList.isEmpty()) // load remaining datasets
        {
            T[] loaded = loader.loadAll(shopList.toArray(new DataSetKey[shopList.size()]), dataObjectClass);
            for (T data: loaded) {
                result.add(data);
                data.setReadOnly(); // don't allow modifications
                // Entries are stored under the key rebuilt from the loaded data, not the requested
                // key. Lookups only hit if the two are equal.
                cache.put(data.createKeyObj(), data);
            }
        }
        return result;
	}

    /** used when sorting is required. loaded data objects are arranged in the order of supplied keys */
	public <T extends DataSet,K extends DataSetKey> List<T> loadSorted(List<K> keyObjects, Class<T> dataObjectClass) throws ComoException
    {
        List<T> list = loadAll(keyObjects, dataObjectClass);
        Map<DataSetKey, T> map = new HashMap<DataSetKey, T>();
        for (T data: list)
            map.put(data.createKeyObj(), data);
        list.clear();
        for (DataSetKey key: keyObjects)
        {
            T data = map.get(key);
            if (data != null)
                list.add(data);
        }
        return list;
    }


	@SuppressWarnings("unchecked")
	public <T extends DataSet> T load(DataSetKey keyObject) throws ComoException
	{
        T data = (T)cache.get(keyObject);
        // containsKey tells a cached not-found entry (null stored) apart from a key never
        // requested, so the loader is called at most once per key while the entry stays in the
        // cache.
        if (data == null && !cache.containsKey(keyObject)) // load dataset and cache the result, even if not found
        {
            data = (T)loader.load(keyObject);
            cache.put(keyObject, data);
        }
        return data;
	}

    /**
     * Always hits the loader, with no caching, and turns a null result into an empty list so
     * callers can iterate without a null check.
     */
    public <T extends DataSet> List<T> loadConditional(T conditionalDataObject, int[] conditionFields) throws ComoException
    {
        List<T> list = loader.loadConditional(conditionalDataObject, conditionFields);
        return list == null ? new ArrayList<T>() : list;
    }

    /** return cache (e.g. to clear it) */
    public LruCache<DataSetKey, DataSet> getCache()
    {
        // The live cache is returned, so clearing it forces later loads to go through the loader
        // again.
        return cache;
    }

}
