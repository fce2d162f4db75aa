/*
 * Base for queued table operations: each subclass builds its own DTO in createDTO, and getDTO then
 * sets the kind's string value on it, so subclasses need not set it themselves.
 */
package com.drasalor.netix.component.table.core.operation;

import com.drasalor.netix.component.table.transport.operation.NxTableOperationDTO;

public abstract class NxTableOperation {

    private final NxTableOperationEnum operation;

    public NxTableOperation(NxTableOperationEnum operation) {
        this.operation = operation;
    }

    public NxTableOperationEnum getOperation() {
        return operation;
    }

    public NxTableOperationDTO getDTO() {
        final NxTableOperationDTO retDTO = createDTO();
        retDTO.setOperation(this.operation.value);
        return retDTO;
    }

    protected abstract NxTableOperationDTO createDTO();
}
