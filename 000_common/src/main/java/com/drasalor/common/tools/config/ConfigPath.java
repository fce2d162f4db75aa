/*
 * Holds a configuration path as a list of element names split at "/"; empty pieces are dropped, so
 * "a//b/" and "/a/b" both give [a, b]. append builds a new path, while removeLastElement changes
 * this one in place.
 */
package com.drasalor.common.tools.config;

import java.util.ArrayList;
import java.util.List;

/**
 * A path of configuration elements, written "configuration/section/tag".
 */
public class ConfigPath {
	private final List<String> elements;

	public ConfigPath(String path) {
		this.elements = new ArrayList<>();
		if (path != null) {
			for (String e : path.split("/")) {
				if (!e.isEmpty()) {
					elements.add(e);
				}
			}
		}
	}

	/**
	 * Takes the list without copying it; only append calls this, with a fresh list.
	 */
	private ConfigPath(List<String> elements) {
		this.elements = elements;
	}

	public String[] getElements() {
		return elements.toArray(new String[0]);
	}

	/** A new path with the element added. */
	public ConfigPath append(String element) {
		List<String> e = new ArrayList<>(elements);
		e.add(element);
		return new ConfigPath(e);
	}

	public String getLastElement() {
		return elements.isEmpty() ? null : elements.get(elements.size() - 1);
	}

	public void removeLastElement() {
		if (!elements.isEmpty()) {
			elements.remove(elements.size() - 1);
		}
	}

	public boolean isEmpty() {
		return elements.isEmpty();
	}

	/** True if the path begins with the given elements. */
	public boolean startsWith(List<String> prefix) {
		// A prefix longer than the path gives false before subList could throw; an empty prefix
		// always matches.
		return prefix.size() <= elements.size() && elements.subList(0, prefix.size()).equals(prefix);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ConfigPath other && elements.equals(other.elements);
	}

	@Override
	public int hashCode() {
		return elements.hashCode();
	}

	@Override
	public String toString() {
		return String.join("/", elements);
	}
}
