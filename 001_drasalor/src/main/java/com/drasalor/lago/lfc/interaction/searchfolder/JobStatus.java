/*
 * Lists the job states offered in a search folder, pairing each JobStatusEnum code with the
 * resource text id for its label.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum JobStatus implements ISearchFolderEnum {
	NEW(JobStatusEnum.CMJobStateNew.value, EnumsResourcesResId.SearchFolder_JobState_New),
	IN_WORK(JobStatusEnum.CMJobStateInWork.value, EnumsResourcesResId.SearchFolder_JobState_In_Work),
	DONE(JobStatusEnum.CMJobStateDone.value, EnumsResourcesResId.SearchFolder_JobState_Done);

	private final int value;
	private final BlockTextId blockTextId;

	private JobStatus(final int value, final BlockTextId blockTextId) {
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
	 * Declaration position: NEW is 0, IN_WORK 1 and DONE 2; reordering the constants changes these
	 * numbers but not getValue.
	 */
	@Override
	public int getOrdinal() {
		return this.ordinal();
	}

}
