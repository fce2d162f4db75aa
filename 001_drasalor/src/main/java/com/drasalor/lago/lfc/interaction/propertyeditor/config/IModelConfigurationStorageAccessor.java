package com.drasalor.lago.lfc.interaction.propertyeditor.config;

/**
 * Description: Interface for accessor to persistent model configuration
 * storage.
 * 
 */
public interface IModelConfigurationStorageAccessor {
    /**
     * get as string from storage identified by application.
     *
     * @param application of configaration
     * @return String configuration
     */
    String readConfiguration(final String application);

    /**
     * write configuration to storage identified by application.
     * 
     * @param application of configuration
     * @param data string data of configuration
     */
    void writeConfiguration(String application, byte[] data);
}
