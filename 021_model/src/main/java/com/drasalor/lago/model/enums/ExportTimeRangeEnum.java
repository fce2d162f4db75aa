/*
 * Each constant's value is its hour count, with 0 for a full export and -1 for a range since the
 * last export.
 */
package com.drasalor.lago.model.enums;

/// <summary>
/// Enumerated type representing time ranges in hours for differential export
/// </summary>
public enum ExportTimeRangeEnum {
    full((short)0),
    sinceLast((short)-1),
    since1h((short) 1),
    since2h((short) 2),
    since4h((short) 4),
    since24h((short) 24),
    since48h((short) 48),
    /**
     * The products give the hours: 24*7 = 168, 24*7*2 = 336 and 24*7*4 = 672, all well within
     * short range.
     */
    since7days((short) (24*7)),
    since2weeks((short) (24*7*2)),
    since4weeks((short) (24*7*4)),
      ;
    public final short value;

    ExportTimeRangeEnum(short v) { value = v;}
    static ExportTimeRangeEnum[] enums = null;
    /**
     * An unlisted count, e.g. 12, returns null.
     */
    public static ExportTimeRangeEnum getEnum(short v) {
        if (null == enums) enums = values();
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == v) return enums[i];
        }
        return null;
    }
}
