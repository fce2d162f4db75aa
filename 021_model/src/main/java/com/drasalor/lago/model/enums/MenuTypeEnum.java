package com.drasalor.lago.model.enums;

/**
 * Menu type. <br/>
 * GLOBAL The global menu <br/>
 * LOCAL An individual menu <br/>
 */
public enum MenuTypeEnum {

    GLOBAL(0),
    LOCAL(1);

    public final int value;

    /**
     * Overloads the generated valueOf(String). Unknown values throw instead of returning null.
     */
    public static MenuTypeEnum valueOf(int value) {
        for (MenuTypeEnum type: values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("No such enum: " + value);
    }

    private MenuTypeEnum(int value) {
        this.value = value;
    }

}
