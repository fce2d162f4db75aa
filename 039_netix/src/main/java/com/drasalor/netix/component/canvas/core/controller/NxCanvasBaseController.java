package com.drasalor.netix.component.canvas.core.controller;

import com.drasalor.netix.component.canvas.core.data.NxCanvasObject;
import com.drasalor.netix.component.canvas.transport.configuration.NxCanvasConfigurationDTO;
import com.drasalor.netix.component.canvas.transport.state.NxCanvasStateDTO;
import com.drasalor.netix.component.common.core.INxBaseController;

/**
 * Base canvas controller.
 * 
 * This controller is used as the basis for every canvas that wants to start with a clean state.
 * Creates a new state for the canvas and initializes it with default values.
 */
public abstract class NxCanvasBaseController implements INxBaseController {

    /** The model of the canvas. */
    private final NxCanvasModel model;

    /** The id to which the canvas is attached in the client. */
    private String attachId;

    /**
     * Creates the canvas controller.
     */
    public NxCanvasBaseController() {
        // Each controller owns one model, created here and never replaced, so all pending
        // operations belong to this canvas alone.
        model = new NxCanvasModel();
    }

    /**
     * Removes all objects from the canvas. 
     * This functionallity will be reflected in the connected client.
     */
    public void removeAllObjects() {
        // Only queues a remove-all operation for the client. A repeated call before the operations
        // are cleared queues nothing new.
        model.removeAllObjects();
    }

    /**
     * Add an object to the model. 
     * The addition will be visible on connected connected clients.
     * 
     * @param obj The object to be added to the canvas.
     */
    public void addObject(final NxCanvasObject obj) {
        // A duplicate id makes the model throw NxException, and the object is not added.
        model.addObject(obj);
    }

    /**
     * Remove an object from the model.
     * The change will be shown on connected clients.
     * 
     * @param objectId The id of the object that will be removed.
     */
    public void removeObject(final String objectId) {
        // Unknown ids are ignored and queue no operation.
        model.removeObject(objectId);
    }

    /**
     * Get an object from the model.
     * 
     * @param id The id of the object that is returned.
     * @return The object with the given id, 
     *     null if the object does not exist anymore or the object was never added to the canvas.
     */
    public NxCanvasObject getObjectById(final String id) {
        return model.getObjectById(id);
    }

    /**
     * Get the id of the view to which this canvas is attached.
     * 
     * @return Id of the view to which the canvas is attached.
     */
    @Override
    public String getAttachId() {
        return attachId;
    }

    /**
     * Set the id of the view to which this canvas is attached.
     * 
     * @param attachId The id of the view to which the canvas is attached on the client.
     */
    @Override
    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    /**
     * {@inheritDoc}
     * 
     * Gets the canvas state of the model. 
     * In addition, the canvas attach id will be set on the state result.
     * If the parameter is set, the operation-list in the model gets cleared.
     * 
     * @see NxCanvasModel#getStateDTO
     * 
     * @param setOperationDone If set to true the operations gets cleared in the model.
     * @return DTO with the state data of the model. The state will be targeted to the attachId.
     */
    @Override
    public NxCanvasStateDTO getStateDTO(boolean setOperationDone) {
        // The model builds a new DTO on every call, so setting the attach id here leaves model
        // state untouched.
        NxCanvasStateDTO retDTO = model.getStateDTO();

        retDTO.setAttachId(attachId);

        // Clearing must come after the DTO is built, or the result would hold no operations. When
        // false, the same operations are sent again on the next call.
        if (setOperationDone) {
            clearOperations();
        }

        return retDTO;
    }

    /**
     * Clear the operations from the model.
     * 
     * This will lead to the canvas not being updated by the DTO created by the model.
     */
    public void clearOperations() {
        // getOperations returns the model's live list, so this drops every pending operation.
        model.getOperations().clear();
    }

    /**
     * Get the canvas config of the model. 
     * In addition, the canvas attach id will be set on the existing config DTO.
     * 
     * @see NxCanvasModel#getConfigurationDTO
     * 
     * @return DTO with the configuration data of the model. The config will be targeted to the attachId.
     */
    public NxCanvasConfigurationDTO getConfigurationDTO() {
        // A new configuration DTO is built per call, so setting the attach id changes no shared
        // state.
        NxCanvasConfigurationDTO retDTO = model.getConfigurationDTO();

        retDTO.setAttachId(attachId);

        return retDTO;
    }

}
