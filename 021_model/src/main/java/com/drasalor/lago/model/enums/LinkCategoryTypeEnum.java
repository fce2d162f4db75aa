/*
 * Maps int codes 0 and 1 to PRODUCTS and ARTICLES.
 */
package com.drasalor.lago.model.enums;

public enum LinkCategoryTypeEnum {

    PRODUCTS(0)
    ,
    ARTICLES(1)
    ;

    public final int value;

    /**
     * Overloads the built-in valueOf(String) with an int lookup; any code other than 0 and 1
     * throws IllegalArgumentException rather than returning null.
     */
    public static LinkCategoryTypeEnum valueOf(int value) {
        for (LinkCategoryTypeEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }

        throw new IllegalArgumentException("No such enum: " + value);
    }

    private LinkCategoryTypeEnum(int value) {
        this.value = value;
    }

}
