/*
 * Shows a yes/no/cancel prompt asking whether changed data should be saved. It keeps two callbacks
 * that callers read through the getters: one for the save answer and one for the no answer.
 */
package com.drasalor.netix.component.view.core.dialogs;

import com.drasalor.netix.component.dialog.core.model.NxDialogButtonIdEnum;
import com.drasalor.netix.component.dialog.core.model.NxDialogSimple;

public class NxViewDialogDataChanged extends NxDialogSimple {

    public final static String DIALOG_ID = "DATA_CHANGED_DIALOG_ID";
    private final Runnable saveFunction;
    private final Runnable noFunction;

    public NxViewDialogDataChanged(final Runnable saveFunction, final Runnable noFunction) {
        // Every instance passes the same fixed DIALOG_ID, so all data-changed dialogs share one
        // identifier.
        super(DIALOG_ID, "The data has changed. Do you wand to save the changes?");
        this.saveFunction = saveFunction;
        this.noFunction = noFunction;
        // Buttons are added in the order YES, NO, CANCEL, and CANCEL has no stored callback.
        this.addButton(NxDialogButtonIdEnum.YES);
        this.addButton(NxDialogButtonIdEnum.NO);
        this.addButton(NxDialogButtonIdEnum.CANCEL);

    }

    public Runnable getSaveFunction() {
        return saveFunction;
    }

    public Runnable getNoFunction() {
        return noFunction;
    }


}
