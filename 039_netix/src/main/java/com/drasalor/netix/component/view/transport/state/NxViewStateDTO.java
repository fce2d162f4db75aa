/*
 * Carries a view's state for transport: its attach id, a list of pending operation DTOs, and the
 * nested states of its controllers. It implements INxStateDTO, so it reports its attach id and
 * whether any operations are pending.
 */
package com.drasalor.netix.component.view.transport.state;

import com.drasalor.netix.component.common.transport.INxStateDTO;
import com.drasalor.netix.component.view.transport.operation.NxViewOperationDTO;

import java.util.List;

public class NxViewStateDTO implements INxStateDTO {

    private String attachId;
    private List<NxViewOperationDTO> operations;
    private List<INxStateDTO> controllerStates;

    @Override
    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public List<NxViewOperationDTO> getOperations() {
        return operations;
    }

    public void setOperations(List<NxViewOperationDTO> operations) {
        this.operations = operations;
    }

    public List<INxStateDTO> getControllerStates() {
        return controllerStates;
    }

    public void setControllerStates(List<INxStateDTO> controllerStates) {
        this.controllerStates = controllerStates;
    }

    @Override
    public boolean hasOperations() {
        // A list that is null and a list that is empty both count as having no operations, so
        // callers get false rather than an exception.
        return operations != null ? !operations.isEmpty() : false;
    }

}
