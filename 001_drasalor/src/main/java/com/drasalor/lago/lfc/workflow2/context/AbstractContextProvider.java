package com.drasalor.lago.lfc.workflow2.context;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps a bounded cache filled in batches from hinted keys, plus a separate unbounded cache for
 * single loads.
 */
public abstract class AbstractContextProvider<K extends DataSetKey, V> {

	private final ContextProvider ctx;
	
	/** Keys hinted to be loaded with the next fetch. */
	private final Set<K> hintedKeys = new HashSet<>();

	/** Keys and objects for those keys, limited to the 5000 most recently inserted entries. */
	private final Map<K, V> localCache = new LinkedHashMap<K, V>() {
		private static final long serialVersionUID = 8621223735184549024L;

		// Insertion order, not access order, so reads never refresh an entry. The oldest inserted
		// entry is dropped when a 5001st is added.
		@Override protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
			return size() > 5000;
		}
	};

	private final Map<K, V> singleObjectCache = new HashMap<>();

	AbstractContextProvider(ContextProvider ctx) {
		this.ctx = ctx;
	}
	
	public void hint(K key) {
		hintedKeys.add(key);
	}

	public final void hint(Collection<K> keys) {
		for (K key : keys) {
			hint(key);
		}
	}

	public void evict(K key) {
		localCache.remove(key);
	}

	public final void evict(Collection<K> keys) {
		for (K key : keys) {
			evict(key);
		}
	}
	
	/**
	 * Returns the live key view of the cache, which changes as entries are loaded or evicted.
	 */
	public Set<K> getCachedKeys() {
		return localCache.keySet();
	}

	public V get(K key) throws ComoException {
		// Uses containsKey, so a key stored with a null value counts as cached. A key that load
		// does not store is fetched again on every call.
		if (!localCache.containsKey(key)) {
			hintedKeys.add(key); // Add the specified key, just in case.
			load(hintedKeys, localCache); // Load everything. Try to minimize fetches.
			// Not reached if load throws, so the hints are kept for the next fetch.
			hintedKeys.clear(); // Forget hinted keys.
		}

		return localCache.get(key);
	}

	/**
	 * Uses neither the hints nor the bounded cache. A null result is looked up again on every
	 * call.
	 */
	public V getSingle(K key) throws ComoException {
		V obj = singleObjectCache.get(key);

		if (obj == null) {
			load(Set.of(key), singleObjectCache);
		}

		return singleObjectCache.get(key);
	}
	
	public V put(K key, V value) {
		return localCache.put(key, value);
	}
	
	protected ContextProvider getContext() {
		return ctx;
	}

	protected abstract void load(Set<K> keys, Map<K, V> cache) throws ComoException;
}
