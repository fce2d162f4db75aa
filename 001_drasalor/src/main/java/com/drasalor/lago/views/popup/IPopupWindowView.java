/*
 * Popup window watched by IPopupWindowObservers that can add custom buttons from property group
 * actions. The auto-update, stop and centering methods default to doing nothing, so
 * implementations override them only where supported.
 */
package com.drasalor.lago.views.popup;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;

import java.util.List;

public interface IPopupWindowView<T> extends IObservablePopupWindowView<T, IPopupWindowObserver> {
	void addCustomButtons(List<IPropertiesGroupAction> actions);
	default public void startUiAutoUpdate(int updateIntervalInMillis, Runnable autoUpdateCallback){}
	default public void startUiAutoUpdate(int updateIntervalInMillis){}
	default public void stopUiAutoUpdate(){}
	default public void center(){}
}
