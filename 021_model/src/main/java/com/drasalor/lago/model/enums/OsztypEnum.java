/*
 * Maps element, article and price to their LagoDbObjType short codes and resolves a code back to
 * one of them.
 */
package com.drasalor.lago.model.enums;

public enum OsztypEnum {

    /**
     * Element
     */
    ELEMENT(LagoDbObjType.DBOBJTYPE_PRO),
    /**
     * Article
     */
    ARTICLE(LagoDbObjType.DBOBJTYPE_ART),
    /**
     * Price
     */
    PRICE(LagoDbObjType.DBOBJTYPE_PRS);

    public final short value;

    /**
     * Stores only the short code of the given LagoDbObjType, so getEnum compares numbers.
     */
    OsztypEnum(LagoDbObjType value) {
        this.value = value.value;
    }

    private static OsztypEnum[] enums = null;

    public static OsztypEnum getEnum(short value) {
        OsztypEnum retval = null;
        // need not be somehow synchronized since we don't change the enums
        if (null == enums) {
            enums = values();
        }
        for (int i = 0; i < enums.length; ++i) {
            if (enums[i].value == value) {
                retval = enums[i];
                break;
            }
        }
        // Returns null for any code not among the three.
        return retval;
    }

}
