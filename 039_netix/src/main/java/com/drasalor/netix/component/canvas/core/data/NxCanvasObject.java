package com.drasalor.netix.component.canvas.core.data;

import com.drasalor.netix.component.canvas.core.controller.INxCanvasModel;
import com.drasalor.netix.component.canvas.transport.data.NxCanvasObjectDTO;

/**
 * Base object for all objects that should be displayed on the canvas. Every object
 * should derive from this class.
 * 
 */
public abstract class NxCanvasObject {

    /**
     * Id and type should never change. If a object wants to change type then it should
     * be recreated instead.
     */
    protected final String id;

    /**
     * The type of the object. 
     * Is automatically set after calling the constructor, depending on which class is used.
     */
    protected final NxCanvasObjectTypeEnum type;

    /**
     * Reference to model to which the object is added.
     */
    private INxCanvasModel model;

    /**
     * Default constructor of a canvas object.
     * 
     * @param id The id of the object.
     * @param type The type of the object.
     */
    public NxCanvasObject(String id, NxCanvasObjectTypeEnum type) {
        // The model stores objects under this id, so it must be unique within one canvas.
        this.id = id;
        this.type = type;
    }

    /**
     * Getter of the object id.
     * 
     * @return The id of the object. This should be unique for every object added
     * to a canvas.
     */
    public String getId() {
        return id;
    }

    /**
     * Get the type of the object.
     * 
     * @return The type of the object.
     */
    public NxCanvasObjectTypeEnum getType() {
        return type;
    }

    /**
     * Set by the model on add and reset to null on remove. Changes reach a model only while this
     * is set.
     */
    public void setModel(INxCanvasModel model) {
        this.model = model;
    }

    /**
     * Notify the model that something inside of the object has changed.
     * This will trigger subsequent client updates.
     * 
     */
    protected void notifyObjectChanged() {
        // An object not added to any model can be changed without queuing anything.
        if (model != null) {
            model.objectChanged(id);
        }
    }

    /**
     * Getter of the object data transfer object. Basically creates a transmittable
     * object of the object which can be sent to client (basic objects can not be
     * JSON serialized/deserialized).
     * 
     * @return Transmittable data transfer object.
     */
    public NxCanvasObjectDTO getDTO() {
        // Subclasses fill their own fields first. Id and type are set afterwards, so values
        // createDTO sets for them are overwritten.
        NxCanvasObjectDTO retDTO = createDTO();

        retDTO.setId(id);
        retDTO.setType(type.value);

        return retDTO;
    }

    /**
     * Internal helper method. Creates the specific data transfer object for the object.
     * 
     * @return Specific transfer object.
     */
    protected abstract NxCanvasObjectDTO createDTO();

}
