/*
 * Resolves integer field-prefix codes to constants through a lookup array that is built on first
 * use and indexed by each constant's code.
 */
package com.drasalor.lago.lfc.document.proof.stickering;

 enum FieldPrefixEnum {

    NONE(0), NAME_OF(1), VALUE_OF(2), AVG(3), SUM(4), MIN(5), MAX(6), FLASH(7), VARIANTGROUP(8);

    final int value;
    FieldPrefixEnum(int value){this.value = value;}

    private static FieldPrefixEnum[] values = null;

    /**
     * The array has nine slots, for codes 0 through 8.
     */
    static FieldPrefixEnum getEnum(int value){
        if(values == null){

            FieldPrefixEnum[] enumz = FieldPrefixEnum.values();

            int maxValue = 0;

            for (FieldPrefixEnum aEnum : enumz) {
                maxValue = maxValue < aEnum.value ? aEnum.value : maxValue;
            }

            values = new FieldPrefixEnum[maxValue + 1];

            for (FieldPrefixEnum aEnum : enumz) {
                values[aEnum.value] = aEnum;
            }
        }
        // A negative code or one above 8 gives null, so callers must handle a missing prefix.
        return (value >= 0 && value < values.length) ? values[value] : null;
     }
}
