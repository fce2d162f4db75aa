package com.drasalor.netix.component.canvas.core.controller;

import com.drasalor.netix.common.SafeGuard;
import com.drasalor.netix.component.canvas.core.data.NxCanvasObject;
import com.drasalor.netix.component.canvas.core.operation.NxCanvasObjectOperation;
import com.drasalor.netix.component.canvas.core.operation.NxCanvasOperation;
import com.drasalor.netix.component.canvas.core.operation.NxCanvasOperationEnum;
import com.drasalor.netix.component.canvas.core.operation.NxCanvasOperationTypeEnum;
import com.drasalor.netix.component.canvas.core.operation.NxCanvasRemoveAllObjectsOperation;
import com.drasalor.netix.component.canvas.transport.configuration.NxCanvasConfigurationDTO;
import com.drasalor.netix.component.canvas.transport.data.NxCanvasObjectDTO;
import com.drasalor.netix.component.canvas.transport.operation.NxCanvasOperationDTO;
import com.drasalor.netix.component.canvas.transport.state.NxCanvasStateDTO;
import com.drasalor.netix.component.common.core.NxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The model contains data about the canvas state of the server. Every model supports at least 
    adding and removing of objects to and from the model.
 * 
 * The {@link #operations} field saves the operations that were executed on the model but not sent 
 * to the client yet. 
 * The model is closely tied to a specific canvas in the client, so there is a one to one mapping 
 * of models and canvases.
 */
class NxCanvasModel implements INxCanvasModel {

    /** Operations that have not yet been sent to the client. */
    private final List<NxCanvasOperation> operations;

    /** Map from the id of the object to the object itself. */
    private final Map<String, NxCanvasObject> idToObjectMap;

    /**
     * Public constructor for creation of the model.
     */
    public NxCanvasModel() {
        operations = new ArrayList<>();
        idToObjectMap = new HashMap<>();
    }

    /**
     * Getter method for the operations.
     * 
     * @return Operations that still were not yet sent to the client.
     */
    public List<NxCanvasOperation> getOperations() {
        // Returns the live list, not a copy. Whatever the caller does to it changes what the next
        // state DTO sends.
        return operations;
    }

    /**
     * Remove all objects that are displayed on the canvas.
     * 
     * This operation will be reflected in the connected client.
     */
    public void removeAllObjects() {
        // The pending operations concern objects removed here, so only the remove-all is kept.
        operations.clear();

        for (NxCanvasObject obj : idToObjectMap.values()) {
            obj.setModel(null);
        }
        idToObjectMap.clear();

        addOperation(new NxCanvasRemoveAllObjectsOperation());
    }

    /**
     * Add an object to the model. The addition will be visible on connected connected clients.
     * 
     * @param obj The object to be added to the model.
     * @throws NxException Thrown when an object with the same id already exists in the model.
     */
    public void addObject(final NxCanvasObject obj) {
        SafeGuard.notNull(obj);

        String id = obj.getId();

        // Ids must be unique in the model. A duplicate throws and leaves the stored object in
        // place.
        if (!idToObjectMap.containsKey(id)) {
            idToObjectMap.put(id, obj);
            // Linking the object to this model lets its setters queue OBJECT_CHANGED operations.
            obj.setModel(this);
            addOperation(new NxCanvasObjectOperation(NxCanvasOperationEnum.OBJECT_ADDED, id));
        } else {
            throw new NxException(String.format("The object with id %s already exists", id));
        }

    }

    /**
     * Remove an object from the model.
     * 
     * @param objectId The id of the object to be removed from the model.
     *     If the object does not exist, the operation will have no effect.
     */
    public void removeObject(final String objectId) {
        SafeGuard.notNull(objectId);

        // Unknown ids are ignored and queue nothing.
        if (idToObjectMap.containsKey(objectId)) {
            NxCanvasObject obj = idToObjectMap.get(objectId);
            idToObjectMap.remove(objectId);
            // Unlinking stops later setter calls on the removed object from queuing changes here.
            obj.setModel(null);
            addOperation(new NxCanvasObjectOperation(NxCanvasOperationEnum.OBJECT_REMOVED,
                    objectId));
        }
    }

    /**
     * Get an object from the model.
     * 
     * @param id The id of the object that is returned.
     * @return The object with the given id, null if the object does not exist anymore or the object 
     *     was never added.
     */
    public NxCanvasObject getObjectById(final String id) {
        return idToObjectMap.get(id);
    }

    /**
     * Create the configuration DTO for the model.
     * 
     * @return Configuration DTO of the model.
     */
    public NxCanvasConfigurationDTO getConfigurationDTO() {
        // A new, empty configuration on every call. The model stores no configuration itself.
        NxCanvasConfigurationDTO retDTO = new NxCanvasConfigurationDTO();

        return retDTO;
    }

    /**
     * Create the state DTO for the model.
     * 
     * Gather the operations and the objects of the operations and add the DTO version of it to the
     * return object.
     * 
     * @return Canvas State DTO of the model.
     */
    public NxCanvasStateDTO getStateDTO() {
        // Reads the pending operations without clearing them. Clearing is left to the caller.
        NxCanvasStateDTO retDTO = new NxCanvasStateDTO();

        List<NxCanvasObjectDTO> tempObjects = new ArrayList<>();
        List<NxCanvasOperationDTO> tempOperations = new ArrayList<>();

        for (NxCanvasOperation operation : operations) {

            // Every operation is sent in queued order, even when no object data is added for it
            // below.
            tempOperations.add(operation.getDTO());

            // Only object operations carry an object id. The cast relies on every OBJECT_OPERATION
            // being an NxCanvasObjectOperation.
            if (NxCanvasOperationTypeEnum.OBJECT_OPERATION.equals(operation.getType())) {
                NxCanvasObjectOperation objOperation = (NxCanvasObjectOperation) operation;

                // Object data is included at most once per id. For example, OBJECT_ADDED then
                // OBJECT_CHANGED for "a" yields two operation DTOs but one object DTO.
                if (tempObjects.stream()
                        .anyMatch(id -> id.getId().equals(objOperation.getObjectId()))) {
                    // object was already added => do not need to add it again
                    continue;
                }

                // Removed objects are gone from the map, so OBJECT_REMOVED adds no object data.
                // The object DTO holds current values, not those at the time of the operation.
                NxCanvasObject tempObj = idToObjectMap.get(objOperation.getObjectId());

                if (tempObj != null) {
                    tempObjects.add(tempObj.getDTO());
                }

            }

        }

        retDTO.setObjects(tempObjects);
        retDTO.setOperations(tempOperations);

        return retDTO;
    }

    /**
     * Add an operation to the list of operations if need. 
     * Does not add the operation if the exact same operation already exists in the list.
     * 
     * @param operation The operation that should be added to the operations list.
     */
    private void addOperation(NxCanvasOperation operation) {
        // Matching uses the operation's equals. An equal pending operation is not queued twice and
        // keeps its earlier position.
        if (!operations.contains(operation)) {
            operations.add(operation);
        }
    }

    @Override
    public void objectChanged(String objectId) {
        // Objects not in the model are ignored, so a change reported after removal queues nothing.
        NxCanvasObject obj = getObjectById(objectId);

        if (obj != null) {
            addOperation(new NxCanvasObjectOperation(NxCanvasOperationEnum.OBJECT_CHANGED, objectId));
        }
    }

}
