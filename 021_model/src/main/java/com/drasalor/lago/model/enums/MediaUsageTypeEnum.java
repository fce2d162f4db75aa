/*
 * Maps media usage kinds to short codes 0 to 4.
 */
package com.drasalor.lago.model.enums;

public enum MediaUsageTypeEnum {
    BVW_KOM((short)0),
    BVW_KYP((short)1),
    BVW_LVA((short)2),
    BVW_VGB((short)3),
    BVW_DVF((short)4);

    public final short value;

    /**
     * Taking a short keeps this apart from the generated valueOf(String); an unknown code, such as
     * 5, throws.
     */
    public static MediaUsageTypeEnum valueOf(short value) {
        for (MediaUsageTypeEnum type: values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("No such enum: " + value);
    }

    private MediaUsageTypeEnum(short value) {
        this.value = value;
    }

}
