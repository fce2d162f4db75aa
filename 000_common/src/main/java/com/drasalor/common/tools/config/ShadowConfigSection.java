/*
 * Layers two config sections: reads ask the primary first and fall back to the shadow, tag and
 * section names are merged, and writes go to the primary or, without one, to the shadow. Sub
 * sections found on both sides are wrapped in a new shadow section, so the lookup order carries
 * down the tree.
 */
package com.drasalor.common.tools.config;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * A section whose values come from the primary section and, where it has none, from the shadow
 * section (e.g. an import configuration over the central configuration). Either may be null.
 * Changes go to the primary section.
 */
public class ShadowConfigSection extends AbstractConfigSection {
	private final IConfigSection primary;
	private final IConfigSection shadow;

	public ShadowConfigSection(IConfigSection primary, IConfigSection shadow) {
		this.primary = primary;
		this.shadow = shadow;
	}

	@Override
	public String getName() {
		return primary != null ? primary.getName() : shadow.getName();
	}

	@Override
	public IConfigSection addSection(String name) throws ComoException {
		return (primary != null ? primary : shadow).addSection(name);
	}

	@Override
	public IConfigSection getSection(String name) {
		IConfigSection p = primary != null ? primary.getSection(name) : null;
		IConfigSection s = shadow != null ? shadow.getSection(name) : null;
		// When only one side has the section it is returned as is; wrapping is needed only when
		// both have it.
		if (p == null || s == null) {
			return p != null ? p : s;
		}
		return new ShadowConfigSection(p, s);
	}

	@Override
	public IConfigSection[] getSections() {
		Map<String, IConfigSection> sections = new LinkedHashMap<>();
		for (IConfigSection source : new IConfigSection[] { primary, shadow }) {
			if (source != null) {
				for (IConfigSection section : source.getSections()) {
					// putIfAbsent keeps the first name seen, so primary sections come first, and
					// getSection merges a section found on both sides.
					sections.putIfAbsent(section.getName(), getSection(section.getName()));
				}
			}
		}
		return sections.values().toArray(new IConfigSection[0]);
	}

	@Override
	public String[] getTagNames() {
		Set<String> names = new LinkedHashSet<>();
		for (IConfigSection source : new IConfigSection[] { primary, shadow }) {
			if (source != null) {
				for (String name : source.getTagNames()) {
					names.add(name);
				}
			}
		}
		return names.toArray(new String[0]);
	}

	@Override
	public String getValue(String tagName) {
		String value = primary != null ? primary.getValue(tagName) : null;
		// Only a null primary value falls back to the shadow; an empty string set in the primary
		// hides the shadow value.
		return value != null ? value : shadow != null ? shadow.getValue(tagName) : null;
	}

	@Override
	public void setValue(String tagName, String value) {
		(primary != null ? primary : shadow).setValue(tagName, value);
	}
}
