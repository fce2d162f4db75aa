/*
 * Sorts what a pointer drag on a board component does into no action, a move, or a resize from one
 * of eight handles, and gives each a CSS cursor class. Helpers report whether a value resizes or
 * moves, mirror a resize handle, and find a value from its cursor class.
 */
package com.drasalor.lago.views.common.dndcanvas;

import java.util.Arrays;

public enum DnDDragCorner {
    NONE("dnd-graphic-board-cursor-default"),
    MOVE("dnd-graphic-board-movable"),
    TOP_LEFT("dnd-graphic-board-cursor-resize-nwse"),
    TOP("dnd-graphic-board-cursor-resize-ns"),
    TOP_RIGHT("dnd-graphic-board-cursor-resize-nesw"),
    RIGHT("dnd-graphic-board-cursor-resize-ew"),
    BOTTOM_RIGHT("dnd-graphic-board-cursor-resize-nwse"),
    BOTTOM("dnd-graphic-board-cursor-resize-ns"),
    BOTTOM_LEFT("dnd-graphic-board-cursor-resize-nesw"),
    LEFT("dnd-graphic-board-cursor-resize-ew");

    /**
     * Opposite handles share one cursor class, for example TOP_LEFT and BOTTOM_RIGHT both use
     * "-nwse", so a cursor class alone does not pick out a single constant.
     */
    private final String cursorStyle;

    private DnDDragCorner(final String cursorStyle) {
        this.cursorStyle = cursorStyle;
    }

    public boolean isResizeOption() {
        return this != NONE && this != MOVE;
    }

    public boolean isMoveOption() {
        return this == MOVE;
    }

    public String getCursorStyle() {
        return this.cursorStyle;
    }

    /**
     * Mirrors a handle through the component's center, so TOP_RIGHT gives BOTTOM_LEFT and LEFT
     * gives RIGHT. NONE and MOVE reach the default and give NONE.
     */
    public DnDDragCorner oppositeCorner() {
        DnDDragCorner result;
        switch (this) {
        case TOP_LEFT:
            result = BOTTOM_RIGHT;
            break;
        case TOP:
            result = BOTTOM;
            break;
        case TOP_RIGHT:
            result = BOTTOM_LEFT;
            break;
        case RIGHT:
            result = LEFT;
            break;
        case BOTTOM_RIGHT:
            result = TOP_LEFT;
            break;
        case BOTTOM:
            result = TOP;
            break;
        case BOTTOM_LEFT:
            result = TOP_RIGHT;
            break;
        case LEFT:
            result = RIGHT;
            break;
        default:
            result = NONE;
        }
        return result;

    }

    /**
     * Compares cursor classes instead of identity, so it is true for all eight resize values. NONE
     * and MOVE have classes that no resize value shares, so for them it is false, the same result
     * as isResizeOption.
     */
    public boolean isEdge() {
        return this.cursorStyle.equals(DnDDragCorner.TOP_LEFT.cursorStyle)
                || this.cursorStyle.equals(DnDDragCorner.TOP.cursorStyle)
                || this.cursorStyle.equals(DnDDragCorner.TOP_RIGHT.cursorStyle)
                || this.cursorStyle.equals(DnDDragCorner.RIGHT.cursorStyle)
                || this.cursorStyle.equals(DnDDragCorner.BOTTOM_RIGHT.cursorStyle)
                || this.cursorStyle.equals(DnDDragCorner.BOTTOM.cursorStyle)
                || this.cursorStyle.equals(DnDDragCorner.BOTTOM_LEFT.cursorStyle)
                || this.cursorStyle.equals(DnDDragCorner.LEFT.cursorStyle);
    }

    /**
     * Returns the first match in declaration order, so "…-nwse" always gives TOP_LEFT and never
     * BOTTOM_RIGHT. An unknown or null class gives null.
     */
    public static DnDDragCorner getCursorStyle(final String cursorStyle) {
        return Arrays.stream(DnDDragCorner.values()).filter(item -> item.getCursorStyle().equals(cursorStyle)).findFirst().orElse(null);
    }
}
