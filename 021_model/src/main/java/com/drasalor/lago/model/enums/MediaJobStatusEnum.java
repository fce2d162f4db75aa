/*
 * Maps media job states to short codes 1 to 4; getEnum scans values() and throws
 * IllegalArgumentException for any other code.
 */
package com.drasalor.lago.model.enums;

/**
 * Media job status
 */
public enum MediaJobStatusEnum {

    /**
     * Codes start at 1, so 0 is not a valid status and getEnum((short) 0) throws.
     */
    MJB_NEW((short) 1), MJB_INWORK((short) 2), MJB_DONE((short) 3), MJB_FAILED((short) 4);
    // MediaJobStatusEnum value
    public final short value;

    public static MediaJobStatusEnum getEnum(short value) {
        for (MediaJobStatusEnum status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        throw new IllegalArgumentException("Illegal asset job status value: " + value);
    }

    private MediaJobStatusEnum(final short value) {
        this.value = value;
    }
}
