/*
 * Where a drop lands relative to its target element, with EMPTY as its own value.
 */
package com.drasalor.lago.views.common.dnd;

public enum DropLocation {
    ON_TOP,
    ABOVE,
    BELOW,
    EMPTY
}
