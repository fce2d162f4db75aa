/*
 * Gives each category flag an int code.
 */
package com.drasalor.lago.lfc.category;

public enum CategoryFlags {

    IMAGE_COMPONENTS_USE_IMAGE_TYPE(1)
    ;

    public final int value;

    CategoryFlags(final int value) {
        this.value = value;
    }

    /**
     * Scans all constants for the code and returns null when none matches; it is an instance
     * method, so a constant is needed to call it.
     */
    public CategoryFlags getEnum(int value) {
        CategoryFlags[] values = CategoryFlags.values();
        for (CategoryFlags val : values) {
            if (val.value == value) {
                return val;
            }
        }
        return null;
    }
}
