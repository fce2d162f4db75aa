/*
 * Lists the toolbar actions of the import/export settings view, each with its action id, icon id
 * and tooltip text id; the view creates one toolbar action per constant and maps clicks and enable
 * states back through getEnum.
 */
package com.drasalor.lago.views.admin.impexp.administration;

import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum ImportExportSettingsViewAction {

    NEW("NEW_ACTION_ID", "new", DialogsResId.NewActionLabel),
    EDIT("EDIT_ACTION_ID", "edit", DialogsResId.EditActionLabel),
    COPY("COPY_ACTION_ID", "copy", DialogsResId.CopyActionLabel),
    SAVE("SAVE_ACTION_ID", "save", DialogsResId.SaveActionLabel),
    DELETE("DELETE_ACTION_ID", "delete", DialogsResId.DeleteActionLabel);

    public final String id;
    public final String iconId;
    public final BlockTextId defaultTooltip;

    private ImportExportSettingsViewAction(String id, String iconId, BlockTextId defaultTooltip) {
        this.id = id;
        this.iconId = iconId;
        this.defaultTooltip = defaultTooltip;
    }

    /**
     * Linear scan over the constants by id; an unknown or null id returns null.
     */
    public static ImportExportSettingsViewAction getEnum(String id) {
        for (ImportExportSettingsViewAction action : values()) {
            if (action.id.equals(id)) {
                return action;
            }
        }
        return null;
    }

}
