/*
 * Keyed cache contract for sized values: put, get and contains by key, evict one key or many,
 * purge, and clear.
 */
package com.drasalor.lago.lfc.cache;

import java.util.Collection;

public interface ILagoCache<K, V extends ILagoCacheable> {

	public void clear();

	public void purge();

	public void put(K key, V value);

	public void evict(K key);

	public void evict(Collection<K> keys);

	public V get(K key);

	public boolean contains(K key);

}
