package com.drasalor.lago.lfc.interaction.config;

import java.util.List;

/**
 * Gives the settings for each group registered in the configuration.
 */
public interface IModelConfiguration {
	
	/**
	 * @return all groups that are registered in this configuration
	 */
	List<String> getAllGroups();
	
	
	
	/**
	 * Returns the configuration of the given group
	 * @param groupId the id of the group
	 */
	PropertiesGroupConfig getGroupConfiguration(String groupId);

}
