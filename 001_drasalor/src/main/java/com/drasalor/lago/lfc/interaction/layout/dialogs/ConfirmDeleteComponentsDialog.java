/*
 * Confirms deleting one or more components and, on OK, passes all their keys to the model in a
 * single delete call. The message uses a singular text for exactly one key and a count-formatted
 * plural text otherwise. Without an initializationHook override, OK keeps its base label.
 */
package com.drasalor.lago.lfc.interaction.layout.dialogs;

import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConfirmDeleteComponentsDialog extends AbstractInteractionDialog {

    /**
     * Used both for the delete call and for the count shown in the message.
     */
    private final List<KomKeyObj> komKeys;

    public ConfirmDeleteComponentsDialog(IWhiteboardPrelayoutInteractionModel interactionModel,String propOwner,
                                         IPropertyId prop, Locale externalLocale, List<KomKeyObj> komKeys) {
        super(interactionModel, propOwner, prop, externalLocale);
        this.komKeys = komKeys;
    }

    @Override
    protected void handleFeedback(IPEDialog.ButtonId feedbackId) {
        switch(feedbackId) {
        case OK:
            // Every key is deleted in one call; there is no per-key confirmation.
            interactionModel.deleteComponentsImpl(komKeys);
            break;
        case CANCEL:
        default:
            break;
        }
    }

    @Override
    protected String getMessage() {
        // Only a size of exactly one uses the singular text; any other size, zero included, fills
        // the plural text's placeholder with the count, e.g. 3 keys give "3".
        if (1 == komKeys.size())
            return resourceProvider.getResourceText(PreLayoutViewResId.ConfirmDeleteComponent);
        else
            return CMMessageFormat.format(resourceProvider.getResourceText(PreLayoutViewResId.ConfirmDeleteComponents),
                                          new Object[] { String.valueOf(komKeys.size()) });
    }

    @Override
    protected ISimpleMessageData.MessageStyle getMessageStyle() {
        // QUESTION style, unlike the WARNING style of the other confirmation dialogs.
        return ISimpleMessageData.MessageStyle.QUESTION;
    }

    @Override
    protected List<IPEDialog.ButtonId> getButtons() {
        return Arrays.asList(new IPEDialog.ButtonId[] { IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL });
    }

}
