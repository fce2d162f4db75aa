/*
 * Ties three object kinds to database object type codes from LagoDbObjType and finds the kind for
 * a code.
 */
package com.drasalor.lago.model.enums;

import java.util.Arrays;

public enum CquObjectTypeEnum {
    ELEMENT(LagoDbObjType.DBOBJTYPE_PRO),
    ARTICLE(LagoDbObjType.DBOBJTYPE_ART),
    PRICE(LagoDbObjType.DBOBJTYPE_PRS),
    ;

    public final short value;
    CquObjectTypeEnum(final LagoDbObjType v) { value = v.value;}

    static private CquObjectTypeEnum[] enums = null;
    static public CquObjectTypeEnum getEnum(short v) {
        // findFirst().get() throws NoSuchElementException when no constant has the code, instead
        // of returning null.
        return Arrays.stream(CquObjectTypeEnum.values()).filter(t -> t.value == v).findFirst().get();
    }
}
