package com.drasalor.lago.lfc.interaction.propertyeditor.config;

import java.util.List;

/**
 * The configuration of the model and the properties groups represented by the
 * model.
 * 
 * 
 */
public interface IModelConfiguration {
    /**
     * getter id of model configured.
     * @return id of model configured
     */
    String getModelId();

    /**
     * Returns the list of all properties group IDs, in the originally configured placing.
     * @return the list of all properties group IDs, in the originally configured placing.
     */
    List<String> getAllGroups();

    /**
     * Returns the configuration for the properties group with the given id.
     * @param propertiesGroupId the group id
     * @return the configuration for the properties group with the given id, if any.
     */
    PropertiesGroupConfig getGroupConfiguration(String propertiesGroupId);

    /**
     * Adds a configuration for a properties group or overwrites an exiting configuration for the
     * properties group with the ID denoted by the {@link PropertiesGroupConfig#getId()}.
     * @param groupConfiguration the configuration to add or overwrite the existing one.
     */
    void setGroupConfiguration(PropertiesGroupConfig groupConfiguration);
}
