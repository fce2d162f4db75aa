/*
 * Reads a Properties object through ConfigTool, so lists and booleans parse as in config sections;
 * a missing key arrives as null and gives the default or an empty list.
 */
package com.drasalor.common.tools.config;

import java.util.Properties;

/**
 * Typed reading of plugin properties.
 */
public class PropertiesConfig {
	private final Properties properties;

	public PropertiesConfig(Properties properties) {
		this.properties = properties;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	/** The ","-separated list of the key. */
	public String[] getList(String key) {
		return ConfigTool.readList(properties.getProperty(key));
	}

	public boolean readBool(String key, boolean defaultValue) {
		return ConfigTool.readBool(properties.getProperty(key), defaultValue);
	}
}
