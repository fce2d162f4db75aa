/*
 * Bit flags that mark a user assignment.
 */
package com.drasalor.lago.model.enums;

/**
 *  Flags of object user assignments
 */
public enum ObjectUserAssignmentFlagsEnum {

    HIDDEN(1),
    READ_ONLY(2);
    public final int value;

    ObjectUserAssignmentFlagsEnum(int v) {
        value = v;
    }

    /**
     * Mask 3 has both bits, so both flags report set.
     */
    public final boolean isSet(int obzflgi) {
        return 0 != (obzflgi & value);
    }

}
