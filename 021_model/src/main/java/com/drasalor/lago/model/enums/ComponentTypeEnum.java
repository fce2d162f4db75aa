/*
 * Lists the component types with short codes 0 to 8, with TYPE_ANY as 0, and turns a stored code
 * back into its type.
 */
package com.drasalor.lago.model.enums;

public enum ComponentTypeEnum {
    TYPE_ANY ((short)0),
    TYPE_TEXT((short)1),
    TYPE_LAO((short)2),
    TYPE_PICT((short)3),
    TYPE_FTBOX((short)4),
    TYPE_LOGO((short)5),
    TYPE_INTERNET((short)6),

    /** a table  */
    TYPE_TABLE((short)7),
    /** This is a table description, not an empty table cell! */
    TYPE_TABLE_FORMAT((short)8),
    ;
    public final short value;

    ComponentTypeEnum(short v) { value = v;}
    static ComponentTypeEnum[] enums = null;
    /**
     * Scans the lazily cached values() array in declaration order; a code outside 0 to 8 gives
     * null.
     */
    static public ComponentTypeEnum getEnum(short v) {
        if (null == enums) enums = values();
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == v) return enums[i];
        }
        return null;
    }
}
