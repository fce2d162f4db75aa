/*
 * Maps the button names "left", "right" and "middle" to constants. getForName matches
 * case-sensitively and returns null for any other name or for null.
 */
package com.drasalor.lago.views.common.dndcanvas;

import java.util.Arrays;

public enum DnDMouseButton {
    LEFT("left"),
    RIGHT("right"),
    MIDDLE("middle");

    private String name;

    private DnDMouseButton(final String _name) {
        this.name = _name;
    }

    public String getName() {
        return this.name;
    }

    public static DnDMouseButton getForName(final String name) {
        return Arrays.stream(DnDMouseButton.values()).filter(item -> item.getName().equals(name)).findFirst().orElse(null);
    }
}
