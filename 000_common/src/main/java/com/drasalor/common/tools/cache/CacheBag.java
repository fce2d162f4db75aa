package com.drasalor.common.tools.cache;

/**
 * A cached item with a fixed id that holds any loaded data.
 */
public abstract class CacheBag implements ICacheable {
	private final ID<?> id;

	protected CacheBag(ID<?> id) {
		this.id = id;
	}

	/** The id of a bag holding the owner class's data of the key. */
	protected static ID<?> createId(Object key, Class<?> owner) {
		return new ID<>(owner, key);
	}

	@Override
	public Object getId() {
		return id;
	}
}
