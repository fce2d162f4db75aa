/*
 * Maps the numeric sticker kind codes 0, 1 and 2 to their constants.
 */
package com.drasalor.lago.lfc.document.proof.stickering;

enum StickerKindEnum {
    UNKNOWN_KIND(0), PAGE(1), ELEMENT(2);
    
    final int value;
    
    /**
     * Filled lazily on the first getEnum call and indexed by each constant's value.
     */
    private static StickerKindEnum[] values = null;

    private StickerKindEnum(int value) {
        this.value = value;
    }
    
    /**
     * Sizes the table to the largest value plus one, 3 here. getEnum(2) returns ELEMENT, while a
     * negative code or a code of 3 or more returns null.
     */
    static StickerKindEnum getEnum(int value) {
        if (values == null) {
            StickerKindEnum[] enumValues = StickerKindEnum.values();
            int max = 0;
            for (StickerKindEnum enumValue : enumValues) {
                if (max < enumValue.value) {
                    max = enumValue.value;
                }
            }
            StickerKindEnum.values = new StickerKindEnum[max + 1];
            for (StickerKindEnum enumValue : enumValues) {
                StickerKindEnum.values[enumValue.value] = enumValue;
            }
        }
        return (value >= 0) && (value < StickerKindEnum.values.length) ? StickerKindEnum.values[value] : null;
    }
    
}
