/*
 * Lists the object types that can be masters of generic properties, each wrapping a LagoDbObjType,
 * and finds the master either by numeric code or from a GenericPropertyOwnerEnum.
 */
package com.drasalor.lago.model.enums;

public enum GenericPropertyMasterEnum {
    ArticleType(LagoDbObjType.DBOBJTYPE_ATY),
    AssetType(LagoDbObjType.DBOBJTYPE_BTY),
    ElementType(LagoDbObjType.DBOBJTYPE_ETY),
    ;
    public final LagoDbObjType type;
    /**
     * A copy of type.value, kept so lookups compare shorts directly; value() returns the same
     * number.
     */
    public final short value;
    GenericPropertyMasterEnum(LagoDbObjType t) { type = t; value = t.value;}
    static private GenericPropertyMasterEnum[] enums = null;
    public short value() {return type.value;}

    /**
     * An unknown code returns null.
     */
    public static GenericPropertyMasterEnum getEnum(short v) {
        if (null == enums) enums = values();
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == v) return enums[i];
        }
        return null;
    }

    /**
     * Asset maps to AssetType, Price to ArticleType and Element to ElementType; any other owner,
     * or null, which fails every == test, yields null.
     */
    public static GenericPropertyMasterEnum getEnum(GenericPropertyOwnerEnum whichEnum)
    {
        final GenericPropertyMasterEnum result;
        if (whichEnum == GenericPropertyOwnerEnum.Asset) result = AssetType;
        else if (whichEnum == GenericPropertyOwnerEnum.Price) result = ArticleType;
        else if (whichEnum == GenericPropertyOwnerEnum.Element) result = ElementType;
        else
        {
            result = null;
        }
        return result;
    }
}
