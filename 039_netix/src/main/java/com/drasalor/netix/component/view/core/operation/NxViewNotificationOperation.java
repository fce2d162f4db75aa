/*
 * View operation that carries a notification message and is fixed to the NOTIFICATION operation.
 * createDTO hands the message to an NxViewNotificationOperationDTO; a message that was never set
 * is sent as null.
 */
package com.drasalor.netix.component.view.core.operation;

import com.drasalor.netix.component.view.transport.operation.NxViewNotificationOperationDTO;
import com.drasalor.netix.component.view.transport.operation.NxViewOperationDTO;

public class NxViewNotificationOperation extends NxViewOperation {

    private String message;

    public NxViewNotificationOperation() {
        super(NxViewOperationEnum.NOTIFICATION);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected NxViewOperationDTO createDTO() {
        NxViewNotificationOperationDTO retDTO = new NxViewNotificationOperationDTO();
        retDTO.setMessage(this.message);
        return retDTO;
    }
}
