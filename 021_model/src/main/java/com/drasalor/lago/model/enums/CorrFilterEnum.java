/*
 * Numbers the six correction list filters 0 to 5 and resolves a stored number back to a filter.
 */
package com.drasalor.lago.model.enums;

public enum CorrFilterEnum {
    ALL_CORR( 0),
    ALL_DONE_CORR( 1),
    ALL_OPENED_CORR( 2),
    MY_CORR( 3),
    MY_DONE_CORR( 4),
    MY_OPENED_CORR( 5),
    ;

    public final int value;

    CorrFilterEnum(int v) {
        value = v;
    }

    static private CorrFilterEnum[] enums = null;

    /**
     * Returns the first constant whose value equals v and stops there; for a number outside 0 to 5
     * the result stays null.
     */
    static public CorrFilterEnum getEnum(int v) {
        if (null == enums) enums = values();
        CorrFilterEnum result = null;
        for (CorrFilterEnum hcf : enums) {
            if (hcf.value == v) {
                result = hcf;
                break;
            }
        }
        return result;
    }
}
