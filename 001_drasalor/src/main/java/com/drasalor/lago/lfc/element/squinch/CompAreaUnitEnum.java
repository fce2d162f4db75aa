/*
 * Maps the unit strings "pt", "inch", "mm" and "cm" to square-area unit constants. getEnum looks
 * for an exact, case-sensitive match and throws IllegalArgumentException when no constant matches,
 * including for null input.
 */
package com.drasalor.lago.lfc.element.squinch;

public enum CompAreaUnitEnum {
    SQUARE_POINTS(  "pt"    ),
    SQUARE_INCHES(  "inch"  ),
    SQUARE_MM(      "mm"    ),
    SQUARE_CM(      "cm"    );


    private static CompAreaUnitEnum[] valuesArr = null;

    public final String value;



    private CompAreaUnitEnum( String value ) {
        this.value = value;
    }

    public static CompAreaUnitEnum getEnum( String value ) {
        CompAreaUnitEnum enumValue = null;

        // The values() array is built on the first lookup and reused, because values() returns a
        // new copy on every call.
        if(valuesArr == null) {
            valuesArr = CompAreaUnitEnum.values();
        }

        for (int i = 0; i < valuesArr.length; i++) {

            if(valuesArr[i].value.equals(value)) {
                enumValue = valuesArr[i];
                break;
            }
        }

        if(enumValue == null) {
            throw new IllegalArgumentException("Undefined CompAreaUnitEnum value: " + value);
        }

        return enumValue;
    }

};
