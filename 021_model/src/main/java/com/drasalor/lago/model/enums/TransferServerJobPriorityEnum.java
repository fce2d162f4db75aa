/*
 * Gives transfer server job priorities short codes: NONE is 0, and the two priority levels are 1
 * and 2.
 */
package com.drasalor.lago.model.enums;

public enum TransferServerJobPriorityEnum {
	NONE((short)0),
	PRIORITY_1((short)1),
    PRIORITY_2((short)2);

    public final short value;
    
    private TransferServerJobPriorityEnum(final short value) {
        this.value = value;
    }
    
    /**
     * Built once so that getEnum does not allocate an array on each call.
     */
    private static final TransferServerJobPriorityEnum[] ENUMS = TransferServerJobPriorityEnum.values();
    
    /**
     * A code outside 0 to 2 returns null, so callers have to tell a missing priority apart from
     * NONE.
     */
    public static TransferServerJobPriorityEnum getEnum(short priorityValue) {
    	for (TransferServerJobPriorityEnum priority : ENUMS) {
    		if (priority.value == priorityValue) {
    			return priority;
    		}
    	}
    	return null;
    }
}
