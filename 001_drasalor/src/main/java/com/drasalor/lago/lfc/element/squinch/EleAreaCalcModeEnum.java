/*
 * Maps the integer codes 0, 1 and 2 to element area calculation modes. getEnum searches a values()
 * array that is cached on the first call, and it throws IllegalArgumentException for any other
 * code.
 */
package com.drasalor.lago.lfc.element.squinch;

public enum EleAreaCalcModeEnum {
    ELEAREA_MODE_NOPAGEELE(     0   ),
    ELEAREA_MODE_WITHPAGEELE(   1   ),
    ELEAREA_MODE_PAGESIZE(      2   );




    private static EleAreaCalcModeEnum[] valuesArr = null;

    public final int value;


    private EleAreaCalcModeEnum( int value ) {
        this.value = value;
    }

    public static EleAreaCalcModeEnum getEnum( int value ) {
        EleAreaCalcModeEnum enumValue = null;

        if(valuesArr == null) {
            valuesArr = EleAreaCalcModeEnum.values();
        }

        for (int i = 0; i < valuesArr.length; i++) {

            if(valuesArr[i].value == value) {
                enumValue = valuesArr[i];
                break;
            }
        }

        // For example, getEnum(3) finds no match and ends up here.
        if(enumValue == null) {
            throw new IllegalArgumentException("Undefined EleAreaCalcMode value: " + value);
        }

        return enumValue;
    }


}
