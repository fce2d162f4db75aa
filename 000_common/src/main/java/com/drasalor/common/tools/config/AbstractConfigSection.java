package com.drasalor.common.tools.config;

/**
 * Base of config sections: typed access built on getValue.
 */
public abstract class AbstractConfigSection implements IConfigSection {

	@Override
	public Boolean getBoolean(String tagName) {
		String value = getValue(tagName);
		return value == null || value.isBlank() ? null : ConfigTool.readBool(value, false);
	}

	@Override
	public String toString() {
		return getName();
	}
}
