/*
 * Generic confirmation that, when OK or YES is pressed, passes two stored arguments to a stored
 * BiConsumer; any other button does nothing. With a LayoutInteractionModel, the layout is saved
 * first and the consumer runs only when saveLayout returns true. With other interaction models,
 * the consumer runs without saving. A null message is shown as an empty string, and the dialog
 * offers OK and CANCEL in the question style.
 */
package com.drasalor.lago.lfc.interaction.layout.dialogs;

import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

/**
 * A dialog class that modularises functionality for different dialogs, providing them the opportunity
 * to have multiple arguments and passing them to a specified consumer-style function.
 *
 * @param <T>
 * 		type of the first argument
 * @param <V>
 * 		type of the second argument
 */
public class ConfirmDialog<T, V> extends AbstractInteractionDialog {

    /**
     * May be null, in which case confirming still saves a LayoutInteractionModel but performs no
     * action.
     */
    protected final BiConsumer<T, V> consumer;

    protected final String message;

    protected final T firstArgument;

    protected final V secondArgument;

    public ConfirmDialog(IWhiteboardPrelayoutInteractionModel interactionModel,
            String groupId,
            IPropertyId propertyId,
            Locale locale,
            String message,
            T firstArgument,
            V secondArgument,
            BiConsumer<T, V> consumer) {
        super(interactionModel, groupId, propertyId, locale);
        this.message = message;
        this.consumer = consumer;
        this.firstArgument = firstArgument;
        this.secondArgument = secondArgument;
    }

    @Override
    protected void handleFeedback(final IPEDialog.ButtonId buttonId) {

        // A null buttonId makes this switch throw NullPointerException.
        switch (buttonId) {
            case OK:
            case YES:
                if (interactionModel instanceof LayoutInteractionModel) {
                    LayoutInteractionModel lim = (LayoutInteractionModel)interactionModel;
                    // Saving comes first; if it reports failure the consumer is skipped, so the
                    // action never runs on unsaved layout state.
                    boolean layoutModelSaved = lim.saveLayout();
                    // All three values must be non-null; a missing argument silently skips the
                    // action instead of passing null to the consumer.
                    if (layoutModelSaved && consumer != null && firstArgument != null && secondArgument !=
                            null) {
                        consumer.accept(firstArgument, secondArgument);
                    }
                } else if (consumer != null && firstArgument != null && secondArgument != null) {
                    consumer.accept(firstArgument, secondArgument);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected String getMessage() {
        return message == null ? "" : message;
    }

    @Override
    protected ISimpleMessageData.MessageStyle getMessageStyle() {
        return ISimpleMessageData.MessageStyle.QUESTION;
    }

    @Override
    protected List<IPEDialog.ButtonId> getButtons() {
        return Arrays.asList(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL);
    }

}
