/*
 * Splits cached entries across six LruCache instances: one for each of five key types, plus the
 * inherited cache for every other key. put and get pick the part by the key's runtime type. remove
 * and containsKey try the general part first and then the five typed parts in order. clear, keySet
 * and size also cover all six parts. A key type therefore only ever competes for room with keys of
 * the same type. Each part's capacity is fixed when the object is built.
 */
package com.drasalor.lago.lfc.export.xml2.common;

import com.drasalor.common.tools.cache.LruCache;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class LruCacheAdvanced<K, V> extends LruCache<K, V> {

    /**
     * Counters read only while IS_LOGGING is on: how often each key was put, and how many puts
     * were made per key class.
     */
    Map<K, Integer> addedKeys = new HashMap<K, Integer>();
    Map<Class<?>, Integer> addedTypes = new HashMap<Class<?>, Integer>();
    /**
     * Static and false by default, so the counting branch in put is skipped unless this flag is
     * changed.
     */
    private static boolean IS_LOGGING = false;

    private LruCache<ArtKeyObj, ArtData> artCache;
    private LruCache<ProKeyObj, ProData> proCache;
    private LruCache<BldKeyObj, BldData> bldCache;
    private LruCache<AflKeyObj, AflData> aflCache;
    private LruCache<MjbKeyObj, MjbData> mjbCache;
    /**
     * Built on first use by getDataTypeCaches and reused afterwards; it holds the five typed parts
     * but not the general one.
     */
    private List<LruCache<K, V>> allCaches;
    /**
     * Five typed parts plus the general part, which is why the one-argument constructor divides by
     * this value.
     */
    public static final int partCount = 6;

    // number of keys that were put again after having been put before
    private int realCacheMissCount;

    /**
     * Gives all six parts the same capacity through integer division, so any remainder is dropped:
     * 6000 gives 1000 each, while 100 gives 16 each and only 96 in total.
     */
    public LruCacheAdvanced(int maxEntriesCache) {
        super(maxEntriesCache / partCount);
        artCache = new LruCache<ArtKeyObj, ArtData>(maxEntriesCache / partCount);
        proCache = new LruCache<ProKeyObj, ProData>(maxEntriesCache / partCount);
        bldCache = new LruCache<BldKeyObj, BldData>(maxEntriesCache / partCount);
        aflCache = new LruCache<AflKeyObj, AflData>(maxEntriesCache / partCount);
        mjbCache = new LruCache<MjbKeyObj, MjbData>(maxEntriesCache / partCount);

    }

    /**
     * Sets each part's capacity separately; the first argument sizes the general part, which holds
     * keys of any other type.
     */
    public LruCacheAdvanced(int cacheSizeGeneral, int cacheSizeArt, int cacheSizePro, int cacheSizeBld,
            int cacheSizeAfl, int cacheSizeMjb) {
        super(cacheSizeGeneral);
        artCache = new LruCache<ArtKeyObj, ArtData>(cacheSizeArt);
        proCache = new LruCache<ProKeyObj, ProData>(cacheSizePro);
        bldCache = new LruCache<BldKeyObj, BldData>(cacheSizeBld);
        aflCache = new LruCache<AflKeyObj, AflData>(cacheSizeAfl);
        mjbCache = new LruCache<MjbKeyObj, MjbData>(cacheSizeMjb);
    }

    /**
     * The raw casts let the differently typed parts sit in one list, so that clear, remove,
     * keySet, size and containsKey can loop over them.
     */
    @SuppressWarnings("rawtypes")
    private List<LruCache<K, V>> getDataTypeCaches() {

        if (allCaches == null) {
            allCaches = new ArrayList<LruCache<K, V>>();

            allCaches.add((LruCache) artCache);
            allCaches.add((LruCache) proCache);
            allCaches.add((LruCache) bldCache);
            allCaches.add((LruCache) aflCache);
            allCaches.add((LruCache) mjbCache);

        }
        return allCaches;

    }

    /**
     * Clears the general part and then every typed part.
     */
    @Override
    public void clear() {
        super.clear();
        for (LruCache<K, V> c : getDataTypeCaches()) {
            c.clear();
        }
    }

    public void clearArt() {
        artCache.clear();
    }

    public void clearPro() {
        proCache.clear();
    }

    public void clearAfl() {
        aflCache.clear();
    }

    /**
     * Clears only the general part and leaves all typed parts as they are.
     */
    public void clearCommon() {
        super.clear();
    }

    /**
     * The first non-null result wins: the general part is checked first, then the art, pro, bld,
     * afl and mjb parts. The key is looked up by equality in each part, not routed by its type.
     */
    @Override
    public V remove(K key) {
        V v = super.remove(key);
        if (v == null) {
            for (LruCache<K, V> c : getDataTypeCaches()) {
                v = c.remove(key);
                if (v != null) {
                    return v;
                }
            }
        }
        return v;

    }

    /**
     * Adds the keys of every typed part to the collection that the general part returns, and
     * returns that collection.
     */
    @Override
    public Collection<K> keySet() {
        Collection<K> keySet = super.keySet();
        for (LruCache<K, V> c : getDataTypeCaches()) {
            keySet.addAll(c.keySet());
        }
        return keySet;
    }

    public Collection<ArtKeyObj> artKeySet() {
        return artCache.keySet();
    }

    /**
     * Approximate size.
     */
    @Override
    public int size() {
        int size = super.size();
        for (LruCache<K, V> c : getDataTypeCaches()) {
            size += c.size();
        }
        return size;
    }

    /**
     * Returns true as soon as any part holds the key, checking the general part first.
     */
    @Override
    public boolean containsKey(K key) {
        boolean containsKey = super.containsKey(key);
        if (!containsKey) {
            for (LruCache<K, V> c : getDataTypeCaches()) {
                containsKey = c.containsKey(key);
                if (containsKey) {
                    return true;
                }
            }
        }
        return containsKey;
    }

    @Override
    public void put(K key, V value) {

        // Debug bookkeeping: a count above zero means this key was put before, which is reported
        // as a real cache miss. Every time the number of distinct keys is a multiple of 1000, a
        // summary is printed.
        if (IS_LOGGING) {
            Integer cnt = addedKeys.get(key);
            if (cnt == null) {
                cnt = 0;
            }
            if (cnt > 0) {
                System.out.println(++realCacheMissCount + " Real cache miss: " + key + " requested " + cnt
                        + " times.");
            }
            addedKeys.put(key, ++cnt);

            Integer cntType = addedTypes.get(key.getClass());
            if (cntType == null) {
                cntType = 0;
            }
            addedTypes.put(key.getClass(), ++cntType);

            if (addedKeys.keySet().size() % 1000 == 0) {
                logAddedKeys();
            }
        }

        // Routes by key type in the same order as get, so a value put under one of these key types
        // is found only in its own typed part. The value is cast to the matching data type.
        if (key instanceof ArtKeyObj) {
            artCache.put((ArtKeyObj) key, (ArtData) value);

        } else if (key instanceof ProKeyObj) {
            proCache.put((ProKeyObj) key, (ProData) value);

        } else if (key instanceof BldKeyObj) {
            bldCache.put((BldKeyObj) key, (BldData) value);

        } else if (key instanceof AflKeyObj) {
            aflCache.put((AflKeyObj) key, (AflData) value);

        } else if (key instanceof MjbKeyObj) {
            mjbCache.put((MjbKeyObj) key, (MjbData) value);

        } else {
            super.put(key, value);
        }
    }

    private void logAddedKeys() {
        try {
            System.err.println(addedKeys.keySet().size());

            for (Class<?> type : addedTypes.keySet()) {
                System.err.println(type + ": " + addedTypes.get(type));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Routes only by key type, so a key of one of the five types is never looked up in the general
     * part.
     */
    @Override
    public V get(K key) {
        if (key instanceof ArtKeyObj) {
            return (V) artCache.get((ArtKeyObj) key);

        } else if (key instanceof ProKeyObj) {
            return (V) proCache.get((ProKeyObj) key);

        } else if (key instanceof BldKeyObj) {
            return (V) bldCache.get((BldKeyObj) key);

        } else if (key instanceof AflKeyObj) {
            return (V) aflCache.get((AflKeyObj) key);

        } else if (key instanceof MjbKeyObj) {
            return (V) mjbCache.get((MjbKeyObj) key);

        } else {
            return super.get(key);
        }
    }

    /**
     * Preloads the bld part with every entry of the given map; how many entries it keeps is
     * bounded by that part's capacity.
     */
    public void init(Map<BldKeyObj, BldData> freqBldDatas) {
        for (BldKeyObj bld : freqBldDatas.keySet()) {
            bldCache.put(bld, freqBldDatas.get(bld));
        }
    }

    /**
     * Reports the configured capacities, while getInfo reports how many entries each part
     * currently holds.
     */
    public String getSetupInfo() {
        String info = "Configured cache sizes: \n";
        info += "Article: " + artCache.getMaximumEntryCount() + "\n";
        info += "Element: " + proCache.getMaximumEntryCount() + "\n";
        info += "Asset: " + bldCache.getMaximumEntryCount() + "\n";
        info += "Article property: " + aflCache.getMaximumEntryCount() + "\n";
        info += "Media jobs: " + mjbCache.getMaximumEntryCount() + "\n";
        info += "General: " + super.getMaximumEntryCount() + "\n";
        return info;
    }

    public String getInfo() {
        String info = "Cache sizes: \n";
        info += "Article: " + artCache.size() + "\n";
        info += "Element: " + proCache.size() + "\n";
        info += "Asset: " + bldCache.size() + "\n";
        info += "Article property: " + aflCache.size() + "\n";
        info += "Media jobs: " + mjbCache.size() + "\n";
        info += "General: " + super.size() + "\n";
        return info;
    }

}
