/*
 * Defines reads and writes of central configuration values addressed by configuration, section and
 * tag, plus typed getters and setters and a few named settings. Tag bundles such an address with a
 * typed default. The default methods build defaulted reads on top of the abstract getValue.
 */
package com.drasalor.lago.lfc.centralconfig;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.copyfieldsettings.CopyFieldSettings;

public interface IAccessor {
	/**
	 * Immutable address of one configuration value, together with the value to use when it is
	 * empty or cannot be read.
	 */
	class Tag<T> {
		final public String configuration;
		final public String section;
		final public String tag;

		final public T defaultValue;

		public Tag(final String configuration, final String section, final String tag, final T defaultValue) {
			this.configuration = configuration;
			this.section = section;
			this.tag = tag;
			this.defaultValue = defaultValue;
		}

		@Override
		public String toString() {
			return "Tag [configuration=" + configuration + ", section=" + section + ", tag=" + tag + ", defaultValue=" + defaultValue + "]";
		}

	}

	String[] getConfig(String configuration) throws ComoException;

	String[] getConfigurationNames() throws ComoException;

	String[] getSectionNames(String configuration) throws ComoException;

	boolean getBooleanValue(final Tag<Boolean> tag);

	/**
	 * Relies on getValue never returning null. An empty result or a ComoException both yield
	 * tag.defaultValue, and the exception is logged instead of thrown.
	 */
	default String getStringValue(final Tag<String> tag) {
		try {
			final String result = getValue(tag.configuration, tag.section, tag.tag);

			return result.isEmpty() ? tag.defaultValue : result;
		} catch (final ComoException e) {
			Logger.APPLICATION.error("Not able to read " + tag.toString(), e);
			return tag.defaultValue;
		}
	}

	boolean getBooleanValue(String configuration, String section, String tag, boolean defaultValue)
			throws ComoException;

	int getIntValue(String configuration, String section, String tag, int defaultValue)
			throws ComoException;

	/**
	 * Declared non-null, so implementations must not return null; the default readers test only
	 * for emptiness.
	 */
	@NonNull
	String getValue(String configuration, String section, String tag) throws ComoException;

	/**
	 * Falls back to defaultValue when the stored value is empty by StringTools.isEmpty; exceptions
	 * from getValue propagate.
	 */
	@NonNull
	default String getValue(final String configuration, final String section, final String tag,
			final String defaultValue) throws ComoException {
		final String value = getValue(configuration, section, tag);
		return StringTools.isEmpty(value) ? defaultValue : value;
	}

	void setBooleanValue(String configuration, String section, String tag, boolean value) throws ComoException;

	void setBooleanValue(Tag tag, boolean value) throws ComoException;

	void setIntValue(String configuration, String section, String tag, int value) throws ComoException;

	void setValue(String configuration, String section, String tag, String value) throws ComoException;

	String[] getTags(String configuration, String section) throws ComoException;

	void deleteConfiguration(String configuration) throws ComoException;

	void deleteSection(String configuration, String section) throws ComoException;

	void deleteTag(String configuration, String section, String tag) throws ComoException;

	String getCustomer() throws ComoException;

	CopyFieldSettings getCopyFieldSettings() throws ComoException;

	boolean getUpdateDoneCatalogsSetting() throws ComoException;

	boolean isClustersOn() throws ComoException;

	boolean isGlobalElementWorkflow() throws ComoException;

	void clear();

}
