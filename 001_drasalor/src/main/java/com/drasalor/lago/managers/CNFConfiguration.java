package com.drasalor.lago.managers;

import com.drasalor.common.tools.config.AbstractConfigSection;
import com.drasalor.common.tools.config.ConfigPath;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A CNFConfiguration represents a central configuration object.
 * <p>A CNFConfiguration object contains only section objects.
 */
final class CNFConfiguration extends AbstractConfigSection implements
		IConfigSection {
	private final String configurationName;
	private final CentralConfigMgr cnfMgr;
	/** A cache for the configuration sections contained within a configuration. */
	private Map sectionsCache = null;
	/** The root object to which this configuration object belongs to. */
	private final CNFRoot configurationRoot;

	/**
	 * Creates a new CNF configuration object.
	 * 
	 * @param name name of the configuration object
	 * @param parent parent root objects to which this configuration object
	 * has to be added
	 * @param cnfMgr CNF Manager instance to use for database accesses
	 */
	public CNFConfiguration(final String name, final CNFRoot parent,
			final CentralConfigMgr cnfMgr) {
		this.configurationName = name;
		this.configurationRoot = parent;
		this.cnfMgr = cnfMgr;

		// Fields are assigned first and checked afterwards. A blank name, or a missing root or
		// manager, is rejected before the object is used.
		SafeGuard.notEmptyString(configurationName,
				"Configuration section name");
		SafeGuard.notNull(configurationRoot, "Configuration root missing");
		SafeGuard.notNull(cnfMgr, "CNF manager missing");
	}

	@Override
	public String getName() {
		return configurationName;
	}

	@Override
	public IConfigSection addSection(final String name) throws ComoException {
		// An existing name returns the section already cached, so one name never gets two
		// CNFSection objects. Adding only registers the section in the cache; cnfMgr is not called
		// here.
		final Object obj = sectionsCache().get(name);
		if (obj != null) {
			return (IConfigSection) obj;
		}
		final CNFSection section = new CNFSection(name, this, cnfMgr);
		sectionsCache().put(name, section);
		return section;
	}

	/**
	 * After removing a section from the cnf storage, we have to remove
	 * the configuration section from the parent configuration root, if
	 * no section is left.
	 * @see IConfigSection#removeSection(java.lang.String)
	 */
	public void removeSection(final String name) throws ComoException {
		final Object obj = sectionsCache().get(name);
		if (obj != null) {
			// Storage is changed before the cache. If cnfMgr throws, the section stays cached.
			// Unknown names are ignored.
			cnfMgr.removeSection(configurationName, name);
			sectionsCache().remove(name);
			// Once the last section is gone, this configuration removes itself from the root, so
			// the root never lists an empty configuration.
			if (sectionsCache().isEmpty()) {
				configurationRoot.removeSection(configurationName);
			}
		}
	}

	@Override
	public IConfigSection getSection(final String name) {
		// Returns null for an unknown name.
		return (CNFSection) sectionsCache().get(name);
	}

	@Override
	public IConfigSection[] getSections() {
		final Collection values = sectionsCache().values();
		// Order follows HashMap iteration and is unspecified.
		return (IConfigSection[]) values.toArray(new IConfigSection[values
				.size()]);
	}

	@Override
	public String[] getTagNames() {
		// A configuration holds only sections, never tags.
		return new String[0];
	}

	@Override
	public void setValue(final String tagName, final String value) {
		// no operation in CNF data model hierarchy
	}

	@Override
	public String getValue(final String tagName) {
		// no value available for a CNF hierarchy tag
		return null;
	}

	/**
	 * Initializes and returns the cache of contained configuration sections.
	 * 
	 * @return a map containing the sections of this configuration object
	 */
	private Map sectionsCache() {
		// Section names are read from cnfMgr only on first access. After that, the map changes
		// only through addSection and removeSection here. If a name repeats, the later entry
		// replaces the earlier one.
		if (sectionsCache == null) {
			final String[] sectionNames = cnfMgr
					.getSectionNames(configurationName);
			final CNFSection[] sections = new CNFSection[sectionNames.length];
			sectionsCache = HashMap.newHashMap(sectionNames.length);
			for (int i = 0; i < sections.length; i++) {
				sectionsCache.put(sectionNames[i], new CNFSection(
						sectionNames[i], this, cnfMgr));
			}
		}
		return sectionsCache;
	}

	public IConfigSection getSection(final ConfigPath path) {
		throw new RuntimeException("Not implemented yet.");
	}

	public String getValue(final ConfigPath path) {
		throw new RuntimeException("Not implemented yet.");
	}

	public void setValue(final ConfigPath path, final String value) {
		throw new RuntimeException("Not implemented yet.");
	}

}
