package com.drasalor.netix.component.canvas.core.controller;

/**
 * Implemented by the model. Objects keep only this interface, so they can report changes without
 * knowing the concrete model class.
 */
public interface INxCanvasModel {

    /**
     * Notify the model that an object was changed.
     * 
     * Called from within canvas objects when they need to inform the model about modifications. 
     * Adds a "object changed" operation to the list of the model.
     * 
     * @param objectId The id of the changed object.
     */
    void objectChanged(String objectId);

}
