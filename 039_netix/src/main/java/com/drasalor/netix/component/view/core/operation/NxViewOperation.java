/*
 * Base class for view operations that are turned into transport objects. Each subclass builds its
 * own DTO, and getDTO adds the shared operation name.
 */
package com.drasalor.netix.component.view.core.operation;

import com.drasalor.netix.component.view.transport.operation.NxViewOperationDTO;

public abstract class NxViewOperation {

    private final NxViewOperationEnum operation;

    public NxViewOperation(NxViewOperationEnum operation) {
        this.operation = operation;
    }

    public NxViewOperationEnum getOperation() {
        return operation;
    }

    public NxViewOperationDTO getDTO() {
        NxViewOperationDTO retDTO = createDTO();
        // Stamps the enum's string value on the DTO after the subclass has built it, so subclasses
        // need not set the operation name themselves.
        retDTO.setOperation(this.operation.value);
        return retDTO;
    }

    protected abstract NxViewOperationDTO createDTO();

}
