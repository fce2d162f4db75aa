package com.drasalor.common.tools.config;

/**
 * Reading typed values from configuration text: booleans ("true", "yes", "y", "on", "1" are true,
 * any case), ints and ","-separated lists; unset or unreadable values give the default.
 */
public class ConfigTool {
	private static final String LIST_SEPARATOR = ",";

	private ConfigTool() {
	}

	public static boolean readBool(String value, boolean defaultValue) {
		if (value == null || value.isBlank()) {
			return defaultValue;
		}
		String v = value.trim().toLowerCase();
		if (v.equals("true") || v.equals("yes") || v.equals("y") || v.equals("on") || v.equals("1")) {
			return true;
		}
		if (v.equals("false") || v.equals("no") || v.equals("n") || v.equals("off") || v.equals("0")) {
			return false;
		}
		return defaultValue;
	}

	public static Boolean readBool(String value, Boolean defaultValue) {
		if (value == null || value.isBlank()) {
			return defaultValue;
		}
		return readBool(value, defaultValue != null && defaultValue);
	}

	public static boolean readBool(IConfigSection section, String tagName, boolean defaultValue) {
		return readBool(section != null ? section.getValue(tagName) : null, defaultValue);
	}

	public static int readInt(String value, int defaultValue) {
		try {
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static int readInt(IConfigSection section, String tagName, int defaultValue) {
		return readInt(section != null ? section.getValue(tagName) : null, defaultValue);
	}

	public static String readString(IConfigSection section, String tagName, String defaultValue) {
		String value = section != null ? section.getValue(tagName) : null;
		return value != null ? value : defaultValue;
	}

	/** The trimmed items of a ","-separated list; empty for null or blank. */
	public static String[] readList(String value) {
		if (value == null || value.isBlank()) {
			return new String[0];
		}
		String[] items = value.split(LIST_SEPARATOR);
		for (int i = 0; i < items.length; i++) {
			items[i] = items[i].trim();
		}
		return items;
	}

	public static String getString(boolean value) {
		return Boolean.toString(value);
	}

	public static String getString(int value) {
		return Integer.toString(value);
	}

	/** The ","-separated list, the form readList reads. */
	public static String getString(String[] values) {
		return String.join(LIST_SEPARATOR, values);
	}
}
