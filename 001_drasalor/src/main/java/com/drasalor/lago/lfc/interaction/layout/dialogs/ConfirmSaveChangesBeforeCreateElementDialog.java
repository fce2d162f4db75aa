/*
 * Asks the user to save before switching from the prelayout whiteboard to element creation. On OK,
 * handleFeedback takes one of the selected prelayout raster fields, saves the layout and enables
 * data-edit mode. It then sets that raster field as the context of the data-edit assembly model.
 * If no raster field is selected, or any other button is pressed, nothing happens. The message
 * passed to the constructor is shown unchanged, and the buttons are listed with CANCEL before OK.
 */
package com.drasalor.lago.lfc.interaction.layout.dialogs;

import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Class enabling communication between preLayout whiteboard and element creation wizard in WebLayout.
 * Asks user if they would like to save changes first and proceed to the data edit mode for the selected
 * raster field.
 *
 */
public class ConfirmSaveChangesBeforeCreateElementDialog extends AbstractInteractionDialog {

    /**
     * Returned as given by getMessage, with no replacement of null.
     */
    final String message;

    public ConfirmSaveChangesBeforeCreateElementDialog(IWhiteboardPrelayoutInteractionModel interactionModel,
            String groupId,
            IPropertyId propertyId,
            Locale locale,
            String message) {
        super(interactionModel, groupId, propertyId, locale);
        this.message = message;
    }

    @Override
    protected void handleFeedback(final IPEDialog.ButtonId buttonId) {
        switch (buttonId) {
            case OK:
                IWhiteboardPrelayoutInteractionModel interactionModel = this.interactionModel;
                SelectionContext selectionContext = interactionModel.getSelectionContext();
                // The data-edit assembly model is fetched before the mode switch and used after it
                // to set the raster field context.
                AssemblyInteractionModel dataEditAssemblyModel = interactionModel.getLayoutAssemblyInteractionModel(
                        LayoutMode.DATA_EDIT);
                Set<PrelayoutRasterField> selectedRasterFields = selectionContext.getPrelayoutObjects(
                        PrelayoutRasterField.class);
                if (!selectedRasterFields.isEmpty()) {
                    // With several raster fields selected, only the one first returned by the
                    // set's iterator is used.
                    PrelayoutRasterField prelayoutRasterField = selectedRasterFields.iterator().next();
                    String rasterFieldId = prelayoutRasterField.getUniqueId();
                    // Order kept here: save, then enable data-edit mode, then set the raster field
                    // context on the data-edit model.
                    interactionModel.saveLayout();
                    interactionModel.enableMode(LayoutMode.DATA_EDIT, true);
                    dataEditAssemblyModel.setRasterfieldContext(rasterFieldId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected String getMessage() {
        return message;
    }

    @Override
    protected ISimpleMessageData.MessageStyle getMessageStyle() {
        return ISimpleMessageData.MessageStyle.QUESTION;
    }

    @Override
    protected List<IPEDialog.ButtonId> getButtons() {
        return Arrays.asList(IPEDialog.ButtonId.CANCEL, IPEDialog.ButtonId.OK);
    }

}
