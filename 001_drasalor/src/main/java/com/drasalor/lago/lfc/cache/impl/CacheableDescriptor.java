/*
 * Immutable record of one cache entry's key, byte size and the epoch-millisecond time it was
 * stored, which purge compares against the TTL.
 */
package com.drasalor.lago.lfc.cache.impl;

public class CacheableDescriptor<K> {
    private final long cachedTimestamp;
    private final long size;
    private final K key;

    public CacheableDescriptor(long cachedTimestamp, long size, K key) {
        this.key = key;
        this.size = size;
        this.cachedTimestamp = cachedTimestamp;
    }

    public long getCachedTimestamp() {
        return this.cachedTimestamp;
    }

    public long getSize() {
        return this.size;
    }

    public K getKey() {
        return this.key;
    }
}
