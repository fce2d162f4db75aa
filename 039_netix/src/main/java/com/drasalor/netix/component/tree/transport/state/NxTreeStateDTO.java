/*
 * Transport object for a tree's state: its attach id plus the operation DTOs queued for it,
 * exposed through INxStateDTO.
 */
package com.drasalor.netix.component.tree.transport.state;

import com.drasalor.netix.component.common.transport.INxStateDTO;
import com.drasalor.netix.component.tree.transport.operation.NxTreeOperationDTO;

import java.util.List;

public class NxTreeStateDTO implements INxStateDTO {

    private String attachId;
    private List<NxTreeOperationDTO> operations;

    @Override
    public String getAttachId() {
        return this.attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public List<NxTreeOperationDTO> getOperations() {
        return this.operations;
    }

    public void setOperations(List<NxTreeOperationDTO> operations) {
        this.operations = operations;
    }

    @Override
    public boolean hasOperations() {
        // A null list and an empty list both count as no operations, so a view's getStateDTO
        // leaves such a state out of its child states.
        return this.operations != null ? !this.operations.isEmpty() : false;
    }
}
