/*
 * Callback for a radio-button popup: one method reports the chosen radio button as a string, the
 * other which dialog button was clicked on which popup.
 */
package com.drasalor.lago.views.popup;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;

public interface IPopupRadioButtonWindowObserver {
	void clickRadioButton(String selectedRadioButton);
	<T,  U> void clickPopupButton(IPEDialog.ButtonId buttonId, IObservablePopupWindowView<T, U> popupWindowView);
}
