package com.drasalor.common.tools.cache;

/**
 * A cached item with a fixed id that holds any loaded data.
 */
public abstract class CacheBag implements ICacheable {
	private final ID<?> id;

	protected CacheBag(ID<?> id) {
		this.id = id;
	}

	@Override
	public Object getId() {
		return id;
	}
}
