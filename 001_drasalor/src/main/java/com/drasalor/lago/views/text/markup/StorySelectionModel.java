/*
 * Keeps the current selection inside a component model: which story (text model) is selected,
 * optionally which table inside that story, and which cell range of that table, the last held in a
 * TableSelectionModel. Selecting a story clears the table and cells, selecting a table resets the
 * cells to the top-left cell, and replacing the component model pulls all three back into range.
 * getType and getStory combine the three parts to report what is selected.
 */
package com.drasalor.lago.views.text.markup;

public class StorySelectionModel {

    private ComponentModel componentModel;

    // indicates current logical selection
    private Integer storyIndex;
    /**
     * Null means no table is selected; otherwise an index into the selected story's tables.
     */
    private Integer tableIndex;
    /**
     * Created once and only reset or deselected afterwards, so the reference handed out by
     * getTableSelectionModel keeps tracking the selection.
     */
    private TableSelectionModel tableSelectionModel = new TableSelectionModel();

    public StorySelectionModel(ComponentModel componentModel) {
        this.componentModel = componentModel;
        selectFirstStoryNoTable();
    }


    /**
     * Re-checks the selection against the new model from the outside in: a story index past the
     * end resets to story 0 with no table; a table index past the story's table count drops the
     * table and its cells; a cell range ending beyond the table's rows or columns collapses to
     * cell 0,0. For example, an end row of 5 in a table that now has 3 rows leads to select(0, 0,
     * 0, 0).
     */
    public void setComponentModel(ComponentModel componentModel) {
        this.componentModel = componentModel;
        if (storyIndex >= componentModel.getTextModels().size()) {
            selectFirstStoryNoTable();
        } else {
            TextModel selectedTextModel = componentModel.getTextModel(storyIndex);
            if (tableIndex != null) {
                if (tableIndex >= selectedTextModel.getTableModelCount()) {
                    tableIndex = null;
                    tableSelectionModel.deselectAll();
                } else {
                    // check whether the table selection is still in bounds
                    TableModel selectedTable = selectedTextModel.getTableModel(tableIndex);
                    int rowCount = selectedTable.getRowCount();
                    int colCount = selectedTable.getColCount();
                    if (tableSelectionModel.getEndRow() >= rowCount || tableSelectionModel.getEndCol() >= colCount) {
                        tableSelectionModel.select(0, 0, 0, 0);
                    }
                }
            }
        }
    }


    private void selectFirstStoryNoTable() {
        this.storyIndex = 0;
        this.tableIndex = null;
        tableSelectionModel.deselectAll();
    }


    public TextModel getMainStory() {
        if (this.storyIndex != null) {
            return componentModel.getTextModel(this.storyIndex);
        } else {
            return null;
        }
    }


    /**
     * When a single cell is selected, returns the text model held in that cell, looked up from the
     * selection's start row and column; otherwise returns the selected story itself.
     */
    public TextModel getStory() {
        if (tableSelectionModel.getType() != TableSelectionType.CELL) {
            return componentModel.getTextModel(this.storyIndex);
        } else {
            // table cell selected
            TableModel table = getTable();
            int cellRow = tableSelectionModel.getStartRow();
            int cellCol = tableSelectionModel.getStartCol();
            // getValueAt receives the column first and the row second.
            return table.getValueAt(cellCol, cellRow);
        }
    }


    /**
     * Returns null when the story has no text model, no table is selected, or the table index is
     * no longer below the story's table count.
     */
    public TableModel getTable() {
        TextModel selectedTextModel = componentModel.getTextModel(this.storyIndex);
        if (selectedTextModel != null) {
            if (tableIndex != null && tableIndex < selectedTextModel.getTableModelCount()) {
                return selectedTextModel.getTableModel(tableIndex);
            }
        }
        return null;
    }


    public void selectStory(int index) {
        this.storyIndex = index;
        this.tableIndex = null;
        tableSelectionModel.deselectAll();
    }


    public void selectCell(final int row, final int col) {
        tableSelectionModel.select(row, col, row, col);
    }


    public void selectCells(final int startRow, final int startCol, final int endRow, final int endCol) {
        tableSelectionModel.select(startRow, startCol, endRow, endCol);
    }


    /**
     * Only finds the first selected cell.
     *
     * @return the cell-row
     */
    public Integer getCellRow() {
        return tableSelectionModel.getCellRow();
    }


    /**
     * Only finds the first selected cell.
     *
     * @return the cell-column
     */
    public Integer getCellCol() {
        return tableSelectionModel.getCellCol();
    }


    /**
     * Spans every column of the selected table, so a table must be selected first; for a 4-column
     * table, selectRow(2) selects 2,0 through 2,3.
     */
    public void selectRow(final int row) {
        final TableModel table = getTable();
        tableSelectionModel.select(row, 0, row, table.getColCount() - 1);
    }


    /**
     * Spans every row of the selected table, which must be selected first.
     */
    public void selectCol(final int col) {
        final TableModel table = getTable();
        tableSelectionModel.select(0, col, table.getRowCount() - 1, col);
    }


    public Integer getRow() {
        return tableSelectionModel.getRow();
    }


    public Integer getCol() {
        return tableSelectionModel.getCol();
    }


    public void selectTable(final int storyIndex, final int tableIndex) {
        this.storyIndex = storyIndex;
        this.tableIndex = tableIndex;
        tableSelectionModel.select(0, 0, 0, 0);
    }


    /**
     * With a table selected, the cell selection decides: a CELL selection reports CELL, an EMPTY
     * one falls back to STORY, and any other type reports TABLE. Without a table it reports STORY,
     * or null rather than NONE when no story index is set.
     */
    public StorySelectionType getType() {
        if (tableIndex != null) {
            switch (tableSelectionModel.getType()) {
                case CELL:
                    return StorySelectionType.CELL;
                case EMPTY:
                    return storyIndex != null ? StorySelectionType.STORY : StorySelectionType.NONE;
                default:
                    return StorySelectionType.TABLE;
            }
        } else {
            if (storyIndex != null) {
                return StorySelectionType.STORY;
            }
            return null;
        }
    }


    public TableSelectionType getTableSelectionType() {
        return tableSelectionModel.getType();
    }


    /**
     * @return the storyIndex
     */
    public int getStoryIndex() {
        // A null index is reported as -1 so callers always get a plain int; getTableIndex does the
        // same.
        return storyIndex == null ? -1 : storyIndex;
    }


    /**
     * @return the tableIndex
     */
    public int getTableIndex() {
        return tableIndex == null ? -1 : tableIndex;
    }


    public TableSelectionModel getTableSelectionModel() {
        return tableSelectionModel;
    }
}
