package com.drasalor.lago.lfc.interaction.layout.listener;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISaveableModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

/**
 * Observer of changes in "save needed" model informations. Sets the saveable model to the "dirty" flag of the interaction model.
 */
public class SaveNeededChangeDelegate implements ISaveableModel.ISaveableModelListener {

    protected final IWhiteboardPrelayoutInteractionModel interactionModel;

    public SaveNeededChangeDelegate(IWhiteboardPrelayoutInteractionModel interactionModel) {
        SafeGuard.notNull(interactionModel);
        this.interactionModel = interactionModel;
    }

    @Override
    public void saveNeededChanged(ISaveableModel saveableModel) {
        // Mirrors the current state on every change, so the dirty flag is also cleared again when
        // saving is no longer needed.
        interactionModel.setSaveableModelDirty(saveableModel.isSaveNeeded());
    }

}
