/*
 * Maps page layout sides to short codes 0 to 3; valueOf(short) caches values() on first use and
 * scans it.
 */
package com.drasalor.lago.model.enums;

/**
 * Page layout types.
 */
public enum PageLayoutTypeEnum {

    RASTPAGE_TYPE_LEFT((short) 0),
    RASTPAGE_TYPE_RIGHT((short) 1),
    RASTPAGE_TYPE_BOTH((short) 2),
    RASTPAGE_TYPE_ANY((short) 3);
    public final short value;
    private static PageLayoutTypeEnum[] valuesArr = null;

    private PageLayoutTypeEnum(short v) {
        value = v;
    }

    /**
     * This short overload sits beside the generated valueOf(String) without clashing.
     */
    public static PageLayoutTypeEnum valueOf(short value) {
        if (valuesArr == null) {
            valuesArr = values();
        }
        PageLayoutTypeEnum enumValue = null;
        for (PageLayoutTypeEnum item: valuesArr) {
            if (item.value == value) {
                // enums is unique by value so we can break if found one
                enumValue = item;
                break;
            }
        }

        if (enumValue == null) {
            // Unknown codes throw, so callers never receive null; for example valueOf((short) 4)
            // fails here.
            throw new IllegalArgumentException("Undefined PageLayoutType value: " + value);
        }

        return enumValue;
    }

}
