/*
 * Presents data from an IDataProvider as a read-only config tree of three levels. The root lists
 * configuration names, a configuration lists its section names, and a section holds tags and
 * values. Child nodes are built anew on every lookup and hold only their level, name and parent,
 * so every call queries the provider again. Provider errors are logged and turned into null or
 * empty results.
 */
package com.drasalor.lago.lfc.centralconfig;

import com.drasalor.common.tools.config.AbstractConfigSection;
import com.drasalor.common.tools.config.ConfigPath;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.ILog;

import java.util.Arrays;
import java.util.List;

class DataProviderConfigSection extends AbstractConfigSection implements IConfigSection {
	/**
	 * ROOT children are configurations and CONFIGURATION children are sections; SECTION nodes have
	 * no children, only tags.
	 */
	private enum Level {
		ROOT, CONFIGURATION, SECTION
	}

	private final IDataProvider data;
	private final ILog logger;
	private final Level level;
	/**
	 * A SECTION node takes its configuration name from this parent, so it must be built with its
	 * CONFIGURATION parent.
	 */
	private final DataProviderConfigSection parent;
	private final String name;

	private DataProviderConfigSection(final IDataProvider data, final ILog logger, final Level level, final DataProviderConfigSection parent, final String name) {
		this.data = data;
		this.logger = logger;
		this.level = level;
		this.parent = parent;
		this.name = name;
	}

	DataProviderConfigSection(final ILog logger, final IDataProvider data) {
		this.data = data;
		this.logger = logger;
		this.level = Level.ROOT;
		this.parent = null;
		this.name = "Configuration";
	}

	@Override
	public IConfigSection addSection(final String name) throws ComoException {
		return this;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IConfigSection getSection(final String name) {
		IConfigSection section = null;

		final List<String> names = getNextLevelSectionNames();
		final Level nextLevel = getNextLevel();

		// Yields null when the name is not a child here, when the provider failed, or at SECTION
		// level.
		if (names != null && nextLevel != null) {
			if (names.contains(name)) {
				section = new DataProviderConfigSection(data, logger, nextLevel, this, name);
			}
		}

		return section;
	}

	/**
	 * Treats every path element as a section, so a path of three elements goes past SECTION level
	 * and yields null, as does an empty path.
	 */
	public IConfigSection getSection(final ConfigPath path) {
		final String[] elements = path.getElements();
		final IConfigSection section = getSectionImpl(elements, elements.length);
		return section;
	}

	@Override
	public IConfigSection[] getSections() {
		IConfigSection[] sections;

		final List<String> names = getNextLevelSectionNames();
		final Level nextLevel = getNextLevel();

		if (names != null && nextLevel != null) {
			sections = new IConfigSection[names.size()];

			for (int i = 0, count = names.size(); i < count; i++) {
				sections[i] = new DataProviderConfigSection(data, logger, nextLevel, this, names.get(i));
			}
		} else {
			sections = new IConfigSection[0];
		}

		return sections;
	}

	@Override
	public String[] getTagNames() {
		String[] tagNames = new String[0];
		try {
			// Only SECTION nodes have tags; other levels return an empty array.
			if (level == Level.SECTION) {
				tagNames = data.getTags(parent.name, name);
			}
		} catch (final ComoException e) {
			logger.error(e);
		}
		return tagNames;
	}

	@Override
	public String getValue(final String tagName) {
		String value = null;
		try {
			if (level == Level.SECTION) {
				value = data.getValue(parent.name, name, tagName);
			}
		} catch (final ComoException e) {
			logger.error(e);
		}
		return value;
	}

	public String getValue(final ConfigPath path) {
		final String[] elements = path.getElements();
		// All elements but the last name sections, and the last one names the tag. For A/B/t this
		// resolves configuration A and section B, then calls data.getValue("A", "B", "t"). A path
		// with fewer than two elements finds no section, so the result is null and elements is not
		// indexed.
		final IConfigSection section = getSectionImpl(elements, elements.length - 1);
		String value = null;
		if (section != null) {
			value = section.getValue(elements[elements.length - 1]);
		}
		return value;
	}

	public void removeSection(final String name) throws ComoException {
		// not implemented
	}

	@Override
	public void setValue(final String tagName, final String value) {
		// not implemented
	}

	public void setValue(final ConfigPath path, final String value) {
		// not implemented
	}

	/**
	 * Walks down from this node one element at a time and stops with null as soon as a step finds
	 * no child.
	 */
	private IConfigSection getSectionImpl(final String[] pathElements, final int length) {
		IConfigSection section = null;

		if (pathElements != null && length > 0) {
			section = getSection(pathElements[0]);

			for (int i = 1; i < length && section != null; i++) {
				section = section.getSection(pathElements[i]);
			}
		}

		return section;
	}

	/**
	 * Returns null at SECTION level or when the provider throws, and callers treat that as having
	 * no children.
	 */
	private List<String> getNextLevelSectionNames() {
		List<String> names = null;
		try {
			if (level == Level.ROOT) {
				names = Arrays.asList(data.getConfigurationNames());
			} else if (level == Level.CONFIGURATION) {
				names = Arrays.asList(data.getSectionNames(name));
			}
		} catch (final ComoException e) {
			logger.error(e);
		}
		return names;
	}

	private Level getNextLevel() {
		Level nextLevel = null;

		if (level == Level.ROOT) {
			nextLevel = Level.CONFIGURATION;
		} else if (level == Level.CONFIGURATION) {
			nextLevel = Level.SECTION;
		}

		return nextLevel;
	}
}
