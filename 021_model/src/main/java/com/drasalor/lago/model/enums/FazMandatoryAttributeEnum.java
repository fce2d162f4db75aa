package com.drasalor.lago.model.enums;

/**
 * AKA "mandatory" fields of a "mandatory folio".
 * There can be a folio and fields which are always present (at the Folio level there was no "owning" subfolio,
 * so the fields are the folio).
 */
public enum FazMandatoryAttributeEnum {
    MANDATORY_NO ((short)0),
    MANDATORY_YES((short)1),
    ;

    public final short value;

    FazMandatoryAttributeEnum(short flag) {
        value=flag;
    }

    static private FazMandatoryAttributeEnum[] enums = null;


    /**
     * Unknown numbers fall back to MANDATORY_NO rather than null.
     */
    static public FazMandatoryAttributeEnum getEnum(short v) {
        if (null == enums) enums = values();
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == v) return enums[i];
        }
        return MANDATORY_NO;
    }

    /**
     * Compares against the constant name, e.g. "MANDATORY_YES", exactly and case-sensitively. A
     * null or unknown string yields null, unlike getEnum.
     */
    static public FazMandatoryAttributeEnum getEnumForString(String stringRepr) {
        if (null == enums) enums = values();
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].toString().equals(stringRepr)) return enums[i];
        }
        return null;
    }

}
