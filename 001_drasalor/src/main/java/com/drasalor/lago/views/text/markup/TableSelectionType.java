/*
 * Shapes a TableSelectionModel can report, from no selection to a rectangle.
 */
package com.drasalor.lago.views.text.markup;

public enum TableSelectionType {
    EMPTY, CELL, ROW, COL, AREA
}
