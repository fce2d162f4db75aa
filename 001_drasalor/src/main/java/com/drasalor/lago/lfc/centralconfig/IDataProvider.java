/*
 * Defines the storage behind the configuration tree, where values are reached by configuration,
 * then section, then tag. It lists, reads, writes and deletes at those levels.
 */
package com.drasalor.lago.lfc.centralconfig;

import com.drasalor.common.tools.exceptions.ComoException;

public interface IDataProvider {
	String[] getAll() throws ComoException;

	String[] getConfig(String configurationName) throws ComoException;

	String[] getConfigurationNames() throws ComoException;

	String[] getSectionNames(String configurationName) throws ComoException;

	String[] getTags(String configurationName, String sectionName) throws ComoException;

	void deleteConfiguration(String configurationName) throws ComoException;

	void deleteSection(String configurationName, String sectionName) throws ComoException;

	void deleteTag(String configurationName, String sectionName, String tagName) throws ComoException;

	void setValue(String configurationName, String sectionName, String tagName, String value) throws ComoException;

	/**
	 * DataProviderConfigSection calls this only for SECTION nodes, passing the parent
	 * configuration name and the section name.
	 */
	String getValue(String configurationName, String sectionName, String tagName) throws ComoException;

	void clear();
}
