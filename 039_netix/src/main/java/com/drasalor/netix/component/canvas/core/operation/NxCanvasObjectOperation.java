package com.drasalor.netix.component.canvas.core.operation;

import com.drasalor.netix.component.canvas.transport.operation.NxCanvasObjectOperationDTO;
import com.drasalor.netix.component.canvas.transport.operation.NxCanvasOperationDTO;

import java.util.Objects;

/**
 * Generic operation on a single object of the canvas (added, removed, changed). The object id
 * takes part in equality, so each object gets its own pending operation.
 */
public class NxCanvasObjectOperation extends NxCanvasOperation {

    /** Id of the object the operation applies to. */
    private final String objectId;

    /**
     * Creates an object operation.
     * 
     * @param operation One of the OBJECT_* operations.
     * @param objectId The id of the object.
     */
    public NxCanvasObjectOperation(final NxCanvasOperationEnum operation, final String objectId) {
        super(NxCanvasOperationTypeEnum.OBJECT_OPERATION, operation);
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }

    @Override
    protected NxCanvasOperationDTO createDTO() {
        NxCanvasObjectOperationDTO retDTO = new NxCanvasObjectOperationDTO();
        retDTO.setObjectId(objectId);
        return retDTO;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(objectId);
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        return Objects.equals(objectId, ((NxCanvasObjectOperation) obj).objectId);
    }
}
