package com.drasalor.common.tools.cache;

/**
 * An item of a Cache, found by its id.
 */
public interface ICacheable {

	/** The id: an ID, or for datasets their key. */
	Object getId();
}
