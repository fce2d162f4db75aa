package com.drasalor.paladino.ui.modules.shared.components.dndcanvas;

/**
 * This enum defines all creatable objects for a document.
 */
public enum CreateElementType {
    /**
     * Kinds of object a user can create in a document.
     */
    RECT, LINE, FREE_DRAW, HIGHLIGHT, STRIKEOUT
}
