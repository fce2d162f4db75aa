/*
 * Transport form of the show-dialog operation, nesting the dialog's DTO.
 */
package com.drasalor.netix.component.view.transport.operation;

import com.drasalor.netix.component.dialog.transport.state.NxDialogDTO;

public class NxViewShowDialogOperationDTO extends NxViewOperationDTO {

    private NxDialogDTO dialog;

    public NxDialogDTO getDialog() {
        return dialog;
    }

    public void setDialog(NxDialogDTO dialog) {
        this.dialog = dialog;
    }

}
