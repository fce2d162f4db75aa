/*
 * Names four master kinds whose short codes come from LagoDbObjType: 270, 130, 110 and 100.
 */
package com.drasalor.lago.model.enums;

public enum LinkMasterTypeEnum {

    PROJECT_VARIANT(LagoDbObjType.DBOBJTYPE_KAV.value)
    ,
    CATALOG(LagoDbObjType.DBOBJTYPE_KAT.value)
    ,
    PROJECT_VARTYPE(LagoDbObjType.DBOBJTYPE_KVT.value)
    ,
    PROJECT_TYPE(LagoDbObjType.DBOBJTYPE_KTY.value)
    ;

    public final short value;

    private LinkMasterTypeEnum(short value) {
        this.value = value;
    }

    static LinkMasterTypeEnum[] enums = null;
    /**
     * Searches the constants, cached on the first call, in declaration order. Returns null when no
     * constant carries code i.
     */
    public static LinkMasterTypeEnum getEnum(short i) {
        if (null == enums)
            enums = values();
        for (int j = 0; j < enums.length; ++j)
            if (enums[j].value == i)
                return enums[j];
        return null;
    }

}
