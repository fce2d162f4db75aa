package com.drasalor.netix.component.tree.core.operation;

import com.drasalor.netix.component.tree.transport.operation.NxTreeOperationDTO;

public abstract class NxTreeOperation {

    private final NxTreeOperationEnum operation;

    public NxTreeOperation(NxTreeOperationEnum operation) {
        this.operation = operation;
    }

    public NxTreeOperationEnum getOperation() {
        return this.operation;
    }

    /**
     * The operation code is set after createDTO returns. Any operation value the subclass put into
     * the DTO is replaced by this one, and createDTO must not return null.
     */
    public NxTreeOperationDTO getDTO() {
        NxTreeOperationDTO retDTO = this.createDTO();
        retDTO.setOperation(this.operation.value);
        return retDTO;
    }

    /**
     * Must be overridden by the derived classes in order to return the correct operation DTO
     * @return The operation DTO
     */
    protected abstract NxTreeOperationDTO createDTO();
}
