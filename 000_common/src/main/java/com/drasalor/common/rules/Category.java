package com.drasalor.common.rules;

/**
 * A named category of rules.
 */
public class Category {
	private final String name;

	public Category(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
