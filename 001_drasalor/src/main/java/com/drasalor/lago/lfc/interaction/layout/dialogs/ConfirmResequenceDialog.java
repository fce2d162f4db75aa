/*
 * Asks whether the whole document should be resequenced. On OK, handleFeedback saves the layout
 * and renumbers the prelayout raster fields sequentially, starting with the lowest-numbered one.
 * It then runs a ResequencingController and saves again only when that run reports true. Any other
 * button does nothing.
 */
package com.drasalor.lago.lfc.interaction.layout.dialogs;

import com.drasalor.lago.lfc.interaction.layout.resequencing.ResequencingController;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Asks the user if resequencing should be done for the whole document.
 *
 */
public class ConfirmResequenceDialog extends AbstractInteractionDialog {

    public ConfirmResequenceDialog(IWhiteboardPrelayoutInteractionModel interactionModel,
            String groupId,
            IPropertyId propertyId,
            Locale locale) {
        super(interactionModel, groupId, propertyId, locale);
    }

    @Override
    protected void handleFeedback(final IPEDialog.ButtonId buttonId) {
        if (IPEDialog.ButtonId.OK.equals(buttonId)) {
            // The layout is saved before renumbering, so the renumbering starts from the stored
            // state.
            interactionModel.saveLayout();
            List<PrelayoutRasterField> fields = interactionModel.getPrelayoutModel()
                    .getPLObjects(PrelayoutRasterField.class);
            // Sorts ascending by raster field number, so index 0 holds the lowest number, e.g.
            // fields numbered 4, 2 and 9 put field 2 first.
            fields.sort((PrelayoutRasterField a1, PrelayoutRasterField a2) -> {
                return a1.getRasterFieldNumber() - a2.getRasterFieldNumber();
            });
            IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();
            // Renumbering is skipped when the prelayout has no raster fields.
            // Renumbering starts at the lowest-numbered field with 1.
            if (!fields.isEmpty()) {
                assemblyDataSupplier.changeRasterFieldNumberSequentially(fields.get(0).getUniqueId(), (short)1);
            }

            ResequencingController controller = new ResequencingController(interactionModel);
            // The second save happens only when the controller reports success; on false the
            // renumbering is not followed by a save here.
            if (controller.run()) {
                interactionModel.saveLayout();
            }
        }
    }

    @Override
    protected String getMessage() {
        return resourceProvider.getResourceText(PreLayoutViewResId.ConfirmResequence);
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
