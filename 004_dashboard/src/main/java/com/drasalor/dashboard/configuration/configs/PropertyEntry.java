/*
 * Binds a property key to the setter that stores its value: setValue trims non-null text, keeps it
 * as this entry's value and passes the same text to the setter, null included.
 */
package com.drasalor.dashboard.configuration.configs;

import java.util.function.Consumer;

public class PropertyEntry {
	private final String name;

	private final Consumer<String> setter;

	private String value;

	public PropertyEntry(final String name, final Consumer<String> setter) {
		this.name = name;
		this.setter = setter;
	}

	public void setValue(String value) {
		this.value = value;
		if (this.value != null)
			this.value = this.value.trim();
		setter.accept(this.value);
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public Consumer<String> getSetter() {
		return setter;
	}

}
