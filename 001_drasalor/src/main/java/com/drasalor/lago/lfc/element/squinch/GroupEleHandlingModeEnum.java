/*
 * Maps the integer codes 0, 1 and 2 to the modes for handling group element areas. getEnum
 * searches a values() array that is cached on the first call, and it throws
 * IllegalArgumentException for any other code.
 */
package com.drasalor.lago.lfc.element.squinch;

public enum GroupEleHandlingModeEnum {
    KEEP_OWN_AREAS(                 0   ),
    SHARE_GROUP_ELE_AREAS(          1   ),
    SUMMARIZE_GROUP_MEMBERS_AREAS(  2   );




    private static GroupEleHandlingModeEnum[] valuesArr = null;

    public final int value;


    private GroupEleHandlingModeEnum( int value ) {
        this.value = value;
    }

    public static GroupEleHandlingModeEnum getEnum( int value ) {
        GroupEleHandlingModeEnum enumValue = null;

        if(valuesArr == null) {
            valuesArr = GroupEleHandlingModeEnum.values();
        }

        for (int i = 0; i < valuesArr.length; i++) {

            if(valuesArr[i].value == value) {
                enumValue = valuesArr[i];
                break;
            }
        }

        if(enumValue == null) {
            // For example, getEnum(-1) matches no constant and throws here.
            throw new IllegalArgumentException("Undefined GroupEleHandlingModeEnum value: " + value);
        }

        return enumValue;
    }

};
