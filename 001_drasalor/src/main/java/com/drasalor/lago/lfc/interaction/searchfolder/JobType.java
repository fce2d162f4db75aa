/*
 * Lists the job types offered in a search folder, mapping each to a LagoDbObjType code; FREE uses
 * the DBOBJTYPE_NONE code.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.util.BlockTextId;

enum JobType implements ISearchFolderEnum {
	DOCUMENT(LagoDbObjType.DBOBJTYPE_DOK.value, EnumsResourcesResId.SearchFolder_jobtype_Document),
	ELEMENT(LagoDbObjType.DBOBJTYPE_PRO.value, EnumsResourcesResId.SearchFolder_jobtype_Element),
	ASSET(LagoDbObjType.DBOBJTYPE_BLD.value, EnumsResourcesResId.SearchFolder_jobtype_Asset),
	FREE(LagoDbObjType.DBOBJTYPE_NONE.value, EnumsResourcesResId.SearchFolder_jobtype_Free);

	private final int value;
	private final BlockTextId blockTextId;

	JobType(final int value, final BlockTextId resource) {
		this.value = value;
		blockTextId = resource;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public BlockTextId getBlockTextId() {
		return blockTextId;
	}

	/**
	 * Returns the declaration position, which differs from the LagoDbObjType code returned by
	 * getValue.
	 */
	@Override
	public int getOrdinal() {
		return ordinal();
	}

}
