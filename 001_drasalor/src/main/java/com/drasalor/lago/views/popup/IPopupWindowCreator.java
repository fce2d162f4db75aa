/*
 * Factory for the popups of this package, each bound to the observer passed in. Message popups
 * carry a string and content popups wrap another observable view; there is also one progress popup
 * and one radio-button popup. The overloads let callers fix the width and height, a message style,
 * a custom style class, a configurator, or automatic resizing. Beyond popups it gives the locale,
 * opening and downloading of links, a restart, and the path and URL of a public temporary
 * directory.
 */
package com.drasalor.lago.views.popup;

import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.RadioButtonMessageContainer;
import com.drasalor.lago.views.IObservableView;

import java.util.Locale;

public interface IPopupWindowCreator {
	public final static int UNDEFINED = -1;

	Locale getLocale();
	IPopupWindowView<String> getMessagePopupWindow(IPopupWindowObserver popupWindowObserver, String title);
	IPopupWindowView<String> getMessagePopupWindow(IPopupWindowObserver popupWindowObserver, String title, ISimpleMessageData.MessageStyle messageStyle);
	IPopupWindowView<String> getMessagePopupWindow(IPopupWindowObserver popupWindowObserver, String title, int width, int height);

	IPopupWindowView<IObservableView<?>> getContentPopupWindow(IPopupWindowObserver popupWindowObserver, String title);
	IPopupWindowView<IObservableView<?>> getContentPopupWindow(IPopupWindowObserver popupWindowObserver, String title, String customStyle);
	IPopupWindowView<IObservableView<?>> getContentPopupWindow(IPopupWindowObserver popupWindowObserver, String title, int width, int height);
	IPopupWindowView<IObservableView<?>> getContentPopupWindow(IPopupWindowObserver popupWindowObserver, String title, String customStyle, PopupWindowCreatorConfigurator popupWindowCreatorConfigurator);
	IPopupWindowView<IObservableView<?>> getContentPopupWindow(IPopupWindowObserver popupWindowObserver, String title, int width, int height, boolean autoResized);

	IPopupProgressWindowView getProgressPopupWindow(IPopupProgressWindowObserver popupProgressWindowObserver, String defaultLabel);

	/**
	 * Radio-button popups take an icon name and a width and height, and are watched by an
	 * IPopupRadioButtonWindowObserver instead of an IPopupWindowObserver.
	 */
	public IObservablePopupWindowView<RadioButtonMessageContainer, IPopupRadioButtonWindowObserver> getRadioButtonMessagePopupWindow(IPopupRadioButtonWindowObserver popupWindowObserver, String iconName, int width, int height);

	void openLink(String url);
	void downloadLink(String url);
	void openLinkWithSid(String url);
	void performRestart();

	String getPublicTempDirectoryPath();
	String getPublicTempDirectoryUrl();
}
