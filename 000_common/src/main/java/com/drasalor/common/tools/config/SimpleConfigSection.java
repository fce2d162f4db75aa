/*
 * Keeps the tag values of one section in a LinkedHashMap, so getTagNames lists tags in the order
 * they were first set; there are no sub sections.
 */
package com.drasalor.common.tools.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An in-memory section with tag values; sub sections are not supported (getSection gives null).
 */
public class SimpleConfigSection extends AbstractConfigSection {
	private final String name;
	private final Map<String, String> values = new LinkedHashMap<>();

	public SimpleConfigSection(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IConfigSection addSection(String sectionName) {
		// An unchecked exception, so callers get it even though the interface declares only
		// ComoException.
		throw new UnsupportedOperationException("A simple section has no sub sections.");
	}

	@Override
	public IConfigSection getSection(String sectionName) {
		return null;
	}

	@Override
	public IConfigSection[] getSections() {
		return new IConfigSection[0];
	}

	@Override
	public String[] getTagNames() {
		// A copy of the names; changing the array does not touch the map.
		return values.keySet().toArray(new String[0]);
	}

	@Override
	public String getValue(String tagName) {
		return values.get(tagName);
	}

	/** Sets the value; null removes the tag. */
	@Override
	public void setValue(String tagName, String value) {
		if (value == null) {
			values.remove(tagName);
		} else {
			values.put(tagName, value);
		}
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}
}
