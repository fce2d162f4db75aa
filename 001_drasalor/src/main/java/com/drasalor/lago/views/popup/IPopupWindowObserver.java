/*
 * Callback told which dialog button was clicked on which popup window view, for any content type.
 */
package com.drasalor.lago.views.popup;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;

public interface IPopupWindowObserver {
	<T> void clickPopupButton(IPEDialog.ButtonId buttonId, IPopupWindowView<T> popupWindowView);
}
