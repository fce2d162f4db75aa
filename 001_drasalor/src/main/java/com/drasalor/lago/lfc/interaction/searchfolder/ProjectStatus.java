/*
 * Lists the five catalog states offered in the search folder, each pairing a KatspesEnum lock
 * value with the text id for its label.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.util.BlockTextId;

@SuppressWarnings("nls")
enum ProjectStatus implements ISearchFolderEnum {
	/**
	 * Declaration order matters: getOrdinal returns the position here, so IN_WORK is 0 and
	 * ARCHIVED is 4, and reordering the constants changes those numbers.
	 */
	IN_WORK(KatspesEnum.CAT_LOCK_INWORK.value, EnumsResourcesResId.SearchFolder_kat_state_in_work), //
	LOCKED(KatspesEnum.CAT_LOCK_DONE.value, EnumsResourcesResId.SearchFolder_kat_state_locked), //
	DONE(KatspesEnum.CAT_LOCK_CLOSED.value, EnumsResourcesResId.SearchFolder_kat_state_done), //
	PLANNING(KatspesEnum.CAT_LOCK_PLANNING.value, EnumsResourcesResId.SearchFolder_kat_state_planning), //
	ARCHIVED(KatspesEnum.CAT_LOCK_ARCHIVED.value, EnumsResourcesResId.SearchFolder_kat_state_archived);

	private final int value;
	private final BlockTextId blockTextId;

	private ProjectStatus(final int value, final BlockTextId blockTextId) {
		this.value = value;
		this.blockTextId = blockTextId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getValue() {
		// The stored KatspesEnum value, not the position that getOrdinal returns.
		return this.value;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public BlockTextId getBlockTextId() {
		return blockTextId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getOrdinal() {
		return this.ordinal();
	}
}
