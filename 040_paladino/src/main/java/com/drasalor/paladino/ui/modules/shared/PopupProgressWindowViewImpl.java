/*
 * Shows a modal progress dialog with a text line, a progress bar and one Cancel button, and runs a
 * supplied task on a worker thread. updateIndeterminate starts that thread once the dialog is
 * attached; the thread runs the task inside UI.access with the UI's thread locals set, then
 * notifies the observer and closes the dialog, even when the task fails. updateStep moves the bar
 * to a fraction of steps. While the dialog is shown, a DialogPollingController is active; close
 * stops it. The isClosed flag makes show and close safe to call repeatedly.
 */
package com.drasalor.paladino.ui.modules.shared;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.views.popup.IPopupProgressWindowObserver;
import com.drasalor.lago.views.popup.IPopupProgressWindowView;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.common.dialogs.BaseDialog;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.VButton;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.progressbar.ProgressBar;
import com.vaadin.flow.server.Command;

import java.io.Serializable;

public class PopupProgressWindowViewImpl extends BaseDialog implements IPopupProgressWindowView
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Polling interval, in milliseconds, used while the dialog is open.
	 */
	private static final int UI_AUTO_UPDATE_INTERVAL_MILLIS = 1000;
	
	private final NativeLabel descriptionLabel;
	private final ProgressBar progressBar;
    
	private transient IPopupProgressWindowObserver observer;
    /**
     * Only the most recent worker is kept; Cancel interrupts this one.
     */
    private transient Thread thread;
    private DialogPollingController pollingController;
    
    /**
     * Starts true, so the first show(true) opens the dialog and later calls only act when the
     * state changes.
     */
    private boolean isClosed = true;
    
    public PopupProgressWindowViewImpl(String title)
    {
        super(title);
        
    	addButton(IPEDialog.ButtonId.CANCEL);    	  	
    	setWidth(500, Unit.PIXELS);
    	   	
    	descriptionLabel = new NativeLabel();
    	descriptionLabel.setSizeFull();
        
    	progressBar = new ProgressBar();
        progressBar.setWidth(90, Unit.PERCENTAGE);
                    	
        VerticalLayout layout = new VerticalLayout();
        layout.setMinHeight(100.0f, Unit.PIXELS);
    	layout.setSizeFull();
    	layout.add(descriptionLabel);
    	layout.add(progressBar);
    	
    	setContentView(layout);
    }   
    
    @Override
    public void setObserver(IPopupProgressWindowObserver observer)
    {
        this.observer = observer;
    }
    
    @Override
    public void close()
    {
    	// Polling is stopped on every call, even when the dialog is already closed, so no
    	// controller outlives the dialog.
    	stopUiAutoUpdate(); // Stop the auto-update
    	
    	if(!isClosed)
    	{
    		isClosed = true;
    		// The flag is set before super.close so a second call, for example from the worker
    		// thread after Cancel, does nothing.
    		super.close();
    	}
    }
    
    @Override
    public void show(boolean show)
    {            
        if(show && isClosed)
        {  
        	// Polling starts before open so it is active from the first frame of the dialog.
        	startUiAutoUpdate(); // Start the auto-update
        	
        	open();
        	isClosed = false;        	        	
        }
        else if(!show && !isClosed)
        {
    		close();
    		isClosed = true; 
        }
    }

	private void startUiAutoUpdate()
	{
		if(pollingController == null)
		{
			try
			{
				pollingController = new DialogPollingController(this); 
				// No poll callback is passed; the controller only keeps polling at the one second
				// interval.
				pollingController.enablePolling(UI_AUTO_UPDATE_INTERVAL_MILLIS, null);
			}
			catch (Exception e)
			{
				// The controller is cleared after a failure so a later show(true) can try again.
				pollingController = null;
				Logger.APPLICATION.error(e);
				PaladinoErrorHandler.handleUncaughtException(e);
			}
		}
	}
	
	private void stopUiAutoUpdate()
	{
		if(pollingController != null)
		{
			try
			{
				pollingController.disablePolling();
			}
			catch (Exception e)
			{
				Logger.APPLICATION.error(e);
				PaladinoErrorHandler.handleUncaughtException(e);
			}
			finally
			{
				// Cleared even when disabling throws, so the next show creates a fresh controller.
				pollingController = null;
			}
		}
	}
    
	@Override
	public void updateIndeterminate(String message, Runnable observer)
    {  	
		// The regex drops anything between angle brackets, so "<b>Saving</b> data" shows as
		// "Saving data".
		descriptionLabel.setText(message.replaceAll("\\<[^>]*>", "")); // strip html tags
		progressBar.setIndeterminate(true);
        
        // A new thread is created on every call; paladinoUI is read from the dialog when the
        // thread is built.
        thread = new PopupProgressWindowThread(this, paladinoUI, observer);
                
        if (isAttached())
        {
            thread.start();
        }
        else
        {
            // Before attach, starting is deferred to the first attach event; the listener removes
            // itself so reattaching does not run it again.
            addAttachListener((ComponentEventListener<AttachEvent>&Serializable)((AttachEvent event) ->
            {
                event.unregisterListener();
                // The NEW check matters because Thread.start throws on a thread that has already
                // started, for example when two deferred listeners were registered by two calls
                // before attach.
                if (thread.getState() == Thread.State.NEW)
                {
                    thread.start();
                }
            }));
        }
    }

    public void updateStep(int totalSteps, int currentStep, String message)
    {
    	descriptionLabel.setText(message.replaceAll("\\<[^>]*>", "")); // strip html tags
        progressBar.setIndeterminate(false);

        // Example: 3 of 4 steps gives 0.75; totalSteps of 0 or below gives 0 rather than a
        // division by zero.
        double value = (totalSteps <= 0 ? 0 : ((double) currentStep) / ((double) totalSteps));

        // Clamping keeps the bar in range, so 5 of 4 steps shows 1.0 and a negative step shows 0.
        value = Math.clamp(value, 0, 1);

        UI ui = UI.getCurrent();

        if (ui != null)
        {
            double finalValue = value;
            // With a current UI the value is set through access, which runs under the session
            // lock; the local copy exists because the lambda needs an effectively final value.
            ui.access((Command&Serializable)(() ->progressBar.setValue(finalValue)));
        }
        else
        {
            progressBar.setValue(value);
        }
    }

    @Override
    public void buttonClicked(IPEDialog.ButtonId buttonId)
    {
        if(observer != null)
        {
            // The observer hears about the cancel before the worker is interrupted; the task only
            // stops if it reacts to the interrupt.
            observer.windowClosed(this);
        }

        if(thread != null)
        {
            thread.interrupt();
        }

        close();
    }

    @Override
	public void updateUI() {}

    public void setEnabled(IPEDialog.ButtonId buttonId, boolean enabled)
    {
        VButton button = getButton(buttonId);
        if(button != null)
        {
        	button.setEnabled(enabled);
        }
    }

    public IPopupProgressWindowObserver getObserver()
    {
        return observer;
    }
    
    @Override
	public void setDialogId(String id) 
    {
    	setId(id);		
	}
    
    public String getDialogId() 
    {
    	// An empty string is returned when no id has been set.
    	return getId().orElse("");
    }
    
    @Override
    public void setSizeUndefined()
    {
    	// Nulling both sizes drops the fixed 500 px width set in the constructor.
    	setWidth(null);
    	setHeight(null);
    }
    
    /**
     * Static, so it holds the dialog only through the explicit window field.
     */
    private static class PopupProgressWindowThread extends Thread 
    {      
    	private final PopupProgressWindowViewImpl window;
        private final PaladinoUI ui;
        private final Runnable task;

        public PopupProgressWindowThread(PopupProgressWindowViewImpl window, PaladinoUI ui, Runnable task)
        {
            this.window = window;
            this.ui = ui;
            this.task = task;
            
            setName("Paladino-PopupProgressWindowThread");
        }
                
        @Override
        public void run()
        {
            try
            {            
                try
                {
                	// The worker thread gets the UI as its current UI before anything else runs on
                	// it.
                	UI.setCurrent(ui.getUI());
                                                        
                    // run the task inside the thread context
                	window.paladinoUI.getUI().access((Command&Serializable)() ->
                	{
                		// Try-with-resources undoes the thread locals after the task, even when it
                		// throws; task exceptions are logged and passed to the error handler here,
                		// so the finally block below still runs.
                		try (AutoCloseable closeable = window.paladinoUI.configueThreadLocals();)
                		{
                		    if (task != null)
                		    {
                		        task.run();
                		    }
                		}
                		catch (Exception e)
                		{
                			Logger.APPLICATION.error(e);
                            PaladinoErrorHandler.handleUncaughtException(e);
                		}
                	});
                }
                catch (Exception e)
                {
                    Logger.APPLICATION.error(e);
                    PaladinoErrorHandler.handleUncaughtException(e);                    
                }
                finally
                {            	
                	// notify the observer and close the window within ui access and thread context
                	window.paladinoUI.getUI().access((Command&Serializable)() ->
                	{
                		try (AutoCloseable closeable = window.paladinoUI.configueThreadLocals();)
                		{
	                		handleWindowClosed();
                		}
                		catch (Exception e)
                		{
                			Logger.APPLICATION.error(e);
                            PaladinoErrorHandler.handleUncaughtException(e);
                		}
                		finally
                		{
                			// Close runs in a finally block so an observer failure cannot leave
                			// the dialog open.
                			window.close();
                		}
                	});
                }
            }
            catch (Exception e)
            {
                Logger.APPLICATION.error(e);
                PaladinoErrorHandler.handleUncaughtException(e);
            }
        }
        
        private void handleWindowClosed()
        {
        	if(window.getObserver() != null)
        	{
        		try
        		{
        			window.getObserver().windowClosed(window);
        		}
        		catch(Exception e)
        		{
        			Logger.APPLICATION.error(e);
                    PaladinoErrorHandler.handleUncaughtException(e);
        		}
        	}
        }
    }
}
