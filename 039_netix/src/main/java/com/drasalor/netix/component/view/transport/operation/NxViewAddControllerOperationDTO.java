/*
 * Transport form of the add-controller operation. It carries the attach id and controller type
 * that NxViewAddControllerOperation.createDTO fills in, while the operation name comes from the
 * parent DTO.
 */
package com.drasalor.netix.component.view.transport.operation;

public class NxViewAddControllerOperationDTO extends NxViewOperationDTO {

    private String controllerAttachId;
    private String controllerType;

    public String getControllerAttachId() {
        return controllerAttachId;
    }

    public void setControllerAttachId(String controllerAttachId) {
        this.controllerAttachId = controllerAttachId;
    }

    public String getControllerType() {
        return controllerType;
    }

    public void setControllerType(String controllerType) {
        this.controllerType = controllerType;
    }
}
