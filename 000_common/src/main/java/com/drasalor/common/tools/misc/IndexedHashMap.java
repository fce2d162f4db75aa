package com.drasalor.common.tools.misc;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A map in insertion order whose values can also be read by position.
 */
public class IndexedHashMap<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;

	/** The value at the position (insertion order). */
	public V getValue(int index) {
		return new ArrayList<>(values()).get(index);
	}
}
