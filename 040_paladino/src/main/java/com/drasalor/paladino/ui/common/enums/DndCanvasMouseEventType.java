/*
 * Maps canvas mouse event kinds to integer ids and back, where fromId scans every constant and
 * throws ComoException when nothing matches.
 */
package com.drasalor.paladino.ui.common.enums;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

/**
 * This enum describes different click events.
 */
public enum DndCanvasMouseEventType {
    /**
     * Each id is a distinct single bit, so an id matches at most one constant, and a combined
     * value such as 0x6 matches none.
     */
    MOUSE_DBLCLICK(0x2), MOUSE_DOWN(0x4), MOUSE_UP(0x8), MOUSE_OVER(0x10), MOUSE_OUT(0x20), MOUSE_MOVE(0x40);

    private final int id;

    private DndCanvasMouseEventType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static DndCanvasMouseEventType fromId(int id) throws ComoException {
        for (DndCanvasMouseEventType dt : values()) {
            if (dt.getId() == id) {
                return dt;
            }
        }
        // Reached for any id not listed above, for example 0 or 0x1.
        throw new ComoException("DndCanvasMouseEventType not defined.", ErrorType.NOT_IMPLEMENTED);
    }
}
