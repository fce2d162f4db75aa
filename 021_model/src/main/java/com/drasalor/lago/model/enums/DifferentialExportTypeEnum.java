/*
 * Encodes the export range as one short: 0 means a full export, negative values select
 * since-last-export variants, and positive values equal the hours named by the constant.
 */
package com.drasalor.lago.model.enums;

public enum DifferentialExportTypeEnum {
    FULL((short) 0),
    SINCE_LAST_EXPORT((short) -1),
    /**
     * For the _PLUS_ variants the magnitude equals the minutes in the name, e.g. -20 for twenty
     * minutes.
     */
    SINCE_LAST_EXPORT_PLUS_5_MIN((short) -5),
    SINCE_LAST_EXPORT_PLUS_10_MIN((short) -10),
    SINCE_LAST_EXPORT_PLUS_20_MIN((short) -20),
    SINCE_LAST_EXPORT_PLUS_30_MIN((short) -30),
    ONE_HOUR((short) 1),
    TWO_HOURS((short) 2),
    FOUR_HOURS((short) 4),
    ONE_DAY((short) 24),
    TWO_DAYS((short) 48),
    ONE_WEEK((short) 168),
    TWO_WEEKS((short) 336),
    /**
     * 672 hours is 28 days: ONE_WEEK's 168 = 7 * 24, doubled twice.
     */
    ONE_MONTH((short) 672),
    ;

    public final short value;

    DifferentialExportTypeEnum(short v) {
        value = v;
    }

    static private DifferentialExportTypeEnum[] enums = null;

    /**
     * An unknown code, such as 3, returns null.
     */
    public static DifferentialExportTypeEnum getEnum(short v) {
        if (null == enums) enums = values();
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == v) return enums[i];
        }
        return null;
    }
}
