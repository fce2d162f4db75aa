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
 * A CNFRoot object represents the root node of a central
 * configuration data hierarchy.
 * <p>The CNFRoot object provides only access to the configuration objects
 * of the central configuration data system.
 * 
 * @see CentralConfigMgr
 */
final class CNFRoot extends AbstractConfigSection implements IConfigSection {
	private final CentralConfigMgr cnfMgr;
	/** A cache for the configuration objects contained within this CNF root. */
	private Map configurationsCache = null;

	/**
	 * Creates a new configuration root object.
	 * 
	 * @param cnfMgr CentralConfigMgr instance to be used for operations on
	 * the configuration data hierarchy
	 */
	public CNFRoot(final CentralConfigMgr cnfMgr) {
		this.cnfMgr = cnfMgr;
		// Assigned first, then checked, so a null manager is rejected before any cache loads
		// through it.
		SafeGuard.notNull(cnfMgr, "CNF manager missing");
	}

	@Override
	public String getName() {
		// Fixed display name. It is not a key in the configuration storage.
		return "LAGO Central Configuration Root Node";
	}

	@Override
	public IConfigSection addSection(final String name)
			throws ComoException {
		// An existing name returns the cached configuration. Nothing is written to cnfMgr on add.
		final Object obj = configurationsCache().get(name);
		if (obj != null) {
			return (CNFConfiguration) obj;
		}
		final CNFConfiguration configuration = new CNFConfiguration(name, this,
				cnfMgr);
		configurationsCache().put(name, configuration);
		return configuration;
	}

	/**
	 * Triggers the central configuration manager to remove all
	 * configuration data under the given node name.
	 */
	public void removeSection(final String name) throws ComoException {
		// Storage is removed before the cache entry. If cnfMgr throws, the configuration stays
		// cached. Unknown names are ignored.
		final Object obj = configurationsCache().get(name);
		if (obj != null) {
			// The cached object's name equals the map key, because both come from the same name
			// when the entry is created.
			cnfMgr.removeConfiguration(((CNFConfiguration) obj).getName());
			configurationsCache().remove(name);
		}
	}

	@Override
	public IConfigSection getSection(final String name) {
		return (CNFConfiguration) configurationsCache().get(name);
	}

	@Override
	public IConfigSection[] getSections() {
		final Collection values = configurationsCache().values();
		return (IConfigSection[]) values.toArray(new IConfigSection[values
				.size()]);
	}

	@Override
	public String[] getTagNames() {
		return new String[0];
	}

	@Override
	public void setValue(final String tagName, final String value) {
		// no operation in CNF data model hierarchy
	}

	@Override
	public String getValue(final String tagName) {
		// no values within CNF tree
		return null;
	}

	private Map configurationsCache() {
		if (configurationsCache == null) {
			// Configuration names are loaded once, on first access. If a name repeats, the later
			// entry wins.
			final String[] configNames = cnfMgr.getConfigurationsNames();
			final CNFConfiguration[] configs = new CNFConfiguration[configNames.length];
			configurationsCache = HashMap.newHashMap(configNames.length);
			for (int i = 0; i < configs.length; i++) {
				configurationsCache.put(configNames[i],
						new CNFConfiguration(configNames[i], this, cnfMgr));
			}
		}
		return configurationsCache;
	}

	/**
	 * Checks the given path for CNF feasibility. At most two path elements
	 * (configuration and section) are allowed in the centralized
	 * configuration hierarchy.
	 * @param path to be checked
	 * @return the extracted path elements as array
	 */
	private String[] safeGetElements(final ConfigPath path) {
		SafeGuard.notNull(path, "Configuration path missing");
		final String[] elements = path.getElements();
		// Depth is capped at two elements: configuration, then section. A longer path throws.
		// Callers are expected to pass at least one element, since both branches below read
		// elements[0].
		if (elements.length > 2) { // configuration / section
			throw new RuntimeException("Path exceeds max. CNF path depth of 2:"
					+ path);
		}
		return elements;
	}

	public IConfigSection getSection(final ConfigPath path) {
		final String[] elements = safeGetElements(path);
		// One element resolves to a configuration. Two elements resolve to a section inside it, or
		// to null when the configuration does not exist.
		if (elements.length == 1) {
			return getSection(elements[0]);
		} else {
			final IConfigSection section = getSection(elements[0]);
			return section != null ? section.getSection(elements[1]) : null;
		}
	}

	public String getValue(final ConfigPath path) {
		// The caller's path is changed in place: its last element is removed. Example:
		// "cfg/sec/tag" reads tag "tag" from section cfg/sec. "cfg/tag" resolves to a
		// configuration, whose getValue always returns null. A one-element path returns null.
		final String tagName = path.getLastElement();
		path.removeLastElement();
		if (tagName == null || path.isEmpty()) {
			return null;
		}
		final IConfigSection section = getSection(path);
		return section != null ? section.getValue(tagName) : null;
	}

	public void setValue(final ConfigPath path, final String value) {
		// Trims the caller's path the same way as getValue. A missing tag name, an empty remaining
		// path, or an unknown section makes the write a silent no-op.
		final String tagName = path.getLastElement();
		path.removeLastElement();
		if (tagName == null || path.isEmpty()) {
			return;
		}
		final IConfigSection section = getSection(path);
		if (section != null) {
			section.setValue(tagName, value);
		}
	}
}
