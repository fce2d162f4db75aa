/*
 * Bundles which button was pressed on which dialog with the dialog object itself. The three
 * identity fields are fixed at construction. Only the optional data string can be set afterwards,
 * and it stays null unless a caller sets it.
 */
package com.drasalor.netix.component.dialog.core.event;

import com.drasalor.netix.component.dialog.core.model.NxDialog;

public class NxDialogButtonClickEvent {

	private final String buttonId;
	private final String dialogId;
	private final NxDialog dialog;
	private String data;

	public NxDialogButtonClickEvent(final NxDialog dialog, final String dialogId, final String buttonId) {
		this.buttonId = buttonId;
		this.dialogId = dialogId;
		this.dialog = dialog;
	}

	public String getButtonId() {
		return buttonId;
	}

	public String getDialogId() {
		return dialogId;
	}

	public NxDialog getDialog() {
		return dialog;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
