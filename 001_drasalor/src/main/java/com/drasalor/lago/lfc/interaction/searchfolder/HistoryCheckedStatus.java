/*
 * Yes and no choices for the history checked-status filter. Each carries a boolean and the label
 * text for it.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Values for history status
 *
 */
public enum HistoryCheckedStatus implements ISearchFolderEnum {
	YES(true, DialogsResId.Common_Yes_Label), NO(false, DialogsResId.Common_No_Label);

	private final boolean value;
	private final BlockTextId blockTextId;

	private HistoryCheckedStatus(final boolean value, final BlockTextId blockTextId) {
		this.value = value;
		this.blockTextId = blockTextId;
	}

	@Override
	public BlockTextId getBlockTextId() {
		return blockTextId;
	}

	@Override
	public int getValue() {
		// The boolean is stored as an int: YES gives 1, NO gives 0.
		return value ? 1 : 0;
	}

	@Override
	public int getOrdinal() {
		// The declaration position: YES is 0 and NO is 1, the opposite of getValue.
		return ordinal();
	}
}
