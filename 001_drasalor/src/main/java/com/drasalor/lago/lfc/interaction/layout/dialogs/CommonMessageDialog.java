/*
 * Shows a fixed message with a single OK button and ignores the result. isError picks the style,
 * WARNING when true and INFO otherwise. With a simple dialog available, either style goes through
 * the simple-dialog path in show(). Without one, the message is added to the interaction model's
 * group instead. The second constructor also keeps a BiConsumer, but the shown methods never read
 * it.
 */
package com.drasalor.lago.lfc.interaction.layout.dialogs;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

public class CommonMessageDialog extends AbstractInteractionDialog {

    private final String message;
    private final ISimpleMessageData.MessageStyle messageStyle;
    @SuppressWarnings("unused")
    private BiConsumer<?, ?> binaryConsumer;

    public CommonMessageDialog(IWhiteboardPrelayoutInteractionModel interactionModel, String groupId, IPropertyId propertyId, Locale locale,
	    final String message, boolean isError) {
	super(interactionModel, groupId, propertyId, locale);
	this.message = message;
	// An error maps to WARNING rather than ERROR. It therefore shows as a confirm dialog whose
	// button reaches handleFeedback, which does nothing here.
	if (isError) {
	    this.messageStyle = ISimpleMessageData.MessageStyle.WARNING;
	} else {
	    this.messageStyle = ISimpleMessageData.MessageStyle.INFO;
	}
    }

    public CommonMessageDialog(IWhiteboardPrelayoutInteractionModel interactionModel, String groupId, IPropertyId propertyId,
	    Locale locale, String message, boolean isError, BiConsumer<?, ?> binaryConsumer) {
	this(interactionModel, groupId, propertyId, locale, message, isError);
	this.binaryConsumer = binaryConsumer;
    }
    
    @Override
    protected void handleFeedback(IPEDialog.ButtonId buttonId) {
	// no feedback used here
    }

    @Override
    protected String getMessage() {
	return this.message;
    }

    @Override
    protected ISimpleMessageData.MessageStyle getMessageStyle() {
	return this.messageStyle;
    }

    @Override
    protected List<IPEDialog.ButtonId> getButtons() {
	// Only OK is offered, so the inherited getDefaultButton yields null for this dialog.
	return Arrays.asList(IPEDialog.ButtonId.OK);
    }

}
