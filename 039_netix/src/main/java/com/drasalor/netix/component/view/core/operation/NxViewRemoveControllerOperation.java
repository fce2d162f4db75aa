/*
 * Describes a view operation that removes the controller identified by an attach id. It builds a
 * transport object holding only that id, and the base getDTO adds the REMOVE_CONTROLLER name.
 */
package com.drasalor.netix.component.view.core.operation;

import com.drasalor.netix.component.view.transport.operation.NxViewOperationDTO;
import com.drasalor.netix.component.view.transport.operation.NxViewRemoveControllerOperationDTO;

public class NxViewRemoveControllerOperation extends NxViewOperation {

    private String controllerAttachId;

    public NxViewRemoveControllerOperation() {
        super(NxViewOperationEnum.REMOVE_CONTROLLER);
    }

    public String getControllerAttachId() {
        return controllerAttachId;
    }

    public void setControllerAttachId(String controllerAttachId) {
        this.controllerAttachId = controllerAttachId;
    }

    @Override
    protected NxViewOperationDTO createDTO() {
        // Only the attach id is carried over; it stays null if setControllerAttachId was never
        // called.
        NxViewRemoveControllerOperationDTO retDTO = new NxViewRemoveControllerOperationDTO();
        retDTO.setControllerAttachId(this.controllerAttachId);
        return retDTO;
    }
}
