/*
 * Placement states of an element, with codes 0 to 3.
 */
package com.drasalor.lago.model.enums;

public enum ElementPlacementStatusEnum {
    /**
     * The cluster not known, or not "empty"
     */
    NotPlacedInvalid((short)0),
    /**
     * The cluster known to be "empty"
     */
    NotPlacedValid((short)1),

    Placed((short)2),

    @Deprecated
    PlacedByExplorer((short) 3)
    ;

    public final short value;

    ElementPlacementStatusEnum(short v) { value = v;}
    static private ElementPlacementStatusEnum[] enums = null;
    /**
     * PlacedByExplorer is deprecated, but code 3 still resolves to it; codes outside 0 to 3 give
     * null, unlike the defaulting lookups of the deletion and kind enums.
     */
    public static ElementPlacementStatusEnum getEnum(short v) {
        if (null == enums) enums = values();
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == v) return enums[i];
        }
        return null;
    }
}
