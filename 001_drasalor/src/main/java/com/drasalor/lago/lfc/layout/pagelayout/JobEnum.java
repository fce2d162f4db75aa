package com.drasalor.lago.lfc.layout.pagelayout;

/**
 * Kinds of page layout jobs. The {@link JobExecutor} runs the jobs kind by kind in the declaration order of
 * this enum.
 */
public enum JobEnum {
	/** only the element layout is assigned to the element */
	AssignElementLayout,
	/** the element layout is assigned, the element placed and the layout applied */
	AssignLayoutPlaceElementApplyLayout,
	/** the element is placed and its layout applied */
	PlaceElementApplyLayout,
	/** the placed element is moved together with its placed components */
	PlaceElementMoveElementAndComponents,
	/** the placed element is moved and its components are restored */
	PlaceElementMoveElementAndRestoreComponents
}
