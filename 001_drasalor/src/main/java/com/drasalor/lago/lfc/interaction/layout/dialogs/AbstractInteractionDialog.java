/*
 * Serves as a base for message dialogs whose subclasses supply the text, style, buttons and button
 * handling. show() chooses the path. With a simple dialog available and a non-CUSTOM style, INFO,
 * QUESTION and WARNING route the pressed button straight to handleFeedback, while ERROR gets no
 * callback. Otherwise showCustom builds message data, registers this object as its listener and
 * adds it to the interaction model's group. propertyChanged then tears it down and forwards the
 * chosen value to handleFeedback.
 */
package com.drasalor.lago.lfc.interaction.layout.dialogs;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.layout.IResourceProvider;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.List;
import java.util.Locale;

public abstract class AbstractInteractionDialog implements IPropertyChangeListener {

    /**
     * Shared by all subclasses and resolved once when the class loads.
     */
    protected final static IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

    protected final IWhiteboardPrelayoutInteractionModel interactionModel;
    protected final String groupId;
    protected final IPropertyId propertyId;
    protected final Locale locale;
    /**
     * Set only by showCustom. dispose and propertyChanged rely on it, so they apply only after the
     * custom path has run.
     */
    protected ISimpleMessageData messageData;
    protected final IResourceProvider resourceProvider;
    protected final AbstractSimpleDialog simpleDialog;
    
    public AbstractInteractionDialog(IWhiteboardPrelayoutInteractionModel interactionModel, final String groupId, final IPropertyId propertyId,
	    final Locale locale) {
	this.interactionModel = interactionModel;
	this.groupId = groupId;
	this.propertyId = propertyId;
	this.locale = locale;
	
	this.resourceProvider = interactionModel.getLayoutDataProvider();
	// Only the concrete whiteboard model supplies its manager's simple dialog, and any other model
	// uses the shared instance. If the result is null, show() falls back to showCustom.
	if (this.interactionModel instanceof WhiteboardPrelayoutInteractionModel wpim) {
	    this.simpleDialog = wpim.getPrelayoutManager().getSimpleDialog(); 
	} else {
	    this.simpleDialog = AbstractSimpleDialog.getInstance();
	}
    }
    
    protected abstract void handleFeedback(IPEDialog.ButtonId buttonId);

    protected abstract String getMessage();
    
    protected abstract ISimpleMessageData.MessageStyle getMessageStyle();
    
    protected abstract List<IPEDialog.ButtonId> getButtons();
    
    /**
     * Returns CANCEL when the subclass offers it, and otherwise null.
     */
    protected IPEDialog.ButtonId getDefaultButton() {
	if (getButtons().contains(IPEDialog.ButtonId.CANCEL))
	    return IPEDialog.ButtonId.CANCEL;
	return null;
    }

    /**
     * An already registered property under the same propertyId is logged and removed first, so the
     * group holds at most one message per propertyId from this path. The cast assumes that
     * existing entry is simple message data.
     */
    protected void showCustom() {
	IPropertyData<?> propertyData = interactionModel.getPropertyData(propertyId);
	if (propertyData != null) {
	    ISimpleMessageData message = (ISimpleMessageData) propertyData;
	    
	    Logger.APPLICATION.error("There is already an opened dialog in WebLayout while trying to display another dialog: " + message.getTitle() + " - " + message.getMessage());
	    interactionModel.removeFromGroup(this.groupId, propertyData);
	}
	
	// The title is the Lago resource text in this dialog's locale.
	this.messageData = AbstractInteractionDialog.FACTORY.createSimpleMessageData(this.propertyId, this.locale,
		ResourceMgr.getInstance(this.locale).getText(PluginResId.Lago),
		getMessageStyle(), getButtons(),
		null,
		getMessage());

	this.messageData.addPropertyChangeListener(this);
	this.interactionModel.addToGroup(this.groupId, this.messageData);
    }
    
    /**
     * Does nothing here, and subclasses may override it.
     */
    protected void initializationHook() {
	
    }

    protected void dispose() {
	this.messageData.removePropertyChangeListener(this);
	this.interactionModel.removeFromGroup(this.groupId, this.messageData);
    }
    
    /**
     * Reacts only to value changes. The listener and group entry are removed before the subclass
     * sees the chosen button.
     */
    @Override
    public void propertyChanged(PEPropertyChangeEvent event) {
	if (event.isValueChanged()) {
	    dispose();
	    handleFeedback(this.messageData.getValue());
	}
    }
    
    /**
     * Final, so every subclass is dispatched the same way.
     */
    public final void show() {
	ISimpleMessageData.MessageStyle msgStyle = getMessageStyle(); 
	
	if (this.simpleDialog != null && !ISimpleMessageData.MessageStyle.CUSTOM.equals(msgStyle)) {
	    // we have to provide a mapping... to the interface methods getting invoked
	    switch(msgStyle) {
	    case INFO:
		showDialogInfo();
		break;
	    case QUESTION:
		showDialogQuestion();
		break;
	    case WARNING:
		showDialogWarning();
		break;
	    case ERROR:
		showDialogError();
		break;
	    // Any other style reaching this switch shows nothing.
	    default:
		break;
	    }
	} else {
	    showCustom();
	}
    }
    
    /**
     * The error path never calls handleFeedback.
     */
    private void showDialogError() {
	// show error message and simply make a note, that no 'feedback' gets called, it's an error dialog
	this.simpleDialog.showErrorDialog(getMessage(), null);
    }
    
    private void showDialogInfo() {
	// An info message passes no button list, and the chosen button goes to handleFeedback.
	this.simpleDialog.showMessage(ResourceMgr.getInstance(this.locale).getText(PluginResId.Lago), getMessage(), pressedButton -> {
	    handleFeedback(pressedButton);
	});
    }

    /**
     * Unlike the warning path, this passes the subclass's button list.
     */
    private void showDialogQuestion() {
	// show question message with the dialog's buttons
	this.simpleDialog.showConfirmDialog(ResourceMgr.getInstance(this.locale).getText(PluginResId.Lago), getMessage(), pressedButton -> {
	    handleFeedback(pressedButton);
	}, getButtons());
    }

    /**
     * Uses the confirm dialog without a button list, so the subclass's buttons are not passed.
     */
    private void showDialogWarning() {
	// show warning message
	this.simpleDialog.showConfirmDialog(ResourceMgr.getInstance(this.locale).getText(PluginResId.Lago), getMessage(), pressedButton -> {
	    handleFeedback(pressedButton);
	});
    }
}
