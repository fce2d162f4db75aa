/*
 * Forwards error dialogs, given as plain text or as a text id, to the assembly data supplier of a
 * whiteboard prelayout interaction model.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

public class MessageDispatcher implements IMessageDispatcher {

    protected final IWhiteboardPrelayoutInteractionModel interactionModel;
    protected final IAssemblyDataSupplier assemblyDataSupplier;

    public MessageDispatcher(IWhiteboardPrelayoutInteractionModel interactionModel) {
        SafeGuard.notNull(interactionModel);
        this.interactionModel = interactionModel;
        // The supplier is fetched once here, so both dialog methods use the object the model
        // returned at construction.
        this.assemblyDataSupplier = this.interactionModel.getAssemblyDataSupplier();
    }

    @Override
    public void showErrorDialog(String message) {
        // The message is passed on unchanged; how it is shown is up to the supplier.
        assemblyDataSupplier.showErrorDialog(message);
    }

    @Override
    public void showErrorDialog(BlockTextId id) {
        assemblyDataSupplier.showErrorDialog(id);
    }

}
