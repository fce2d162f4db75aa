/*
 * Callback told which progress popup view has closed its window.
 */
package com.drasalor.lago.views.popup;

public interface IPopupProgressWindowObserver {
	void windowClosed(IPopupProgressWindowView popupWindowView);
}
