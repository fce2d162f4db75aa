/*
 * Transport form of the remove-controller operation, holding just the attach id of the controller
 * to remove.
 */
package com.drasalor.netix.component.view.transport.operation;

public class NxViewRemoveControllerOperationDTO extends NxViewOperationDTO {

    private String controllerAttachId;

    public String getControllerAttachId() {
        return controllerAttachId;
    }

    public void setControllerAttachId(String controllerAttachId) {
        this.controllerAttachId = controllerAttachId;
    }
}
