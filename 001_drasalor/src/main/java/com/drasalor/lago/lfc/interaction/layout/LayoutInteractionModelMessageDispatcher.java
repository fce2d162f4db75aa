/*
 * Shows error dialogs for the layout interaction model through LayoutInteractionDialogFactory,
 * always passing the model. A plain string message is passed through as it is, while a BlockTextId
 * is first turned into text through the model's data provider.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Dispatch to display user messages in the layout mode.
 */
public class LayoutInteractionModelMessageDispatcher implements IMessageDispatcher {

    private LayoutInteractionModel layoutInteractionModel;

    /**
     * Create new instance.
     * 
     * @param layoutInteractionModel
     *            - LayoutInteractionModel for this message-dispatcher.
     */
    public LayoutInteractionModelMessageDispatcher(final LayoutInteractionModel layoutInteractionModel) {
        this.layoutInteractionModel = layoutInteractionModel;
    }

    @Override
    public void showErrorDialog(final String message) {
        LayoutInteractionDialogFactory.showErrorDialog(this.layoutInteractionModel, message);
    }

    @Override
    public void showErrorDialog(final BlockTextId message) {
        // The model's dataProvider field is read directly, so it must be set before an id-based
        // error is shown.
        LayoutInteractionDialogFactory.showErrorDialog(this.layoutInteractionModel, this.layoutInteractionModel.dataProvider.getResourceText(message));
    }
}
