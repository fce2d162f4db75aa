package com.drasalor.netix.component.canvas.core.operation;

import com.drasalor.netix.component.canvas.transport.operation.NxCanvasOperationDTO;

/**
 * Generic operations that can be done on canvasses / canvas objects. On top of this type most other 
 * operations are built. To execute operations on a certain level make sure that this is the lowest 
 * leven you are working on. For example if you want to clear the whole canvas from objects, then
 * the correct operation is the canvas operation {@link NxCanvasRemoveAllObjectsOperation}. 
 * In contrast if you want to remove only one single object form the canvas, then the correct 
 * operation is the generic object operation {@link NxCanvasObjectOperation}.
 * 
 */
public abstract class NxCanvasOperation {

    /**
     * The operation enum which determines what should happen with the state on the canvas.
     */
    private final NxCanvasOperationEnum operation;

    /**
     * Type of the operation. Needs to match the exact operation enum.
     */
    private final NxCanvasOperationTypeEnum type;

    /**
     * Default constructor.
     * 
     * @param type The operation type.
     * @param operation The operation type. Needs to match with the type above.
     */
    public NxCanvasOperation(final NxCanvasOperationTypeEnum type,
            final NxCanvasOperationEnum operation) {
        // Neither value is checked. The pair must match, as CANVAS_OPERATION with
        // ALL_OBJECTS_REMOVED does.
        this.operation = operation;
        this.type = type;
    }

    /**
     * Get the operation enum value of the operation.
     * 
     * @return Operations value for this operation.
     */
    public NxCanvasOperationEnum getOperation() {
        return operation;
    }

    /**
     * Get the operation type value of the operation. This is the next level of differentiating 
     * between operations. 
     * The operation enums of all operations of a certain type need to remain different from the 
     * enums on all other types, but can be equal to enums on the same type.
     * 
     * @return The operation type of the operation.
     */
    public NxCanvasOperationTypeEnum getType() {
        return type;
    }

    /**
     * Get the dto of the operation that can be transported to the client.
     * 
     * 
     * @return The base operation DTO which can be further extended in the derived operation
     * classes.
     */
    public NxCanvasOperationDTO getDTO() {
        // Subclasses build the specific DTO. Type and operation are always set here afterwards.
        NxCanvasOperationDTO retDTO = createDTO();

        retDTO.setType(type.value);
        retDTO.setOperation(operation.value);

        return retDTO;
    }

    /**
     * Internal function used for creating the operation for transporting to the canvas.
     * 
     * @return The operation DTO object which can be extended.
     */
    protected abstract NxCanvasOperationDTO createDTO();

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Only operation and type feed the hash, matching equals. Subclasses with extra fields
        // must override both, or the model's duplicate check treats distinct operations as equal.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((operation == null) ? 0 : operation.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so operations of different subclasses are never equal, even with
        // the same enums.
        if (getClass() != obj.getClass()) {
            return false;
        }
        NxCanvasOperation other = (NxCanvasOperation) obj;
        if (operation != other.operation) {
            return false;
        }
        if (type != other.type) {
            return false;
        }
        return true;
    }

}
