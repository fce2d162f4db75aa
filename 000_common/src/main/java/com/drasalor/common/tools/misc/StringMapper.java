package com.drasalor.common.tools.misc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Names mapped to replacement strings (e.g. column to SQL expression).
 */
public class StringMapper {
	private final Map<String, String> map = new LinkedHashMap<>();

	public void add(String name, String value) {
		map.put(name, value);
	}

	public boolean containsKey(String name) {
		return map.containsKey(name);
	}

	public String get(String name) {
		return map.get(name);
	}

	public void clear() {
		map.clear();
	}
}
