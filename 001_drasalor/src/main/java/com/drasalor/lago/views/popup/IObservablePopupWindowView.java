/*
 * Describes a popup window watched by observers of type I, which is filled with data objects and
 * given dialog buttons by id; each button can be enabled, styled, or set as the default focus.
 */
package com.drasalor.lago.views.popup;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.views.IObservableView;

public interface IObservablePopupWindowView<T, I> extends IObservableView<I>, IPopupView {
	void addData(Object object);
	void addControl(IPEDialog.ButtonId buttonId);
	void addControl(IPEDialog.ButtonId buttonId, String styleClass);
	void setEnabled(IPEDialog.ButtonId buttonId, boolean enabled);
	void setFocusAtDefaultButton(IPEDialog.ButtonId defaultButtonId);
	void setCustomStyleClass(String styleClass);
}
