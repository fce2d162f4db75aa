package com.drasalor.common.tools.cache;

/**
 * An item of a Cache, found by its id.
 */
public interface ICacheable {

	/** The id: an ID, or for datasets their key. */
	Object getId();

	/** Milliseconds the item stays valid in a cache after it was put; 0 is no limit. */
	default long getMaxLifeTime() {
		return 0;
	}
}
