/*
 * Wraps another IAccessor and binds it to one configuration and section, with an optional fallback
 * section. The short getValue, getIntValue and getBooleanValue forms read the own section first.
 * When that value is empty they try the default section, then the caller's default. Every method
 * taking a full configuration, section and tag address forwards to the wrapped accessor without
 * that fallback.
 */
package com.drasalor.lago.lfc.centralconfig;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.copyfieldsettings.CopyFieldSettings;

public class SectionAccessor implements IAccessor {
	/**
	 * All reads and writes end here; this class stores no values itself.
	 */
	final private IAccessor accessor;
	private String configurationName;
	private String sectionName;
	private String defaultSectionName;

	public SectionAccessor(final IAccessor accessor, final String configurationName, final String sectionName) {
		this(accessor, configurationName, sectionName, null);
	}

	/**
	 * Order matters: setDefaultSectionName compares against sectionName, which must already be set
	 * and non-null.
	 */
	public SectionAccessor(final IAccessor accessor, final String configurationName, final String sectionName,
			final String defaultSectionName) {
		this.accessor = accessor;
		setConfigurationName(configurationName);
		setSectionName(sectionName);
		setDefaultSectionName(defaultSectionName);
	}

	public String getConfigurationName() {
		return configurationName;
	}

	public void setConfigurationName(final String configurationName) {
		SafeGuard.notNull(configurationName);
		this.configurationName = configurationName;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(final String sectionName) {
		SafeGuard.notNull(sectionName);
		this.sectionName = sectionName;
	}

	public String getDefaultSectionName() {
		return defaultSectionName;
	}

	/**
	 * A default equal to the own section is dropped, so the same section is never queried twice.
	 * This check runs only here; changing sectionName later does not repeat it.
	 */
	public void setDefaultSectionName(final String defaultSectionName) {
		this.defaultSectionName = defaultSectionName;

		if (sectionName.equals(this.defaultSectionName)) {
			this.defaultSectionName = null;
		}
	}

	/**
	 * Example: own section empty and default section holding "7" gives "7"; both empty gives
	 * defaultValue. Emptiness is judged by StringTools.isEmpty.
	 */
	public String getValue(final String tag, final String defaultValue) throws ComoException {
		String value = getValue(configurationName, sectionName, tag);

		if (StringTools.isEmpty(value) && defaultSectionName != null) {
			value = getValue(configurationName, defaultSectionName, tag);
		}

		if (StringTools.isEmpty(value)) {
			value = defaultValue;
		}

		return value;
	}

	/**
	 * Writes only to the own section, never to the default section, even when a read would have
	 * found the value there.
	 */
	public void setValue(final String tag, final String value) throws ComoException {
		setValue(configurationName, sectionName, tag, value);
	}

	/**
	 * Passes null so the string lookup adds no default of its own; conversion and defaulting are
	 * left to ConfigTool.readInt.
	 */
	public int getIntValue(final String tag, final int defaultValue) throws ComoException {
		final String value = getValue(tag, null);
		return ConfigTool.readInt(value, defaultValue);
	}

	public boolean getBooleanValue(final String tag, final boolean defaultValue) throws ComoException {
		final String value = getValue(tag, null);
		return ConfigTool.readBool(value, defaultValue);
	}

	/**
	 * Uses only tag.tag, so the tag's configuration and section give way to this accessor's own,
	 * with the default section as fallback. Read errors are logged and give tag.defaultValue.
	 */
	@Override
	public boolean getBooleanValue(final Tag<Boolean> tag) {
		try {
			final String value = getValue(tag.tag, null);
			return ConfigTool.readBool(value, tag.defaultValue);
		} catch (final ComoException e) {
			Logger.APPLICATION.error("Not able to read " + tag.toString(), e);
			return tag.defaultValue;
		}
	}

	@Override
	public String[] getConfig(final String configuration) throws ComoException {
		return accessor.getConfig(configuration);
	}

	@Override
	public String[] getConfigurationNames() throws ComoException {
		return accessor.getConfigurationNames();
	}

	@Override
	public String[] getSectionNames(final String configuration) throws ComoException {
		return accessor.getSectionNames(configuration);
	}

	@Override
	public boolean getBooleanValue(final String configuration, final String section, final String tag,
			final boolean defaultValue) throws ComoException {
		return accessor.getBooleanValue(configuration, section, tag, defaultValue);
	}

	@Override
	public int getIntValue(final String configuration, final String section, final String tag, final int defaultValue)
			throws ComoException {
		return accessor.getIntValue(configuration, section, tag, defaultValue);
	}

	/**
	 * No fallback to the default section here; the address is passed through unchanged.
	 */
	@Override
	public String getValue(final String configuration, final String section, final String tag) throws ComoException {
		return accessor.getValue(configuration, section, tag);
	}

	/**
	 * An empty stored value yields defaultValue, and the default section is not consulted.
	 */
	@Override
	public String getValue(final String configuration, final String section, final String tag,
			final String defaultValue) throws ComoException {
		String value = getValue(configuration, section, tag);

		if (StringTools.isEmpty(value)) {
			value = defaultValue;
		}

		return value;
	}

	@Override
	public void setBooleanValue(final String configuration, final String section, final String tag, final boolean value)
			throws ComoException {
		accessor.setBooleanValue(configuration, section, tag, value);
	}

	/**
	 * Unlike the Tag reader, this uses the tag's full address rather than this accessor's
	 * configuration and section.
	 */
	@Override
	public void setBooleanValue(final IAccessor.Tag tag, final boolean value) throws ComoException {
		accessor.setBooleanValue(tag.configuration, tag.section, tag.tag, value);
	}

	@Override
	public void setIntValue(final String configuration, final String section, final String tag, final int value)
			throws ComoException {
		accessor.setIntValue(configuration, section, tag, value);
	}

	@Override
	public void setValue(final String configuration, final String section, final String tag, final String value)
			throws ComoException {
		accessor.setValue(configuration, section, tag, value);
	}

	@Override
	public String[] getTags(final String configuration, final String section) throws ComoException {
		return accessor.getTags(configuration, section);
	}

	@Override
	public void deleteConfiguration(final String configuration) throws ComoException {
		accessor.deleteConfiguration(configuration);
	}

	@Override
	public void deleteSection(final String configuration, final String section) throws ComoException {
		accessor.deleteSection(configuration, section);
	}

	@Override
	public void deleteTag(final String configuration, final String section, final String tag) throws ComoException {
		accessor.deleteTag(configuration, section, tag);
	}

	@Override
	public String getCustomer() throws ComoException {
		return accessor.getCustomer();
	}

	@Override
	public CopyFieldSettings getCopyFieldSettings() throws ComoException {
		return accessor.getCopyFieldSettings();
	}

	@Override
	public boolean getUpdateDoneCatalogsSetting() throws ComoException {
		return accessor.getUpdateDoneCatalogsSetting();
	}

	@Override
	public boolean isClustersOn() throws ComoException {
		return accessor.isClustersOn();
	}

	@Override
	public boolean isGlobalElementWorkflow() throws ComoException {
		return accessor.isGlobalElementWorkflow();
	}

	/**
	 * Forwards to the wrapped accessor; the names held here are left unchanged.
	 */
	@Override
	public void clear() {
		accessor.clear();
	}
}
