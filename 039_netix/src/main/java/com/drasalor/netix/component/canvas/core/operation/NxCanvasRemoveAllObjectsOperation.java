package com.drasalor.netix.component.canvas.core.operation;

import com.drasalor.netix.component.canvas.transport.operation.NxCanvasOperationDTO;
import com.drasalor.netix.component.canvas.transport.operation.NxCanvasRemoveAllObjectsOperationDTO;

/**
 * Special operation to remove all object that are temporarily on a canvas.
 * 
 */
public class NxCanvasRemoveAllObjectsOperation extends NxCanvasOperation {

    /**
     * Default constructor for creating the operation.
     */
    public NxCanvasRemoveAllObjectsOperation() {
        // All instances are equal under the base equals, so the model keeps at most one pending.
        super(NxCanvasOperationTypeEnum.CANVAS_OPERATION, 
                NxCanvasOperationEnum.ALL_OBJECTS_REMOVED);
    }

    /**
     * {@inheritDoc} Create empty operation DTO because no additional information is needed.
     * 
     * @return Empty operation DTO without additional information.
     */
    @Override
    protected NxCanvasOperationDTO createDTO() {
        // Carries no object id. Type and operation are added by the base getDTO.
        return new NxCanvasRemoveAllObjectsOperationDTO();
    }

}
