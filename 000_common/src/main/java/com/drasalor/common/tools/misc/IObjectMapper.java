package com.drasalor.common.tools.misc;

/**
 * Maps keys to values.
 */
public interface IObjectMapper<K, V> {

	void add(K key, V value);

	/** The value of the key, or null. */
	V map(K key);
}
