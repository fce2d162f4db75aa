package com.drasalor.common.tools.misc;

import java.util.LinkedHashMap;
import java.util.Map;
import com.drasalor.common.tools.types.IntArray;

/**
 * Maps old keys to new keys (e.g. when copying).
 */
public class KeyMapper {
	private final Map<Integer, Integer> keyMap = new LinkedHashMap<>();

	public void add(int from, int to) {
		keyMap.put(from, to);
	}

	/** The key the given one maps to, or null. */
	public Integer map(int from) {
		return keyMap.get(from);
	}

	/** The mapped keys, in the order they were added. */
	public IntArray getFromKeys() {
		IntArray result = new IntArray(keyMap.size());
		keyMap.keySet().forEach(result::add);
		return result;
	}

	public Map<Integer, Integer> getKeyMap() {
		return keyMap;
	}

	public int size() {
		return keyMap.size();
	}

	public boolean isEmpty() {
		return keyMap.isEmpty();
	}

	public void clear() {
		keyMap.clear();
	}
}
