/*
 * Lists the buttons of the settings edit wizard, each with its action id, icon id and default
 * tooltip text.
 */
package com.drasalor.lago.views.admin.impexp.administration;

import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum ImportExportSettingsEditViewAction {

	BACK("BACK_ACTION_ID", "back", DialogsResId.Common_Back_Button_Label),
	NEXT("NEXT_ACTION_ID", "next", DialogsResId.Common_Next_Button_Label),
	SAVE("SAVE_ACTION_ID", "save", DialogsResId.SaveActionLabel),
	CANCEL("CANCEL_ACTION_ID", "cancel", DialogsResId.Common_Cancel_Label);

	public final String id;
	public final String iconId;
	public final BlockTextId defaultTooltip;

	private ImportExportSettingsEditViewAction(String id, String iconId, BlockTextId defaultTooltip) {
		this.id = id;
		this.iconId = iconId;
		this.defaultTooltip = defaultTooltip;
	}

	/**
	 * Matches the id exactly and case-sensitively against each of the four constants; an unknown
	 * or null id yields null, so callers must check the result.
	 */
	public static ImportExportSettingsEditViewAction getEnum(String id) {
		for (ImportExportSettingsEditViewAction action : values()) {
			if (action.id.equals(id)) {
				return action;
			}
		}
		return null;
	}
}
