package com.drasalor.lago.managers;

import com.drasalor.common.tools.config.AbstractConfigSection;
import com.drasalor.common.tools.config.ConfigPath;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A CNFSection represents a central configuration sub section.
 * <p>A CNFSection contains only tag objects.
 */
final class CNFSection extends AbstractConfigSection implements IConfigSection {
	/** The name of this configuration section. */
	private String sectionName = null;
	/** Central configuration manager to use for database accesses. */
	private final CentralConfigMgr cnfMgr;
	/** The cache for the tags of this configuration section. */
	private Map tagsCache = null;
	/** The configuration to which this configuration section belongs to. */
	private CNFConfiguration parentConfiguration = null;

	/**
	 * Creates a new CNF section object.
	 * 
	 * @param name of this configuration section
	 * @param parent the configuration to which this object belongs to
	 * @param cnfMgr configuration manager to be used for database accesses
	 */
	public CNFSection(final String name, final CNFConfiguration parent,
			final CentralConfigMgr cnfMgr) {
		this.sectionName = name;
		this.parentConfiguration = parent;
		this.cnfMgr = cnfMgr;

		// Assigned first, then checked. A blank name, or a missing parent or manager, is rejected.
		SafeGuard.notEmptyString(sectionName, "Missing section name");
		SafeGuard.notNull(parentConfiguration, "Parent configuration missing");
		SafeGuard.notNull(cnfMgr, "CNF manager missing");
	}

	@Override
	public String getName() {
		return sectionName;
	}

	/**
	 * Deep hierarchies are not supported by CNF hierarchy; a section
	 * must not contain sub sections.
	 */
	@Override
	public IConfigSection addSection(final String name)
			throws ComoException {
		// Sections cannot nest below a CNFSection. This always throws ACCESS_VIOLATION.
		throw createSectionAccessException();
	}

	/**
	 * Invalid operation in CNF hierarchy for sub sections.
	 *  
	 * @see IConfigSection#removeSection(java.lang.String)
	 */
	public void removeSection(final String name) throws ComoException {
		throw createSectionAccessException();
	}

	/**
	 * No section objects available beneath a CNFSection.
	 */
	@Override
	public IConfigSection getSection(final String name) {
		return null;
	}
	
	/** A configuration section does not contain any sections. */
	@Override
	public IConfigSection[] getSections() {
		return new IConfigSection[0];
	}

	@Override
	public String[] getTagNames() {
		// The first call loads the tags from cnfMgr.
		final Set names = tagsCache().keySet();
		return (String[]) names.toArray(new String[names.size()]);
	}

	@Override
	public void setValue(final String tagName, final String tagValue)
			throws RuntimeException {
		// The tag name must not be blank. A null value means the tag is deleted.
		SafeGuard.notEmptyString(tagName, "Tag name missing");
		final CNFTag newTag = new CNFTag(tagName, tagValue);
		// Storage is written before the cache. If cnfMgr throws, the cache keeps its old state.
		cnfMgr.setValue(parentConfiguration.getName(), getName(), newTag);
		if (tagValue != null) {
			tagsCache().put(tagName, newTag);
		} else { // tag has been deleted
			tagsCache().remove(tagName);
			// Removing the last tag removes this section from its configuration. That can in turn
			// remove the configuration from the root.
			if (tagsCache().isEmpty()) { // it was the last tag inside this section
				try {
					parentConfiguration.removeSection(sectionName);
				} catch (ComoException e) {
					// setValue declares no checked exception, so the ComoException is wrapped.
					throw new RuntimeException(e);
				}
			}
		}
	}

	@Override
	public String getValue(final String tagName) {
		// Returns null for an unknown tag, and for a tag deleted through setValue.
		final Object obj = tagsCache().get(tagName);
		return obj != null ? ((CNFTag) obj).getValue() : null;
	}

	private Map tagsCache() {
		if (tagsCache == null) {
			// Tags are loaded once, on first access, keyed by tag name. If a name repeats, the
			// later tag wins.
			final CNFTag[] tags = cnfMgr.getTags(parentConfiguration.getName(),
					sectionName);
			tagsCache = HashMap.newHashMap(tags.length);
			for (int i = 0; i < tags.length; i++) {
				tagsCache.put(tags[i].getName(), tags[i]);
			}
		}
		return tagsCache;
	}

	/**
	 * Creates a new access violation exception with no section
	 * objects being available beneath a CNF section.
	 * @return new comoexception instance
	 */
	private static ComoException createSectionAccessException() {
		// Each call builds a new exception instance.
		return new ComoException("A LAGO configuration section must not "
				+ "contain sub sections", ErrorType.ACCESS_VIOLATION);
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
