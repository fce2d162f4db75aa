/*
 * Names the seven custom field types by their lowercase strings; getEnum matches exactly and
 * throws IllegalArgumentException for anything else, including null or "Char".
 */
package com.drasalor.lago.link.v3.definitions.customfield;

public enum CustomFieldTypeEnum {
    CHAR("char"),
    INTEGER("integer"),
    FLOAT("float"),
    DATE("date"),
    DATETIME("datetime"),
    CURRENCY("currency"),
    MENU("menu");

    public final String value;

    CustomFieldTypeEnum(String value) {
        this.value = value;
    }

    public static CustomFieldTypeEnum getEnum(String value)  {
        for (CustomFieldTypeEnum e : CustomFieldTypeEnum.values()) {
            if (e.value.equals(value)) return e;
        }

        throw new IllegalArgumentException("No UserFieldTypeEnum with value '" + value + "' found");
    }
}
