/*
 * Names three kinds, each storing a LagoDbObjType short code rather than the LagoDbObjType
 * constant itself.
 */
package com.drasalor.lago.model.enums;

public enum LovtypEnum {

    PROJECT(LagoDbObjType.DBOBJTYPE_KAT)
    ,
    SHOP(LagoDbObjType.DBOBJTYPE_SHO)
    ,
    ELEMENT(LagoDbObjType.DBOBJTYPE_PRO)
    ;

    public final short value;

    /**
     * Copies only the code: PROJECT gets 130, SHOP 510 and ELEMENT 170.
     */
    private LovtypEnum(LagoDbObjType value) {
        this.value = value.value;
    }

    private static LovtypEnum[] enums = null;
    /**
     * getEnum((short) 510) returns SHOP; any other unmatched code gives null.
     */
    public static LovtypEnum getEnum(short i) {
        if (null == enums)
            enums = values();
        for (int j = 0; j < enums.length; ++j)
            if (enums[j].value == i)
                return enums[j];
        return null;
    }

}
