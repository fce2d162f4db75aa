package com.drasalor.lago.lfc.workflow2.util.enums;

/**
 * Enum defining action for potentially unfinished, but skipped jobs when 
 * an object status (DK, PG, KAT, KVT, KAV) is decremented
 * via operations "workflow.decrement7dkStatus", "workflow.decrement7pgStatus",
 * "workflow.decrement7katStatus", "workflow.decrement7kvtStatus"  or 
 * "workflow.decrement7kavStatus" (to previous Variant) respectively.
 */
public enum DecStatusAction {
	
	/**
	 * Nothing is done.
	 */
	DontModifySkippedJobs((short)0, "DontModifySkippedJobs"),
	
	/**
	 * Removes currently unfinished succeeding jobs (or in other words, 
	 * unfinished subsequent dependent jobs of that one bound to the 
	 * object stepping back).
	 */
	RemoveSkippedJobs((short)1, "RemoveSkippedJobs"),
	
	/**
	 * Re-opens a certain job (and all potential following jobs) that was already done
	 * before, that e.g. checked or signed off something item that has been now detected 
	 * as being incorrect (but has not in dispute - that would enable re-open that job 
	 * automatically!).
	 */
	OpenSkippedJobs((short)2, "OpenSkippedJobs");

	
	public final short value;
	public final String name;
	
	/**
	 * Maps the stored short back to its constant. Any value outside 0 to 2, e.g. 3, returns null
	 * rather than throwing.
	 */
	public static DecStatusAction getEnum(final short value) {
		switch (value) {
		case 0: return DecStatusAction.DontModifySkippedJobs;
		case 1: return DecStatusAction.RemoveSkippedJobs;
		case 2: return DecStatusAction.OpenSkippedJobs;
		default:
			return null;
		}
	}

	/**
	 * Each value equals the constant's declaration position, and name matches the constant's
	 * identifier.
	 */
	DecStatusAction(final short value, final String name) {
		this.value = value;
		this.name = name;
	}
}
