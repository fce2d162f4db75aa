package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;

public interface IPECustomDialog extends IPEDialog {

	IFLayoutContainer getCustomContent();

	String getCSSClass();

	/**
	 * Takes any ButtonId, not only YES, whatever the parameter is called.
	 */
	void setButtonEnable(IPEDialog.ButtonId yes, boolean b);

	/**
	 * The interface of a listener which can be notified if the enabled state of a button changes
	 *
	 */
	public interface IPECustomDialogListener extends IPEDialog.IPEDialogListener {

		/**
		 * Same signature as the dialog method, so a listener receives each button and its enabled
		 * state.
		 */
		void setButtonEnable(ButtonId button, boolean enabledState);
	}
}
