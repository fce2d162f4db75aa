/*
 * Holds a rectangular table selection as start and end rows and columns, classifies it by shape,
 * and notifies registered listeners when it changes. The four bounds are either all null (empty)
 * or all set, because only select and deselectAll write them. getType decides which of the
 * shape-specific getters return a value, and getSelectedCells expands the rectangle into single
 * cells.
 */
package com.drasalor.lago.views.text.markup;

import com.drasalor.common.tools.types.IntPair;

import java.util.ArrayList;
import java.util.List;

public class TableSelectionModel {

    private Integer startRow;

    private Integer startCol;

    private Integer endRow;

    private Integer endCol;

    private final List<TableSelectionListener> listeners = new ArrayList<>();

    /**
     * Returns a value only for a ROW selection, where start and end row are equal.
     */
    public Integer getRow() {
        if (getType() == TableSelectionType.ROW) {
            return startRow;
        }
        else {
            return null;
        }
    }

    public Integer getCol() {
        if (getType() == TableSelectionType.COL) {
            return startCol;
        }
        else {
            return null;
        }
    }

    public Integer getCellRow() {
        if (getType() == TableSelectionType.CELL) {
            return startRow;
        }
        else {
            return null;
        }
    }

    public Integer getCellCol() {
        if (getType() == TableSelectionType.CELL) {
            return startCol;
        }
        else {
            return null;
        }
    }

    /**
     * isEmpty is tested first, so the Integer fields are never unboxed while null; listeners are
     * called only if a bound actually changed or the selection was empty.
     */
    public void select(final int startRow, final int startCol, final int endRow, final int endCol) {
        final boolean selectionChanges = isEmpty() || this.startRow != startRow || this.endRow != endRow
                || this.startCol != startCol || this.endCol != endCol;
        this.startRow = startRow;
        this.endRow = endRow;
        this.startCol = startCol;
        this.endCol = endCol;
        if (selectionChanges) {
            notifyListeners();
        }
    }

    public void deselectAll() {
        // Listeners hear about a clear only when something was selected.
        final boolean selectionChanges = !isEmpty();
        startRow = null;
        endRow = null;
        startCol = null;
        endCol = null;
        if (selectionChanges) {
            notifyListeners();
        }
    }

    public boolean isEmpty() {
        return startRow == null;
    }

    /**
     * Example: (row 2, col 0) to (row 2, col 3) is ROW; (row 0, col 1) to (row 4, col 1) is COL;
     * equal start and end is CELL; anything else is AREA.
     */
    public TableSelectionType getType() {
        if (isEmpty()) {
            return TableSelectionType.EMPTY;
        }
        if (startRow.equals(endRow) && startCol.equals(endCol)) {
            return TableSelectionType.CELL;
        }
        else if (startRow.equals(endRow)) {
            return TableSelectionType.ROW;
        }
        else if (startCol.equals(endCol)) {
            return TableSelectionType.COL;
        }
        else {
            return TableSelectionType.AREA;
        }
    }

    public Integer getStartRow() {
        return startRow;
    }

    public Integer getStartCol() {
        return startCol;
    }

    public Integer getEndRow() {
        return endRow;
    }

    public Integer getEndCol() {
        return endCol;
    }

    public List<IntPair> getSelectedCells() {
        final List<IntPair> cells = new ArrayList<IntPair>();
        // Bounds are ordered with min and max, so a range given end-before-start still yields
        // cells. Example: row 1, col 3 to row 0, col 2 gives (2,0), (2,1), (3,0), (3,1) as (col,
        // row), column by column.
        if (startCol != null) {
            final int loopColStart = Math.min(startCol.intValue(), endCol.intValue());
            final int loopColEnd = Math.max(startCol.intValue(), endCol.intValue());
            final int loopRowStart = Math.min(startRow.intValue(), endRow.intValue());
            final int loopRowEnd = Math.max(startRow.intValue(), endRow.intValue());
            for (int col = loopColStart; col <= loopColEnd; ++col) {
                for (int row = loopRowStart; row <= loopRowEnd; ++row) {
                    cells.add(new IntPair(col, row));
                }
            }
        }
        return cells;
    }

    private void notifyListeners() {
        // Listeners are called in the order they were added; one added twice is called twice.
        for (final TableSelectionListener listener : listeners) {
            listener.selectionChanged(this);
        }
    }

    public void addListener(final TableSelectionListener listener) {
        listeners.add(listener);
    }

}
