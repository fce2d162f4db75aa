package com.drasalor.common.tools.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * A map that keeps at most the maximum entry count, dropping the least recently used entry.
 */
public class LruCache<K, V> {
	private int maximumEntryCount;
	private final LinkedHashMap<K, V> map = new LinkedHashMap<>(16, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
			return size() > maximumEntryCount;
		}
	};

	public LruCache(int maximumEntryCount) {
		this.maximumEntryCount = maximumEntryCount;
	}

	public synchronized void put(K key, V value) {
		map.put(key, value);
	}

	public synchronized V get(K key) {
		return map.get(key);
	}

	public synchronized V remove(K key) {
		return map.remove(key);
	}

	public synchronized boolean containsKey(K key) {
		return map.containsKey(key);
	}

	/**
	 * The cached value of the key (onHit runs then), else the loaded one, which is cached; a
	 * loader result of null gives the default value.
	 */
	public V request(K key, Supplier<V> loader, Optional<Runnable> onHit, V defaultValue) {
		synchronized (this) {
			if (map.containsKey(key)) {
				onHit.ifPresent(Runnable::run);
				return map.get(key);
			}
		}
		V value = loader.get();
		if (value == null) {
			value = defaultValue;
		}
		put(key, value);
		return value;
	}

	public synchronized Collection<K> keySet() {
		return new ArrayList<>(map.keySet());
	}

	public synchronized int size() {
		return map.size();
	}

	public synchronized void clear() {
		map.clear();
	}

	public int getMaximumEntryCount() {
		return maximumEntryCount;
	}

	/** Sets the maximum; entries above it are dropped at the next put. */
	public synchronized void setMaximumEntryCount(int maximumEntryCount) {
		this.maximumEntryCount = maximumEntryCount;
	}
}
