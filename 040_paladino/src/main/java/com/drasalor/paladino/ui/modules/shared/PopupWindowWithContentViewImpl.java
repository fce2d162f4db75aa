/*
 * Dialog that hosts another view as its content, either a ready Vaadin Component or an IFComponent
 * built through VLayoutComponentFactory with the customizer given at construction. It is draggable
 * and by default resizable; the constructors vary id, fixed size and minimum size. Button clicks
 * go to the observer. Callers can also switch on a polling controller while the dialog is used,
 * and should switch it off with stopUiAutoUpdate.
 */
package com.drasalor.paladino.ui.modules.shared;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.views.IObservableView;
import com.drasalor.lago.views.popup.IPopupWindowObserver;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.popup.PopupWindowCreatorConfigurator;
import com.drasalor.paladino.ui.common.dialogs.BaseDialog;
import com.drasalor.paladino.ui.ifconnector.layout.IComponentCreationCustomizer;
import com.drasalor.paladino.ui.ifconnector.layout.VLayoutComponentFactory;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Unit;

public class PopupWindowWithContentViewImpl extends BaseDialog implements IPopupWindowView<IObservableView<IPopupWindowObserver>>
{
	private static final long serialVersionUID = 1L;
    
	private transient IPopupWindowObserver observer;
	/**
	 * Captured once at construction and used for every IFComponent passed to addData.
	 */
	private final transient IComponentCreationCustomizer customizer;
	
	private DialogPollingController pollingController;		
	
	public PopupWindowWithContentViewImpl(final String uid, final String title, IComponentCreationCustomizer customizer)
    {
    	super(uid, title); // pass uid as id to dialog
    	this.customizer = customizer;    	
    	setResizable(true);
		setDraggable(true);    	
    }
	
	public PopupWindowWithContentViewImpl(final String title, IComponentCreationCustomizer customizer)
    {
    	super(title);
    	this.customizer = customizer;    	
    	setResizable(true);
		setDraggable(true);    	
    }
	
	public PopupWindowWithContentViewImpl(final String uid, final String title, IComponentCreationCustomizer customizer, PopupWindowCreatorConfigurator configurator)
    {
    	// Whether content is placed directly is passed to the base dialog here; the configurator
    	// must not be null, since it is read without a check.
    	super(uid, title, configurator.isPlaceContentDirect()); // pass uid as id to dialog    	
    	this.customizer = customizer;
    	setResizable(true);
		setDraggable(true);

		if (configurator.getMinWidth() != null)
		{
		    // Minimum sizes are only set when given, as CSS pixel strings, so 300 becomes "300px".
		    setMinWidth(configurator.getMinWidth() +"px");
		}

		if (configurator.getMinHeight() != null)
		{
		    setMinHeight(configurator.getMinHeight() +"px");
		}
    }	
	
    public PopupWindowWithContentViewImpl(final String title, int width, int height, boolean resizeable, IComponentCreationCustomizer customizer)
    {
    	// A null uid leaves the id to the base dialog; resizable is then overridden by the
    	// argument.
    	this(null, title, customizer);		    
    	    		
    	setResizable(resizeable);
    	
    	// -1 in either dimension keeps the default size for that dimension.
    	if(width != -1)
    	{
    		setWidth(width, Unit.PIXELS);
    	}
    	
    	if(height != -1)
    	{
    		setHeight(height, Unit.PIXELS);
    	}        
    }    
    
    public PopupWindowWithContentViewImpl(final String title, int width, int height, IComponentCreationCustomizer customizer)
    {	
    	this(title, width, height, true, customizer);
    }
    
    @Override
    public void setObserver(IPopupWindowObserver observer)
    {
        this.observer = observer;
    }
    
    @Override
	public void show(boolean show)
	{
	    if (show)
	    {
	        open();
	    }
	    else
	    {
	        close();
	    }
	} 

    @Override
    public void addData(Object view)
    {   
		Component c = null;
		// A Component is used as it is, an IFComponent is built with the customizer, and any other
		// value leaves the content unchanged.
		if(view instanceof Component cmp)
		{
			c = cmp;
		}
		else if(view instanceof IFComponent ifCmp)
		{
			c = VLayoutComponentFactory.createComponent(ifCmp, customizer);
		}			
    	if(c != null)
    	{
    		setContentView(c);
    	}
    }

    @Override
    public void buttonClicked(IPEDialog.ButtonId buttonId)
    {
        // The observer must be set before a click; PopupCreator sets it before returning the
        // dialog.
        observer.clickPopupButton(buttonId, this);
    }

    @Override
	public void addControl(IPEDialog.ButtonId id, String title)
	{		
		addButton(id, title);
	}
    
    public void setEnabled(IPEDialog.ButtonId id, boolean enabled)
    {
    	setButtonEnabled(id, enabled);
    }
   
    @Override
	public void addControl(IPEDialog.ButtonId id)
	{
		addButton(id);
	}
    
    // Intentionally empty
	public void setFocusAtDefaultButton(IPEDialog.ButtonId id) {}
	   
	@Override
	public void setDialogId(String id) 
	{
		setId(id);		
	}

	public String getDialogId() 
	{
		// Returns an empty string when no id has been set.
		return getId().orElse("");
	}
	
	@Override
	public void setSizeUndefined()
	{
		super.setSizeUndefined();
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// AutoUpdate
	////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void startUiAutoUpdate(int intervalMillis)
	{
		startUiAutoUpdate(intervalMillis, null);
	}
	
	public void startUiAutoUpdate(int intervalMillis, Runnable onPollCallback)
	{
		// A second start while polling is running is ignored, including its interval and callback,
		// until stopUiAutoUpdate is called.
		if(pollingController == null)
		{
			pollingController = new DialogPollingController(this); 
			pollingController.enablePolling(intervalMillis, onPollCallback);
		}
	}
	
	public void stopUiAutoUpdate()
	{
		if(pollingController != null)
		{
			pollingController.disablePolling();
			// Clearing the controller lets a later start create a new one.
			pollingController = null;
		}
	}
	
}
