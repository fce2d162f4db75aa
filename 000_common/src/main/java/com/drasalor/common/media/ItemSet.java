package com.drasalor.common.media;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values (int, double or string), e.g. the results of the {@link MediaAnalyzer}.
 */
public class ItemSet {

	/** type codes of {@link #getType(String)} */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_INT = 1;
	public static final int TYPE_DOUBLE = 2;
	public static final int TYPE_STRING = 3;

	private final Map<String, Object> items = new HashMap<>();

	public void putInt(String name, int value) {
		items.put(name, Integer.valueOf(value));
	}

	public void putDouble(String name, double value) {
		items.put(name, Double.valueOf(value));
	}

	public void putString(String name, String value) {
		items.put(name, value);
	}

	/** 0 if absent, 1 int, 2 double, 3 string */
	public int getType(String name) {
		Object v = items.get(name);
		if (v instanceof Integer) {
			return TYPE_INT;
		}
		if (v instanceof Double) {
			return TYPE_DOUBLE;
		}
		return v instanceof String ? TYPE_STRING : TYPE_NONE;
	}

	public int getInt(String name) {
		Object v = items.get(name);
		return v instanceof Number n ? n.intValue() : 0;
	}

	public double getDouble(String name) {
		Object v = items.get(name);
		return v instanceof Number n ? n.doubleValue() : 0.0;
	}

	/** "" if absent, as the callers use the value without a null check */
	public String getString(String name) {
		Object v = items.get(name);
		return v == null ? "" : v.toString();
	}

	@Override
	public String toString() {
		return items.toString();
	}
}
