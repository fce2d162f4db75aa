/*
 * Kinds of table edits that getPossibleTableModificatons can offer for a selection.
 */
package com.drasalor.lago.views.text.markup;

public enum TableModificationType {
    DELETE_ROW_COL, MOVE_ROWCOL_DOWN_RIGHT, MOVE_ROWCOL_UP_LEFT, INSERT_ROW_COL, POPULATE_PLACEHOLDERS
}
