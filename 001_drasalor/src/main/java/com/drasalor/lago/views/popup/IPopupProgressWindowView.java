/*
 * Describes a progress popup that shows either an indeterminate state with a title and an update
 * task, or a numbered step out of a last step; dialog buttons can be enabled by id.
 */
package com.drasalor.lago.views.popup;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.views.IObservableView;

public interface IPopupProgressWindowView extends IObservableView<IPopupProgressWindowObserver>, IPopupView {
	void updateIndeterminate(String title, Runnable updateTask);
	void updateStep(int step, int last, String title);
	void updateUI();
	void setEnabled(IPEDialog.ButtonId buttonId, boolean enabled);
}
