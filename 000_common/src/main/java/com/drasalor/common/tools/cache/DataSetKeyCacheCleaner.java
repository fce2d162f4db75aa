package com.drasalor.common.tools.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * Evicts the cached items of the added keys.
 */
public class DataSetKeyCacheCleaner<T extends ICacheable> implements Cache.IEvict {
	private final Set<Object> ids = new HashSet<>();

	public void addKey(T key) {
		ids.add(key.getId());
	}

	@Override
	public boolean mayEvict(ICacheable item) {
		return ids.contains(item.getId());
	}
}
