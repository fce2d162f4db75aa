package com.drasalor.lago.lfc.workflow2.util.enums;

/**
 * Enum defining action for skipped jobs when 
 * an object status (DK, PG, KAT, KVT, KAV) is incremented
 * via operations "workflow.increment7dkStatus", "workflow.increment7pgStatus",
 * "workflow.increment7katStatus", "workflow.increment7kvtStatus"  or 
 * "workflow.increment7kavStatus" (to next Variant) respectively.
 */
public enum IncStatusAction {
	
	DontModifySkippedJobs((short)0, "DontModifySkippedJobs"), // let skipped jobs untouched
	
	/**
	 * Set potentially unfinished, but skipped jobs to status "Done" 
	 * when this object status (DK, PG, KAT, KVT, KAV) is incremented
	 * via operations "workflow.increment7dkStatus", "workflow.increment7pgStatus",
	 * "workflow.increment7katStatus", "workflow.increment7kvtStatus"  or 
	 * "workflow.increment7kavStatus" (to next Variant) respectively.
	 */
	SetSkippedJobsDone((short)1, "SetSkippedJobsDone");

	public final short value;
	public final String name;
	
	
	/**
	 * Only 0 and 1 are known. Any other value, e.g. 2, returns null, so callers must check for it.
	 */
	public static IncStatusAction getEnum(final short value) {
		switch (value) {
		case 0: return IncStatusAction.DontModifySkippedJobs;
		case 1: return IncStatusAction.SetSkippedJobsDone;
		default:
			return null;
		}
	}
	
	/**
	 * Value and name mirror the declaration order and identifier of each constant.
	 */
	IncStatusAction(final short value, final String name) {
		this.value = value;
		this.name = name;
	}
}
