package com.drasalor.lago.model.enums;

public enum DveLevelEnum {
    /** virtually owned by a cluster (effectively global) */
    LEVEL_0 ((short)0),
    /** owned by a brand */
    LEVEL_1((short)1),
    /** owned by a catalog */
    LEVEL_2((short)2),
    ;
    public final short value;

    DveLevelEnum(short first) { value = first;}
    static DveLevelEnum[] enums = null;
    public static DveLevelEnum getEnum(short v) {
        if (null == enums) enums = values();
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == v) return enums[i];
        }
        return null;
    }
    /**
     * Unlike the built-in valueOf(String), this short overload returns null for an unknown level.
     */
    public static DveLevelEnum valueOf(final short lgo) {return getEnum(lgo);}
}
