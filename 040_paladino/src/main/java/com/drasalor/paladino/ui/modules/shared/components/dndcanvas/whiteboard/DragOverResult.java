package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard;

import java.util.Arrays;

/**
 * Result of a drag over the canvas.
 * Which results count as a valid drop is summarized in {@link #isValidDrop()}.
 */
public enum DragOverResult {

    NONE("NONE"),

    INVALID("INVALID"),

    MOVE("MOVE"),

    SWAP("SWAP"),

    VALID("VALID");



    private final String value;

    DragOverResult(final String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }

    /**
     * MOVE and SWAP count as drops along with VALID. NONE and INVALID do not.
     */
    public boolean isValidDrop(){
        return this == VALID || this == MOVE || this == SWAP;
    }

    /**
     * An unknown or null value maps to NONE rather than failing.
     */
    public static DragOverResult getEnum(final String value){
        return Arrays.stream(DragOverResult.values()).filter(e -> e.getValue().equals(value)).findFirst().orElse(DragOverResult.NONE);
    }

}
