/*
 * Lists the change-log actions a history search folder can filter on. Each one pairs a
 * ChangeLogAction code with the resource text shown for it.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;

public enum HistoryAction implements ISearchFolderEnum {
	ChgLog_Insert(ChangeLogAction.ChgLog_Insert.value, CommonResourcesResId.Insert),
	ChgLog_Update(ChangeLogAction.ChgLog_Update.value, CommonResourcesResId.Update),
	ChgLog_Delete(ChangeLogAction.ChgLog_Delete.value, CommonResourcesResId.Delete),
	ChgLog_InsertVariant(ChangeLogAction.ChgLog_InsertVariant.value, CommonResourcesResId.InsertVariant),
	ChgLog_LogDelete(ChangeLogAction.ChgLog_LogDelete.value, CommonResourcesResId.LogDelete),
	ChgLog_Reactivate(ChangeLogAction.ChgLog_Reactivate.value, CommonResourcesResId.Reactivate);

	/**
	 * Short code copied from the matching ChangeLogAction constant. getValue widens it to int.
	 */
	private final short value;
	/**
	 * Resource id of the label shown to the user.
	 */
	private final BlockTextId blockTextId;

	private HistoryAction(final short value, final BlockTextId blockTextId) {
		this.value = value;
		this.blockTextId = blockTextId;
	}

	@Override
	public BlockTextId getBlockTextId() {
		return blockTextId;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * The declaration position, so reordering the constants changes it. For example, ChgLog_Update
	 * is 1 and ChgLog_Reactivate is 5.
	 */
	@Override
	public int getOrdinal() {
		return ordinal();
	}
}
