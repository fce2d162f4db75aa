/*
 * Master types of fields: codes 0 to 4, plus MASTER_GLOBAL, which borrows the global object code
 * from LagoDbObjType.
 */
package com.drasalor.lago.model.enums;

public enum FieldMasterTypeEnum {
    MASTER_CATTYPE ((short)0),
    MASTER_ARTTYPE((short)1),
    MASTER_ELETYPE((short)2),
    MASTER_PICTTYPE((short)3),
    MASTER_PROPTYPE((short)4),
    MASTER_GLOBAL(LagoDbObjType.DBOBJTYPE_GLOB.value)
    ;

    public final short value;

    FieldMasterTypeEnum(short value) { this.value = value;}
    static private FieldMasterTypeEnum[] enums = null;
    /**
     * Returns the first declared constant whose code equals v, or null when none does.
     */
    public static FieldMasterTypeEnum getEnum(short v) {
        if (null == enums) enums = values();
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == v) return enums[i];
        }
        return null;
    }

}
