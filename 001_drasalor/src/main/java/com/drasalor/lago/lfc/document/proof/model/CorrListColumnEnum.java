/*
 * Pairs each correction-list column with a numeric value and a sort field index. getEnum finds a
 * column by its value, filling the enums cache from values() on its first call.
 */
package com.drasalor.lago.lfc.document.proof.model;

public enum CorrListColumnEnum {
    Type(1, 16),
    Number(2, 21),
    Name(3, 6),
    Info(4, 10),
    Global(5, 4),
    CreatedBy(6, 11),
    CreatedOn(7, 22),
    ChangedOn(8, 15),
    Processed(9, 13),
    ProcessedBy(10, 14),
    ProcessedOn(11, 12);

    private static CorrListColumnEnum[] enums = null;

    public final int value;
    public final int sortFieldIdx;

    private CorrListColumnEnum(final int value, final int sortFieldIdx) {
        this.value = value;
        this.sortFieldIdx = sortFieldIdx;
    }

    /**
     * Scans every constant and keeps the last one whose value matches, so 5 gives Global; an
     * unmatched value such as 0 or 12 gives null.
     */
    public static CorrListColumnEnum getEnum(final int value) {
        if (enums == null) {
            enums = values();
        }
        CorrListColumnEnum result = null;
        for (final CorrListColumnEnum enumValue : enums) {
            if (enumValue.value == value) {
                result = enumValue;
            }
        }
        return result;
    }
}
