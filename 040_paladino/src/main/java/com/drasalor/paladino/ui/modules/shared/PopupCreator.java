/*
 * Builds the popup dialogs that shared UI code asks for: plain message boxes, radio-button
 * messages, progress dialogs and dialogs that host another view. Each factory method constructs
 * the matching dialog, attaches the caller's observer and returns it unopened, so the caller adds
 * data and buttons and then shows it. The component customizer held here is handed to content
 * dialogs when they are constructed, so it must be set before they are requested. Locale, restart,
 * link handling and temp directory lookups are delegated to the owning PaladinoUI or its session
 * model.
 */
package com.drasalor.paladino.ui.modules.shared;

import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.RadioButtonMessageContainer;
import com.drasalor.lago.views.IObservableView;
import com.drasalor.lago.views.popup.IObservablePopupWindowView;
import com.drasalor.lago.views.popup.IPopupProgressWindowObserver;
import com.drasalor.lago.views.popup.IPopupProgressWindowView;
import com.drasalor.lago.views.popup.IPopupRadioButtonWindowObserver;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.popup.IPopupWindowObserver;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.popup.PopupWindowCreatorConfigurator;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.common.JavaScriptConnector;
import com.drasalor.paladino.ui.ifconnector.layout.IComponentCreationCustomizer;

import java.util.Locale;

public class PopupCreator implements IPopupWindowCreator 
{
	public PopupCreator(PaladinoUI ui)
	{
		// The UI is fixed for the creator's lifetime; locale, restart, link opening and temp
		// directory lookups all go through it.
		this.ui = ui;
	}
	
	@Override
	public Locale getLocale() 
	{
		return ui.getLocale();
	}

	@Override
	public void performRestart() 
	{
		// Restart is skipped quietly when the creator was built without a UI.
		if (ui != null)
		{
			ui.performRestart();
		} 
	}

	/**
	 * Sets the customizer used when creating content components.
	 * @param customizer
	 */
	public void setCustomizer(IComponentCreationCustomizer customizer) 
	{
		// Only content popups created after this call get the new customizer, because each one
		// captures the value in its constructor.
		this.customizer = customizer;
	}
	
	/**
	 * Returns the customizer used when creating content components.
	 */
	public IComponentCreationCustomizer getCustomizer()
	{
		return customizer;
	}
	
	@Override
	public IPopupWindowView<String> getMessagePopupWindow(IPopupWindowObserver observer, String title) 
	{	
		// The observer is set before the view is returned, so button clicks can be forwarded from
		// the start; PopupWindowViewImpl.buttonClicked calls the observer without a null check.
		IPopupWindowView<String> view = null;
		view = new PopupWindowViewImpl(title); 
		view.setObserver(observer);
		return view;
	}
	
	@Override
	public IPopupWindowView<String> getMessagePopupWindow(IPopupWindowObserver observer, String title, ISimpleMessageData.MessageStyle messageStyle)
	{	
		IPopupWindowView<String> view = null;
		// The style picks the icon shown beside the message; a style with no icon gives the same
		// layout as the title-only variant.
		view = new PopupWindowViewImpl(title, messageStyle); 
		view.setObserver(observer);
		return view;
	}
	
	@Override
	public IPopupWindowView<String> getMessagePopupWindow(IPopupWindowObserver observer, String title, int width, int height) 
	{	
		IPopupWindowView<String> view = null;
		// A width or height of -1 leaves that dimension at the dialog default.
		view = new PopupWindowViewImpl(title, width, height); 
		view.setObserver(observer);
		return view;
	}
	
	@Override
	public IObservablePopupWindowView<RadioButtonMessageContainer,IPopupRadioButtonWindowObserver> getRadioButtonMessagePopupWindow(
																							IPopupRadioButtonWindowObserver observer,
																							String title,
																							int width,
																							int height) 
	{
		IObservablePopupWindowView<RadioButtonMessageContainer, IPopupRadioButtonWindowObserver> view = null; 
		view = new PopupWindowWithRadioButtonsViewImpl(title, width, height); 
		view.setObserver(observer);
		return view;
	}

