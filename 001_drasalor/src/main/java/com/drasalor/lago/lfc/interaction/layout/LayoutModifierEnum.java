/*
 * Maps keyboard modifiers to fixed integer codes and back.
 */
package com.drasalor.lago.lfc.interaction.layout;

public enum LayoutModifierEnum {
    NONE(0), ALT(1), SHIFT(2), CTRL(3);

    private final int value;

    private LayoutModifierEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans all constants for the code, so 2 gives SHIFT, while an unknown code such as 4 gives
     * null rather than an exception.
     */
    public static LayoutModifierEnum valueOf(int value) {
        LayoutModifierEnum result = null;
        for (LayoutModifierEnum enumValue : LayoutModifierEnum.values()) {
            if (enumValue.getValue() == value) {
                result = enumValue;
                break;
            }
        }
        return result;
    }
}
