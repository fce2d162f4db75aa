package com.drasalor.common.tools.imptools;

import com.drasalor.common.tools.types.IntArray;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Database keys met during an import, each with a property (e.g. its type key) and its variants.
 */
public class ImpKeyStorage {

	private static final class Entry {
		int property;
		final Set<Integer> variants = new LinkedHashSet<>();
	}

	private final Map<Integer, Entry> keys = new LinkedHashMap<>();

	/** stores the key with its property (0 keeps a property set before) and variant */
	public void addKey(int key, int property, int variant) {
		Entry e = keys.computeIfAbsent(key, k -> new Entry());
		if (property != 0) {
			e.property = property;
		}
		e.variants.add(variant);
	}

	public boolean hasKey(int key, int variant) {
		Entry e = keys.get(key);
		return e != null && e.variants.contains(variant);
	}

	/** the property of the key, 0 if unknown */
	public int getProperty(int key) {
		Entry e = keys.get(key);
		return e == null ? 0 : e.property;
	}

	public IntArray getKeys() {
		IntArray ret = new IntArray();
		keys.keySet().forEach(ret::add);
		return ret;
	}

	public IntArray getVariants(int key) {
		IntArray ret = new IntArray();
		Entry e = keys.get(key);
		if (e != null) {
			e.variants.forEach(ret::add);
		}
		return ret;
	}

	public int size() {
		return keys.size();
	}

	public void clear() {
		keys.clear();
	}
}