	public IPopupWindowView<IObservableView<?>> getContentPopupWindow(IPopupWindowObserver observer, String title)
	{	
		// The constructed view's type parameter is IObservableView<IPopupWindowObserver>, so it is
		// cast to the wildcard type that the interface method returns.
		IPopupWindowView<? extends IObservableView<?>> view = null;
		view = new PopupWindowWithContentViewImpl(title, customizer); 
		view.setObserver(observer);
		return (IPopupWindowView<IObservableView<?>>) view;
	}
	
	// Content popup for a named dialog container
	@Override
	public IPopupWindowView<IObservableView<?>> getContentPopupWindow(IPopupWindowObserver observer, String uid, String title) 
	{
		IPopupWindowView<? extends IObservableView<?>> view = null;
		// The uid is passed to the dialog as its component id.
		view = new PopupWindowWithContentViewImpl(uid, title, customizer); 
		view.setObserver(observer);
		return (IPopupWindowView<IObservableView<?>>) view;
	}
	
	public IPopupWindowView<IObservableView<?>> getContentPopupWindow(IPopupWindowObserver observer, String title, int width, int height) 
	{	
		IPopupWindowView<? extends IObservableView<?>> view = null;
		// This overload delegates to the resizable variant with resizing enabled.
		view = new PopupWindowWithContentViewImpl(title, width, height, customizer); 
		view.setObserver(observer);
		return (IPopupWindowView<IObservableView<?>>) view;
	}
	
	public IPopupWindowView<IObservableView<?>> getContentPopupWindow(IPopupWindowObserver observer, String title, int width,	int height, boolean resizeable)
	{	
		IPopupWindowView<? extends IObservableView<?>> view = null;
		view = new PopupWindowWithContentViewImpl(title, width, height, resizeable, customizer); 
		view.setObserver(observer);
		return (IPopupWindowView<IObservableView<?>>) view;
	}
	
	@Override
	public IPopupProgressWindowView getProgressPopupWindow(IPopupProgressWindowObserver observer, String title) 
	{
		IPopupProgressWindowView view = null;	
		view = new PopupProgressWindowViewImpl(title); 
		view.setObserver(observer);
		return view;
	}
	
	@Override
	public void openLink(String link)
	{
		// Opening passes the UI to UiUtils.openLink, while downloadLink below passes null; both
		// pass false as the second argument.
		UiUtils.openLink(link, false, ui);		
	}
	
	@Override
	public void downloadLink(String link)
	{
		UiUtils.openLink(link, false, null);		
	}

	public void openLinkWithSid(String link) 
	{
		// Unlike the other link methods, this one goes straight to the JavaScript connector and
		// skips UiUtils.
		JavaScriptConnector.callExternalUrlWithSid(link); 
	}
	
	@Override
	public String getPublicTempDirectoryPath()
	{
		// Both temp directory values come from the current session model, so they differ per
		// session.
		return ui.getSessionModel().getPublicTempDirectoryPath();
	}

	@Override
	public String getPublicTempDirectoryUrl() 
	{
		return ui.getSessionModel().getPublicTempDirectoryUrl();
	}
	
	// Content popup configured by a PopupWindowCreatorConfigurator
	@Override
	public IPopupWindowView<IObservableView<?>> getContentPopupWindow(IPopupWindowObserver observer, String uid, String title, PopupWindowCreatorConfigurator configurator)
	{
		IPopupWindowView<? extends IObservableView<?>> view = null;
		// The configurator controls whether content is placed directly and sets optional minimum
		// sizes; see the matching constructor.
		view = new PopupWindowWithContentViewImpl(uid, title, customizer, configurator); 
		view.setObserver(observer);
		return (IPopupWindowView<IObservableView<?>>) view;
	}

	private final PaladinoUI ui;
	private IComponentCreationCustomizer customizer;
}
