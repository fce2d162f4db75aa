/*
 * Maps the integer codes 0 and 1 used in configuration to packaging modes. getEnum searches the
 * constants by code and returns null for any unknown code.
 */
package com.drasalor.lago.lfc.imageorder2.order;

public enum PackagingMode {

    ALL_IMAGES_IN_ONE_PACKAGE(0), GROUP_IMAGES_BY_ARTICLE(1);

    private final int value;

    private static PackagingMode[] enums;

    PackagingMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static PackagingMode getEnum(int value) {
        // values() returns a new array on each call, so it is fetched once and kept for later
        // lookups.
        if (null == enums) {
            enums = values();
        }

        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == value) {
                return enums[i];
            }
        }

        return null;
    }
}
