package com.drasalor.lago.lfc.layout.model;

/**
 * These are the kinds of change carried in LayoutModelEvent.type.
 */
public enum LayoutModelEventType {

    /**
     * The model has been stored in the database.
     */
    MODEL_STORED_IN_DB, 
    
    /**
     * The content of a component has been updated.
     */
    COMPONENT_CONTENT_UPDATED
}
