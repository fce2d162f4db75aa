/*
 * Holds values by key under a total size limit and a per-entry age limit. Each put records a
 * descriptor with the store time and size in an insertion-ordered map, adds the size to a running
 * total, and evicts the oldest entries first until the new value fits. A background thread calls
 * purge about once a minute, which evicts every entry older than the TTL. All state changes go
 * through synchronized methods, so the value map, the descriptor map and the running total stay in
 * step. A max size of 0 turns the size limit off.
 */
package com.drasalor.lago.lfc.cache.impl;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.cache.ILagoCache;
import com.drasalor.lago.lfc.cache.ILagoCacheable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CacheWithMaxSizeAndTtl<K, V extends ILagoCacheable> implements ILagoCache<K, V> {
    /**
     * An entry can outlive its TTL by up to this delay, since expired entries go only when the
     * next purge runs.
     */
    public static final long PURGE_DELAY = 60000; // 1 minute in Millis

    private final long maxItemTTL;
    private final long maxCacheSize;
    /**
     * Sum of getSize() over all stored values: raised in put, lowered in evict, reset to 0 in
     * clear.
     */
    private long currentSize = 0;

    private final Map<K, V> items = new HashMap<K, V>();
    /**
     * Holds the same keys as items; evict and clear remove from both maps so they never drift
     * apart.
     */
    private final Map<K, CacheableDescriptor> itemDescriptors = new LinkedHashMap<K, CacheableDescriptor>();

    private final Thread purgeThread;

    /**
     * The cache where the max time to live and max cache size can be defined.
     *
     * @param maxItemTTL the maximal time to live in milliseconds.
     * @param maxCacheSize the maximal cache size in Bytes.
     */
    public CacheWithMaxSizeAndTtl(long maxItemTTL, long maxCacheSize) {
        SafeGuard.greaterThan(maxItemTTL, 0L, "The max TTL needs to be greater then 0.");
        // 0 is allowed and means no size limit, because put checks the limit only when it is above
        // 0.
        SafeGuard.greaterOrEqual(maxCacheSize, 0L, "The max cache size needs to be greater or equal 0.");

        this.maxItemTTL = maxItemTTL;
        this.maxCacheSize = maxCacheSize;

        // Each instance starts its own daemon thread that sleeps PURGE_DELAY, then purges, and
        // loops until the cache is no longer referenced; an interrupt is logged and only makes
        // the purge run early.
        this.purgeThread = createPurgeThread(new WeakReference<CacheWithMaxSizeAndTtl<?, ?>>(this));
        this.purgeThread.setDaemon(true);
        this.purgeThread.start();
    }

    /**
     * Static, so the runnable holds no strong reference to the cache; only the WeakReference links
     * them, which lets the cache be collected and the loop then see null and end.
     */
    private static Thread createPurgeThread(final WeakReference<CacheWithMaxSizeAndTtl<?, ?>> cacheRef) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(PURGE_DELAY);
                    } catch (InterruptedException ex) {
                        Logger.APPLICATION.error(ex);
                    }
                    // The strong reference is held only for this pass, so the cache stays
                    // collectable while the thread sleeps.
                    final CacheWithMaxSizeAndTtl<?, ?> cache = cacheRef.get();
                    if (null == cache) {
                        return;
                    }
                    cache.purge();
                }
            }
        });
    }

    public synchronized long getCacheSize() {
        return this.currentSize;
    }

    public synchronized boolean isEmpty() {
        return 0 == getCacheCount();
    }

    public synchronized int getCacheCount() {
        return this.items.size();
    }

    public synchronized Collection<CacheableDescriptor> getDescriptors() {
        return this.itemDescriptors.values();
    }

    @Override
    public synchronized void purge() {
        final List<K> itemsToEvict = new ArrayList<K>();
        // Example: with TTL 30000, an entry stored at t=1000 is evicted by a purge at t=31001 but
        // kept at t=31000, because the test is strict.
        final long now = new Date().getTime();

        for (final K key : this.itemDescriptors.keySet()) {
            final CacheableDescriptor cacheableDescriptor = this.itemDescriptors.get(key);

            if (now > (cacheableDescriptor.getCachedTimestamp() + getMaxItemTTL())) {
                itemsToEvict.add(key);
            }
        }

        // Keys are collected first and evicted after the loop, since removing from itemDescriptors
        // while iterating its key set would throw ConcurrentModificationException.
        evict(itemsToEvict);
    }

    @Override
    public synchronized void clear() {
        this.items.clear();
        this.itemDescriptors.clear();
        this.currentSize = 0;
    }

    @Override
    public synchronized void put(K key, V value) {
        SafeGuard.notNull(key, "The key must not be null!");
        SafeGuard.notNull(value, "The value must not be null!");

        // A value larger than the whole cache is rejected before anything is evicted, so existing
        // entries stay untouched and the put is dropped with only an error log.
        if ((0 < getMaxCacheSize()) && (value.getSize() > getMaxCacheSize())) {
            Logger.APPLICATION.error("The object is too big to put in the cache. Max size of cache: " + getMaxCacheSize() + " Bytes; object size: " + value.getSize() + " Bytes.");
            return;
        }

        // The old entry is removed first so its size leaves the total and the key moves to the end
        // of the insertion order with a fresh timestamp.
        if (this.contains(key)) {
            evict(key);
        }

        // descriptors keep insertion order, so the first key is the oldest entry
        while (!isEmpty() && ((0 < getMaxCacheSize()) && ((value.getSize() + getCacheSize()) > getMaxCacheSize()))) {
            // Example: max 100, entries A(50) then B(40), new value 30: A is evicted, leaving 40,
            // and 70 fits, so the loop ends; the isEmpty() check stops it once nothing is left.
            final K oldestKey = new ArrayList<K>(this.itemDescriptors.keySet()).get(0);
            evict(oldestKey);
        }

        this.items.put(key, value);
        this.itemDescriptors.put(key, new CacheableDescriptor(new Date().getTime(), value.getSize(), key));
        this.currentSize += value.getSize();
    }

    @Override
    public synchronized void evict(Collection<K> keys) {
        SafeGuard.notNull(keys, "The list must not be null!");

        for (K key : keys) {
            evict(key);
        }
    }

    @Override
    public synchronized void evict(K key) {
        SafeGuard.notNull(key, "The key must not be null!");

        // An absent key is a no-op; the total drops only when a value was actually removed.
        this.itemDescriptors.remove(key);
        final V removed = this.items.remove(key);

        if (null != removed) {
            this.currentSize -= removed.getSize();
        }
    }

    @Override
    public synchronized V get(K key) {
        SafeGuard.notNull(key, "The key must not be null!");

        return this.items.get(key);
    }

    @Override
    public synchronized boolean contains(K key) {
        SafeGuard.notNull(key, "The key must not be null!");

        return this.items.containsKey(key);
    }

    public long getMaxItemTTL() {
        return this.maxItemTTL;
    }

    public long getMaxCacheSize() {
        return this.maxCacheSize;
    }
}
