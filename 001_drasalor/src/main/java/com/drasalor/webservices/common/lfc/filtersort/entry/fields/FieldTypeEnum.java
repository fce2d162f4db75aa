/*
 * Tags each entry field with its kind and a fixed short code from 0 to 6 that matches declaration
 * order; getEnum maps a code back to its constant.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.fields;

public enum FieldTypeEnum {
    /**
     * The type of an entry field; the short value identifies the type.
     */
    STRING((short)0), 
    INTEGER((short)1), 
    LONG((short)2), 
    SHORT((short)3), 
    FLOAT((short)4), 
    DOUBLE((short)5), 
    DATE((short)6);

    private final short value;

    private static FieldTypeEnum[] enums = null;

    FieldTypeEnum(final short value) {
        this.value = value;
    }

    /**
     * Caches the values() array on first use, so later calls skip the copy that values() makes,
     * then scans it linearly. getEnum(2) returns LONG, and a code outside 0 to 6 returns null.
     */
    public static FieldTypeEnum getEnum(final short value) {
        if (null == enums) {
            enums = values();
        }
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == value) {
                return enums[i];
            }
        }
        return null;
    }

    public short getValue() {
        return this.value;
    }

}
