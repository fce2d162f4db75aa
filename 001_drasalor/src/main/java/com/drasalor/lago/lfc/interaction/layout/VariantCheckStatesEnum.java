/*
 * Three check states of a variant, each with an int code: -1 disabled, 0 unchecked, 1 checked.
 */
package com.drasalor.lago.lfc.interaction.layout;

public enum VariantCheckStatesEnum {

    DISABLED(-1), UNCHECKED(0), CHECKED(1);

    private final int state;

    private VariantCheckStatesEnum(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
