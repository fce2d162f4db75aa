/*
 * Describes a view operation that adds a controller, given its attach id and type. When the base
 * getDTO is called, this class supplies a transport object carrying both fields, and the base
 * class then stamps the ADD_CONTROLLER name on it.
 */
package com.drasalor.netix.component.view.core.operation;

import com.drasalor.netix.component.view.transport.operation.NxViewAddControllerOperationDTO;
import com.drasalor.netix.component.view.transport.operation.NxViewOperationDTO;

public class NxViewAddControllerOperation extends NxViewOperation {

    private String controllerAttachId;
    private String controllerType;

    public NxViewAddControllerOperation() {
        super(NxViewOperationEnum.ADD_CONTROLLER);
    }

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

    /**
     * Copies only the two fields; the operation name is left for NxViewOperation.getDTO to set
     * afterwards. Both values may be null if their setters were never called.
     */
    @Override
    protected NxViewOperationDTO createDTO() {
        NxViewAddControllerOperationDTO retDTO = new NxViewAddControllerOperationDTO();
        retDTO.setControllerAttachId(this.controllerAttachId);
        retDTO.setControllerType(this.controllerType);
        return retDTO;
    }
}
