package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.common.dialogs.BaseDialog;

/**
 * Own implementation of a {@link BaseDialog} which forwards button clicks to a
 * dialog listener.
 */
public class VDialog extends BaseDialog {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** dialog listener */
	private IPEDialog.IPEDialogListener listener;

	/**
	 * Default constructor
	 */
	public VDialog() {
		// Uses an empty title.
		this("");
	}

	/**
	 * Default constructor
	 *
	 * @param title the title of the dialog
	 */
	public VDialog(String title) {
		super(title);
	}

	/**
	 * Set a custom button caption
	 *
	 * @param button the button of which the text shall be set
	 * @param text   new button text
	 */
	public void setCustomButtonText(IPEDialog.ButtonId button, String text) {
		super.setButtonCaption(button, text);
	}

	/**
	 * Show the dialog
	 */
	public void show() {
		open();
	}

	/**
	 * Hide/Close the dialog
	 */
	public void hide() {
		close();
	}

	/**
	 * Set Dialog listener for buttons
	 *
	 * @param listener the listener
	 */
	public void setDialogListener(IPEDialog.IPEDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void buttonClicked(IPEDialog.ButtonId buttonId) {
		// The context from configueThreadLocals is closed when the block exits. Any exception,
		// including one from closing it, goes to the error handler instead of propagating.
		try (final AutoCloseable context = paladinoUI.configueThreadLocals()) {
			// update after user input
			hide();
			// Without a listener, a button click only closes the dialog.
			if (listener != null) {
				listener.dialogClosed(buttonId);
			}
		} catch (final Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

}
