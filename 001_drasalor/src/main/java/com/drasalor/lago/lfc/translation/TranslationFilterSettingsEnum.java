/*
 * Maps the short codes stored for translation filter settings to constants, and back through
 * valueOf(short).
 */
package com.drasalor.lago.lfc.translation;

public enum TranslationFilterSettingsEnum {

    STARTS_WITH((short) 0),
    CONTAINS((short) 1),
    IS((short) 2),
    ALLOW_SQL_WILDCARDS((short) 3);

    public final short value;
    static TranslationFilterSettingsEnum[] enums = null;

    TranslationFilterSettingsEnum(short value) {
        this.value = value;
    }

    /**
     * Does a linear scan over the cached values() array, filled on first use, and returns null for
     * an unknown code such as 4.
     */
    public static TranslationFilterSettingsEnum valueOf(short value) {
        if (null == enums)
            enums = TranslationFilterSettingsEnum.values();
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == value) {
                return enums[i];
            }
        }

        return null;
    }
}
