package com.drasalor.common.tools.types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;

/**
 * Properties with typed access. Lists are separated by ","; groups are keys of the form
 * "Group[name].key", maps keys of the form "Map[name]".
 */
public class CMProperties extends Properties implements Iterable<String> {
	private static final long serialVersionUID = 1L;

	public CMProperties() {
	}

	/** A copy of the other properties. */
	public CMProperties(Properties other) {
		putAll(other);
	}

	/** Properties from alternating keys and values, the form of toPropertyArray. */
	public static CMProperties of(String[] keysAndValues) {
		CMProperties result = new CMProperties();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			result.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		return result;
	}

	/** The property names. */
	@Override
	public java.util.Iterator<String> iterator() {
		return stringPropertyNames().iterator();
	}

	/** Alternating keys and values. */
	public String[] toPropertyArray() {
		List<String> result = new ArrayList<>();
		for (String key : stringPropertyNames()) {
			result.add(key);
			result.add(getProperty(key));
		}
		return result.toArray(new String[0]);
	}

	public String getRequiredProperty(String key) throws ComoException {
		String value = getProperty(key);
		if (value == null || value.isBlank()) {
			throw new ComoException("Property " + key + " is missing", ErrorType.CONFIGURATION_ERROR);
		}
		return value;
	}

	public boolean getBool(String key) {
		return getBool(key, false);
	}

	/** "true", "yes", "on" and "1" (any case) are true. */
	public boolean getBool(String key, boolean defaultValue) {
		String value = getProperty(key);
		if (value == null || value.isBlank()) {
			return defaultValue;
		}
		String v = value.trim().toLowerCase();
		return v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1");
	}

	public void setBool(String key, boolean value) {
		setProperty(key, Boolean.toString(value));
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defaultValue) {
		String value = getProperty(key);
		try {
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void setInt(String key, int value) {
		setProperty(key, Integer.toString(value));
	}

	/** The int list of the key; empty if it is not set. */
	public int[] getIntArray(String key) {
		return StringTools.stringToIntArray(getProperty(key));
	}

	public void setIntArray(String key, int[] values) {
		setProperty(key, StringTools.intArrayToString(values));
	}

	public List<String> getList(String key) {
		return getList(key, ",");
	}

	public List<String> getList(String key, String separator) {
		return new ArrayList<>(Arrays.asList(StringTools.stringToArray(getProperty(key), separator)));
	}

	/** The properties "group[name].key" as key/value properties. */
	public CMProperties getGroup(String group, String name) {
		String prefix = group + "[" + name + "].";
		CMProperties result = new CMProperties();
		for (String key : stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				result.setProperty(key.substring(prefix.length()), getProperty(key));
			}
		}
		return result;
	}

	/** The properties "map[name]" as map from name to value. */
	public Map<String, String> getMap(String map) {
		String prefix = map + "[";
		Map<String, String> result = new LinkedHashMap<>();
		for (String key : stringPropertyNames()) {
			if (key.startsWith(prefix) && key.endsWith("]")) {
				result.put(key.substring(prefix.length(), key.length() - 1), getProperty(key));
			}
		}
		return result;
	}
}
