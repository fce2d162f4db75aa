package com.drasalor.lago.lfc.interaction.propertyeditor.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The configuration split into {@link PropertiesGroupConfig}.
 */
class DefaultModelConfiguration implements IModelConfiguration {
    /** The id of the model configured. */
    private final String modelId;
    /** The {@link PropertiesGroupConfig} as a map having the id as key. */
    private final Map<String, PropertiesGroupConfig> configs;

    /**
     * Creates a new "empty" configuration for a given modelId.
     *
     * @param modelId the id of the model; must not be <code>null</code>, denotes
     *                which model the configuration should be valid for
     */
    DefaultModelConfiguration(String modelId) {
        this.modelId = modelId;
        // LinkedHashMap keeps groups in insertion order, which getAllGroups exposes. Replacing an
        // existing id keeps its original position.
        configs = new LinkedHashMap<>();
    }

    @Override
    public String getModelId() {
        return modelId;
    }

    @Override
    public List<String> getAllGroups() {
        // This returns a copy, so callers cannot change the stored order or content.
        return new ArrayList<>(configs.keySet());
    }

    @Override
    public PropertiesGroupConfig getGroupConfiguration(String groupId) {
        // Returns null for an unknown group id.
        return configs.get(groupId);
    }

    @Override
    public void setGroupConfiguration(PropertiesGroupConfig groupConfiguration) {
        // Keyed by the group's id, so a config with an existing id replaces the old one.
        configs.put(groupConfiguration.getId(), groupConfiguration);
    }

    @Override
    public String toString() {
        StringBuilder retval = new StringBuilder("ModelConfiguration [modelId=" + modelId + "]");
        for (String groupId : configs.keySet()) {
            PropertiesGroupConfig groupConfig = configs.get(groupId);
            retval.append('\n');
            retval.append(groupConfig.toString());
        }
        return retval.toString();
    }
}
