/*
 * Caches datasets loaded through an IDataSetLoader for the XML export so that repeated keys hit
 * the database only once. The constructor sizes a six-part LruCacheAdvanced and a
 * conditional-query LruCache from central config, and the load methods check those caches before
 * calling the loader. Keys that the loader returned nothing for are cached as null, so they count
 * as hits later and are not fetched again. BloKeyObj keys always bypass the cache. Hit and access
 * counters are shared by all load methods and reported periodically by log().
 */
package com.drasalor.lago.lfc.export.xml2.common;

import com.drasalor.common.tools.cache.LruCache;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.export.xml2.logging.IXmlExportLogger;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlDAOMgr
{
	private final IDataSetLoader loader;
	private LruCacheAdvanced<DataSetKey, DataSet> cache = null;
	private LruCache<ConditionalDataSetKey, Collection<DataSet>> condDataSetCache = null; 
	/**
	 * dbAcc counts keys sent to the loader through the cache path and cacheHit counts keys
	 * answered from the cache; both feed the hit rate in log().
	 */
	private int dbAcc, cacheHit;
	private final int DEFAULT_CACHE_SIZE = 50000;
	private IXmlExportLogger logger;
	
	
	public XmlDAOMgr(IDataSetLoader loader, IAccessor ccAccessor, IXmlExportLogger logger)
	{
		this.loader = loader;
		this.logger = logger;
		if (cache == null)
		{
			// Each of the six parts gets an equal share of the total: 50000 / 6 = 8333 by default.
			int cacheSize = DEFAULT_CACHE_SIZE, partCount = 6, partedCacheSize = cacheSize / partCount;
			int cacheSizeGeneral = partedCacheSize, cacheSizeArt = partedCacheSize, cacheSizePro = partedCacheSize,
				cacheSizeBld = partedCacheSize, cacheSizeAfl = partedCacheSize, cacheSizeMjb = partedCacheSize;
			try
			{
				cacheSize = ccAccessor.getIntValue("LAGO", "Export", "CacheSize", cacheSize);
				// The per-part defaults follow the configured total, e.g. CacheSize 60000 gives
				// 10000 per part unless a part is set on its own.
				partedCacheSize = cacheSize / partCount;
				cacheSizeGeneral = ccAccessor.getIntValue("LAGO", "Export", "CacheSizeGeneral", partedCacheSize);
				cacheSizeArt = ccAccessor.getIntValue("LAGO", "Export", "CacheSizeArticles", partedCacheSize);
				cacheSizePro = ccAccessor.getIntValue("LAGO", "Export", "CacheSizeElements", partedCacheSize);
				cacheSizeBld = ccAccessor.getIntValue("LAGO", "Export", "CacheSizeAssets", partedCacheSize);
				cacheSizeAfl = ccAccessor.getIntValue("LAGO", "Export", "CacheSizeArticleProperties", partedCacheSize);
				cacheSizeMjb = ccAccessor.getIntValue("LAGO", "Export", "CacheSizeMediaJobs", partedCacheSize);
			}
			catch (ComoException e)
			{
				// If a read fails, the sizes read before it keep their values and the rest keep
				// the defaults, so the caches are still built.
				this.logger.error("Value for cache size could not be read from central config: " + e.getLocalizedMessage(), e);
			}
			cache = new LruCacheAdvanced<DataSetKey, DataSet>(cacheSizeGeneral, cacheSizeArt, cacheSizePro, cacheSizeBld, cacheSizeAfl, cacheSizeMjb);
			// The conditional cache is not split and uses the whole total size.
			condDataSetCache = new LruCache<ConditionalDataSetKey, Collection<DataSet>>(cacheSize);
			logger.log(cache.getSetupInfo());
		}
	}
	
	
	/**
	 * Results come in the order cache hits, then loaded rows, then blobs, not in key order; a key
	 * cached as null yields no element, and null keys are skipped.
	 */
	@SuppressWarnings("unchecked")
	public <T extends DataSet> List<T> loadAll(Collection<? extends DataSetKey> keys, Class<T> clazz) throws ComoException
	{
		List<T> result = new ArrayList<T>();
		List<DataSetKey> shopList = new ArrayList<DataSetKey>();
		List<DataSetKey> bloblShopList = new ArrayList<DataSetKey>();
		
		// build shopping list and transfer already loaded data to results
		for (DataSetKey key : keys)
		{
			if (key == null)
				continue;
			
			if (key instanceof BloKeyObj)
			{
				bloblShopList.add(key);
				continue;
			}
			
			DataSet data = cache.get(key);
			if (data != null)
			{
				cacheHit++;
				result.add((T)data);
			}
			else if (!cache.containsKey(key))
				shopList.add(key);
		}
		
		if (shopList.size() > 0)
		{
			dbAcc += shopList.size();
			T[] loaded = loader.loadAll(shopList.toArray(new DataSetKey[shopList.size()]), clazz);
			for (T data : loaded)
			{
				result.add(data);
				// Rows are made read-only before caching because the same instance is handed to
				// every later caller.
				data.setReadOnly();
				cache.put(data.createKeyObj(), data);
			}
			// Keys the loader returned no row for are stored as null so later calls treat them as
			// known misses.
			for (DataSetKey key : shopList)
				if (!cache.containsKey(key))
					cache.put(key, null);
		}
		
		if (bloblShopList.size() > 0)
		{
			T[] loaded = loader.loadAll(bloblShopList.toArray(new DataSetKey[bloblShopList.size()]), clazz);
			for (T data : loaded)
				result.add(data);	// DO NOT add blobs to cache
		}
		
		return result;
	}
	
	
	/**
	 * Reorders the loadAll result to follow the key list; keys without data are dropped and a key
	 * listed twice yields the same dataset twice, found by matching each row's createKeyObj
	 * against the keys.
	 */
	public <T extends DataSet> List<T> loadSorted(List<? extends DataSetKey> keys, Class<T> clazz) throws ComoException
	{
		List<T> list = loadAll(keys, clazz);
		
		final Map<DataSetKey, T> map = new HashMap<DataSetKey, T>();
		for (T data : list)
			map.put(data.createKeyObj(), data);
		
		list.clear();
		
		for (DataSetKey key : keys)
		{
			T dataset = map.get(key);
			if (dataset != null)
				list.add(dataset);
		}

		return list;
	}
	
	
	@SuppressWarnings("unchecked")
	public <T extends DataSet> T load(DataSetKey key) throws ComoException
	{
		DataSet data = null;
		if (!(key instanceof BloKeyObj)) // do not add BloDatas to cache
		{
			data = cache.get(key);
			// A cached null is a hit too, so a missing row is queried only once.
			if (data != null || cache.containsKey(key)) // put NULL-values to cache by calling put(key, null)
			{
				cacheHit++;
			}
			else
			{
				dbAcc++;
				data = loader.load(key);
				cache.put(key, data);
				// Statistics are only written from this path.
				log();
			}
		}
		else
		{
			data = loader.load(key);
		}
		return (T)data;
	}
	
	
	@SuppressWarnings("unchecked")
	public <TData extends DataSet> List<TData> loadConditional(TData conditionalDataSet, int[] conditionFields) throws ComoException
	{
		// Sorts the caller's array in place so that the key is built from the fields in a fixed
		// order.
		Arrays.sort(conditionFields);
		
		// The key holds a clone of the condition dataset rather than the caller's object.
		ConditionalDataSetKey condKey = new ConditionalDataSetKey((DataSet)conditionalDataSet.clone(), conditionFields);
        List<TData> data = (List<TData>) condDataSetCache.get(condKey);
        if (data != null)
            return data;
        
        if (!condDataSetCache.containsKey(condKey))
        {
            data = loader.loadConditional(conditionalDataSet, conditionFields);
            List<DataSet> clonedList = new ArrayList<DataSet>();
            for (DataSet d : data)
                clonedList.add((DataSet) d.clone());
            // The cache stores clones of the rows, while the first caller gets the loader's own
            // list; callers on a cache hit get the cached list itself.
            this.condDataSetCache.put(condKey, clonedList);
        }
        
        return data == null ? new ArrayList<TData>() : data;
	}
	
	
	private void log()
	{
		// Writes only when the access count is a multiple of 10000; e.g. 10000 accesses and 30000
		// hits give 30000 / 40000 = 75%.
		if (dbAcc % 10000 != 0) return;
		try
		{
			String log = "DB accesses: "
					+ dbAcc
					+ " cache hits: "
					+ cacheHit
					+ " -> "
					+ ((float)cacheHit / (cacheHit + dbAcc)) * 100
					+ "% success rate";
			logger.log(log);
			if (dbAcc % 10000 == 0)
			{
				final String info = cache.getInfo();
				logger.log(info);
			}
		}
		catch (Exception e)
		{
		}
	}
	
	
	public LruCacheAdvanced<DataSetKey, DataSet> getCache()
	{
		return cache;
	}

	
	/**
	 * Fills the dataset cache in advance with the given asset rows.
	 */
	public void initCache(Map<BldKeyObj, BldData> freqBldDatas)
	{
		cache.init(freqBldDatas);
	}
}
