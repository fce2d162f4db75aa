package com.drasalor.lago.lfc.interaction.propertyeditor.config;

/**
 * Implemented by observers which want to be notified whenever the configuration
 * was changed.
 * 
 * 
 */
public interface ModelConfigurationListener {
    /**
     * Signals the model being changed.
     * @param event the referring data instance
     */
    void modelChanged(ModelConfigurationAccessor.StructuredDataConfiguration event);
}
