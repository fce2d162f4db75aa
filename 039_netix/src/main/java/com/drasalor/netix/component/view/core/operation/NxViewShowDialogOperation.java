/*
 * Wraps a dialog in a view operation so it can be sent for display. The dialog's own DTO is nested
 * inside the operation's transport object.
 */
package com.drasalor.netix.component.view.core.operation;

import com.drasalor.netix.component.dialog.core.model.NxDialog;
import com.drasalor.netix.component.view.transport.operation.NxViewOperationDTO;
import com.drasalor.netix.component.view.transport.operation.NxViewShowDialogOperationDTO;

public class NxViewShowDialogOperation extends NxViewOperation {

    private NxDialog dialog;

    public NxViewShowDialogOperation() {
        super(NxViewOperationEnum.SHOW_DIALOG);
    }

    public NxDialog getDialog() {
        return dialog;
    }

    public void setDialog(NxDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected NxViewOperationDTO createDTO() {
        NxViewShowDialogOperationDTO retDTO = new NxViewShowDialogOperationDTO();
        // The dialog is dereferenced here, so setDialog must be called before getDTO. The dialog
        // is converted through its own getDTO.
        retDTO.setDialog(this.dialog.getDTO());
        return retDTO;
    }
}
