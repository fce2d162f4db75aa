/*
 * Lists the job due states offered in a search folder, each pairing a numeric code from JobDueEnum
 * with the resource text id used for its label.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.lago.model.enums.JobDueEnum;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.util.BlockTextId;

enum JobScheduleState implements ISearchFolderEnum {
	CURRENT(JobDueEnum.CURRENT_OPEN_JOBS.value, EnumsResourcesResId.SearchFolder_ScheduleState_CurrentOpen),
	OVERDUE(JobDueEnum.OVERDUE_JOBS.value, EnumsResourcesResId.SearchFolder_ScheduleState_Overdue),
	DUE(JobDueEnum.JOBS_DUE_TODAY.value, EnumsResourcesResId.SearchFolder_ScheduleState_Due),
	FUTURE(JobDueEnum.FUTURE_JOBS.value, EnumsResourcesResId.SearchFolder_ScheduleState_Future);

	private final int value;

	private final BlockTextId blockTextId;

	JobScheduleState(final int value, final BlockTextId blockTextId) {
		this.value = value;
		this.blockTextId = blockTextId;
	}

	/**
	 * Scans the constants in declaration order and returns the first whose code equals value, or
	 * null when none matches, e.g. for a code outside the four JobDueEnum values used here.
	 */
	public static JobScheduleState getEnum(final int value) {
		final JobScheduleState[] values = values();
		for (final JobScheduleState jobScheduleState : values) {
			if (jobScheduleState.value == value) {
				return jobScheduleState;
			}
		}
		return null;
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
	 * Returns the declaration position, so reordering the constants changes this result while
	 * getValue stays the same.
	 */
	@Override
	public int getOrdinal() {
		return ordinal();
	}

}
