/*
 * Keeps an editable grid of per-cell TextModel objects in step with a backing IxTabObj table, and
 * tracks where the table sits in the main text story. Every structural edit (insert, delete, move,
 * placeholder fill, matrix apply) first changes the IxTabObj and then calls readFromIxTab, which
 * rebuilds the whole cell map from it. writeToIxTab goes the other way, pushing cell text back
 * into the table. getPossibleTableModificatons and the geometry methods read a TableSelectionModel
 * to decide which edits apply and to keep the selection inside the grid after a resize.
 */
package com.drasalor.lago.views.text.markup;

import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntPair;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.IxTableUtils;
import com.drasalor.lago.lfc.blob.inxp.in.IxTabObjImpl;
import com.drasalor.lago.lfc.blob.inxp.slug.TableSlug;
import com.drasalor.lago.lfc.blob.table.CellContentType;
import com.drasalor.lago.lfc.placeholder.IPlaceholderMarkUpdater;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.tablegen.TableDefs;
import com.drasalor.lago.views.text.blob.BlobManagerMetaData;
import com.drasalor.lago.views.text.blob.IBlobManagerMetaDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TableModel implements IBlobManagerMetaDataProvider {

    private int rowCount;

    private int colCount;

    /**
     * Cell text keyed by (col, row); readFromIxTab refills it for every cell, so after any edit it
     * holds exactly colCount * rowCount entries.
     */
    private final Map<Pair<Integer, Integer>, TextModel> textModels = new HashMap<>();

    private TableMark tableMark;

    /**
     * Set by every mutating method; writeToIxTab uses it to rewrite all cells rather than only the
     * cells whose own TextModel is dirty.
     */
    private boolean dirty;

    /**
     * Source of truth for geometry and cell stories; the counts and textModels are always
     * re-derived from it after an edit.
     */
    private IxTabObj ixTabObj;

    /**
     * Stays -1 when built through the three-argument constructor.
     */
    private int tableIndex;

    /**
     *  position in text (of the main text story) where the table is located (i.e. should be rendered)
     */
    private int tablePosition = -1;

    private final IBlobManagerMetaDataProvider metaDataProvider;

    /**
     * Takes the counts from the given table but does not fill textModels, so getValueAt returns
     * null for every cell until an operation calls readFromIxTab.
     */
    public TableModel(final IxTabObj ixTabObj, final TableMark mark,
            final IBlobManagerMetaDataProvider metaDataProvider) {
        if (ixTabObj == null) {
            throw new IllegalArgumentException("ixTabObj must not be null");
        }
        try {
            this.metaDataProvider = metaDataProvider;
            this.ixTabObj = ixTabObj;
            setTableMark(mark);
            colCount = ixTabObj.getColCount();
            rowCount = ixTabObj.getRowCount();
        }
        catch (final ComoException e) {
            // Wraps the checked ComoException so callers of this constructor need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }

    public TableModel(final int cols, final int rows, final int tableIndex, final TableMark mark,
            final IBlobManagerMetaDataProvider metaDataProvider) throws ComoException {
        // Assigned first because readFromIxTab passes it to every new TextModel it creates.
        this.metaDataProvider = metaDataProvider;
        ixTabObj = createEmptyIxTabObj(cols, rows);
        colCount = cols;
        rowCount = rows;
        setTableIndex(tableIndex);
        setTableMark(mark);
        // Builds one TextModel per cell of the fresh empty table, which also marks the model dirty
        // through setValueAt.
        readFromIxTab();
    }

    public TableModel(final int cols, final int rows, final IBlobManagerMetaDataProvider metaDataProvider)
            throws ComoException {
        // No table index and no mark, so tablePosition keeps its initial -1.
        this(cols, rows, -1, null, metaDataProvider);
    }

    private IxTabObj createEmptyIxTabObj(final int cols, final int rows) throws ComoException {
        final IxTabObj ixTabObj = new IxTabObjImpl();
        ixTabObj.create(cols, rows, 0d, 0d);
        return ixTabObj;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Resets table data to an empty state.
     */
    public void reset() {
        // ixTabObj becomes null, so any later method that reaches the table needs a new one first;
        // only applyMatrix assigns one afterwards.
        rowCount = 0;
        colCount = 0;
        textModels.clear();
        ixTabObj = null;
        dirty = false;
    }

    public void setValueAt(final int col, final int row, final TextModel textModel) {
        if (col < 0 || col >= colCount || row < 0 || row >= rowCount) {
            throw new IllegalArgumentException(String.format("Wrong index col/row: %d/%d", col, row));
        }
        try {
            // Both the map and the backing table are updated, so the two stay consistent for this
            // cell.
            textModels.put(new Pair<Integer, Integer>(col, row), textModel);
            final IxStory cellStory = textModel.getIxStory();
            ixTabObj.setText(col, row, cellStory);
            dirty = true;
        }
        catch (final ComoException e) {
            throw new RuntimeException(e);
        }
    }

    public TextModel getValueAt(final int col, final int row) {
        if (col < 0 || col >= colCount || row < 0 || row >= rowCount) {
            throw new IllegalArgumentException(String.format("Wrong index col/row: %d/%d", col, row));
        }
        // Returns null for an in-range cell that has no entry, as after the first constructor.
        return textModels.get(new Pair<Integer, Integer>(col, row));
    }

    public IxTabObj getIxTabObj() {
        return ixTabObj;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColCount() {
        return colCount;
    }

    @Override
    public int hashCode() {
        // Values are combined in the map's iteration order, starting from a seed built from the
        // two counts.
        int result = 17 * colCount + 19 * rowCount;
        for (final TextModel txm : textModels.values()) {
            result = 31 * result + txm.hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final TableModel tm = (TableModel) obj;
        if (colCount != tm.colCount || rowCount != tm.rowCount) {
            return false;
        }
        // Looks up each key of this model in the other model's key list by equals, then compares
        // the TextModels stored under the matching keys.
        final List<?> otherKeys = new ArrayList<>(tm.textModels.keySet());
        for (final Pair<?, ?> key : textModels.keySet()) {
            final int otherIndex = otherKeys.indexOf(key);
            if (otherIndex < 0) {
                return false;
            }
            final Pair<?, ?> otherKey = (Pair<?, ?>) otherKeys.get(otherIndex);
            if (!textModels.get(key).equals(tm.textModels.get(otherKey))) {
                return false;
            }
        }
        return true;

    }

    /**
     * Returns the live map, not a copy; changes made through it bypass the dirty flag and the
     * backing table.
     */
    public Map<Pair<Integer, Integer>, TextModel> getTextModels() {
        return textModels;
    }

    public String getLayoutObjectMarkId() {
        return tableMark.getMarkId();
    }

    public TableMark getTableMark() {
        return tableMark;
    }

    private void setTableMark(final TableMark mark) {
        tableMark = mark;
        // The position is only taken from a mark that is present and has positive length;
        // otherwise tablePosition keeps its previous value.
        if (mark != null && mark.getLength() > 0) {
            setTablePosition(mark.getStartPos());
        }
    }

    /**
     * Every edit method follows the same order: check the index, change ixTabObj, rebuild the
     * cells with readFromIxTab, then set dirty.
     */
    public void deleteColumn(final int col) throws ComoException {
        assertColIndexIsInRange(col);
        ixTabObj.deleteCol(col);
        readFromIxTab();
        dirty = true;
    }

    public void deleteRow(final int row) throws ComoException {
        assertRowIndexIsInRange(row);
        ixTabObj.deleteRow(row);
        readFromIxTab();
        dirty = true;
    }

    public void insertColumn(final int col) throws ComoException {
        // The index must be an existing column, so a column can't be inserted directly at position
        // colCount; extendCols works around this.
        assertColIndexIsInRange(col);
        ixTabObj.addCol(col, 0d);
        readFromIxTab();
        dirty = true;
    }

    public void insertRow(final int row) throws ComoException {
        assertRowIndexIsInRange(row);
        ixTabObj.addRow(row, 0d);
        readFromIxTab();
        dirty = true;
    }

    public void moveRowDown(final int row) throws ComoException {
        assertRowIndexIsInRange(row);
        // Moving the last row down would leave the grid, so it is rejected before the table is
        // touched.
        if (row == rowCount - 1) {
            throw new IllegalArgumentException("row=" + row + "must not be the last row to be moved down");
        }
        ixTabObj.moveRows(row, row + 1);
        readFromIxTab();
        dirty = true;
    }

    public void moveRowUp(final int row) throws ComoException {
        assertRowIndexIsInRange(row);
        if (row == 0) {
            throw new IllegalArgumentException("row=" + row + "must not be the first row to be moved up");
        }
        ixTabObj.moveRows(row, row - 1);
        readFromIxTab();
        dirty = true;
    }

    public void moveColumnLeft(final int col) throws ComoException {
        assertColIndexIsInRange(col);
        if (col == 0) {
            throw new IllegalArgumentException("col=" + col + "must not be the first col to be moved left");
        }
        ixTabObj.moveCols(col, col - 1);
        readFromIxTab();
        dirty = true;
    }

    public void moveColumnRight(final int col) throws ComoException {
        assertColIndexIsInRange(col);
        if (col == colCount - 1) {
            throw new IllegalArgumentException("col=" + col + "must not be the last col to be moved right");
        }
        ixTabObj.moveCols(col, col + 1);
        readFromIxTab();
        dirty = true;
    }

    private void assertColIndexIsInRange(final int col) {
        if (col < 0 || col >= getColCount()) {
            throw new IllegalArgumentException("Wrong col=" + col + ", since TableModel has col count=" + getColCount());
        }
    }

    private void assertRowIndexIsInRange(final int row) {
        if (row < 0 || row >= getRowCount()) {
            throw new IllegalArgumentException("Wrong row=" + row + ", since TableModel has row count="
                    + getRowCount());
        }
    }

    public void setTableIndex(final int tableIndex) {
        this.tableIndex = tableIndex;
    }

    public int getTableIndex() {
        return tableIndex;
    }

    public void setTablePosition(final int tablePosition) {
        this.tablePosition = tablePosition;
    }

    public int getTablePosition() {
        return tablePosition;
    }

    public void updatePlaceholders(final IPlaceholderMarkUpdater updater, final Context context) {
        try {
            // Loops use the table's own counts; only cells whose content type is TEXT are handed
            // to the updater, and each story is written back afterwards.
            for (int column = 0; column < ixTabObj.getColCount(); ++column) {
                for (int row = 0; row < ixTabObj.getRowCount(); ++row) {
                    if (ixTabObj.getContentType(column, row) == CellContentType.TEXT) {
                        final IxStory ixStory = ixTabObj.getText(column, row);
                        updater.updatePlaceholders(context, ixStory);
                        ixTabObj.setText(column, row, ixStory);
                    }
                }
            }
            // Rebuilds the TextModels so they reflect the updated placeholder stories.
            readFromIxTab();
            dirty = true;

        }
        catch (final ComoException e) {
            throw new RuntimeException(e);
        }
    }

    public void applyMatrix(final TableMatrixDataModel matrixModel, final int groupKey, final int selectKey,
            final int tableMatrixKey, final int tableFormatKey, final int arrangeMode,
            final int arrangeModeAdditional, final boolean isVerticalJoin,
            final TableDefs.TableHeadMode headMode) throws ComoException {
        // Replaces the whole backing table with the one built from the matrix model; counts and
        // cells are then re-read from it.
        ixTabObj = matrixModel.applyMatrix(groupKey, selectKey, tableMatrixKey, tableFormatKey, arrangeMode,
                arrangeModeAdditional, isVerticalJoin, headMode);
        readFromIxTab();
        dirty = true;
    }

    /**
     * Counts are read before the map is cleared and refilled, because setValueAt checks indices
     * against them.
     */
    private void readFromIxTab() throws ComoException {
        colCount = ixTabObj.getColCount();
        rowCount = ixTabObj.getRowCount();
        textModels.clear();
        for (int col = 0; col < colCount; ++col) {
            for (int row = 0; row < rowCount; ++row) {
                final IxStory cellStory = ixTabObj.getText(col, row);
                final TextModel textModel = new TextModel(cellStory, metaDataProvider);
                // Goes through setValueAt, which also writes each story back into the table and
                // sets dirty, so the model is dirty after every rebuild.
                setValueAt(col, row, textModel);
            }
        }
    }

    /**
     * Walks row by row; with the model dirty every cell is written back, otherwise only cells
     * whose TextModel reports itself dirty.
     */
    void writeToIxTab() {
        try {
            for (int row = 0; row < rowCount; ++row) {
                for (int col = 0; col < colCount; ++col) {
                    final TextModel textModel = getValueAt(col, row);
                    if (isDirty() || textModel.isDirty()) {
                        textModel.writeToIxStory();
                        final IxStory cellStory = textModel.getIxStory();
                        ixTabObj.setText(col, row, cellStory);
                    }
                }
            }
        }
        catch (final Exception e) {
            // Any exception, including a null cell from getValueAt, is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public TableSlug getSlug() {
        final TableSlug slug = new TableSlug();
        // getSlug fills the passed slug and reports success; on failure a fresh empty slug is
        // returned instead.
        if (ixTabObj.getSlug(slug)) {
            return slug;
        }
        else {
            return new TableSlug();
        }
    }

    public Set<TableModificationType> getPossibleTableModificatons(final TableSelectionModel selectionModel) {
        final Set<TableModificationType> modifs = new HashSet<>();
        final int rowCount = getRowCount();
        final int colCount = getColCount();
        final TableSelectionType selType = selectionModel.getType();

        // Placeholder filling is offered only for a single-row or single-column selection when the
        // table has more than one row or column in that direction.
        if (mayPopulatePlaceholders(selectionModel)
                && (selType == TableSelectionType.ROW && rowCount > 1 || selType == TableSelectionType.COL
                        && colCount > 1)) {
            modifs.add(TableModificationType.POPULATE_PLACEHOLDERS);
        }

        if (selType == TableSelectionType.ROW) {
            final Integer selectedRow = selectionModel.getRow();
            if (rowCount > 1) {
                modifs.add(TableModificationType.DELETE_ROW_COL);
            }
            modifs.add(TableModificationType.INSERT_ROW_COL);
            // Example: 3 rows with row 0 selected gives DELETE_ROW_COL, INSERT_ROW_COL and
            // MOVE_ROWCOL_DOWN_RIGHT but not up; row 2 selected gives up but not down.
            if (selectedRow > 0) {
                modifs.add(TableModificationType.MOVE_ROWCOL_UP_LEFT);
            }
            if (selectedRow < rowCount - 1) {
                modifs.add(TableModificationType.MOVE_ROWCOL_DOWN_RIGHT);
            }
        }
        else if (selType == TableSelectionType.COL) {
            final Integer selectedCol = selectionModel.getCol();
            if (colCount > 1) {
                modifs.add(TableModificationType.DELETE_ROW_COL);
            }
            modifs.add(TableModificationType.INSERT_ROW_COL);
            if (selectedCol > 0) {
                modifs.add(TableModificationType.MOVE_ROWCOL_UP_LEFT);
            }
            if (selectedCol < colCount - 1) {
                modifs.add(TableModificationType.MOVE_ROWCOL_DOWN_RIGHT);
            }
        }
        // CELL, AREA and EMPTY selections fall through both branches and get an empty set.
        return modifs;
    }

    private boolean mayPopulatePlaceholders(final TableSelectionModel selModel) {
        try {
            final TableSelectionType selType = selModel.getType();
            // Only ROW and COL selections can qualify; anything else answers false without asking
            // IxTableUtils.
            if (selType != TableSelectionType.ROW && selType != TableSelectionType.COL) {
                return false;
            }
            final List<IntPair> selCells = selModel.getSelectedCells();
            // A ROW selection (one row across several columns) is treated as horizontal.
            final boolean isHorizontal = selType == TableSelectionType.ROW;
            final boolean mayPopPlh = IxTableUtils.mayPopulatePlaceholders(ixTabObj, selCells, isHorizontal);
            return mayPopPlh;
        }
        catch (final ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Populates the selected cells row-wise or column-wise, corresponding to the selection model type, with
     * placeholders, using the given reference row/column.
     */
    public void populatePlaceholders(final TableSelectionModel selModel, final int referenceRowCol) {
        try {
            final List<IntPair> selectedCells = selModel.getSelectedCells();
            final TableSelectionType selType = selModel.getType();
            final boolean isHorizontal = selType == TableSelectionType.ROW;
            // The reference row or column is passed straight to IxTableUtils; the cells are then
            // rebuilt from the changed table.
            IxTableUtils.populatePlaceholders(ixTabObj, selectedCells, referenceRowCol, isHorizontal);
            readFromIxTab();
            dirty = true;
        }
        catch (final ComoException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean checkDataLossIfGeometryChanges(final int newColCount, final int newRowCount) {
        // Only a shrink in either direction can lose data. Example: 3x3 to 2x3 checks just the
        // cells of column 2 and returns true if any has non-empty plain text.
        if (newColCount < colCount || newRowCount < rowCount) {
            for (int col = 0; col < colCount; ++col) {
                for (int row = 0; row < rowCount; ++row) {
                    if (col >= newColCount || row >= newRowCount) {
                        final TextModel textModel = textModels.get(new Pair<Integer, Integer>(col, row));
                        if (!StringTools.isEmpty(textModel.getPlainText())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * @return true if the geometry changed
     */
    public boolean changeGeometry(final int newColCount, final int newRowCount,
            final TableSelectionModel tableSelModel) {
        try {
            // Rows are resized before columns; each resize step is an insert or delete plus move
            // through the public edit methods.
            final boolean geomChange = colCount != newColCount || rowCount != newRowCount;
            if (geomChange) {
                final int diffRows = newRowCount - rowCount;
                final int diffCols = newColCount - colCount;
                if (diffRows > 0) {
                    extendRows(diffRows);
                }
                else if (diffRows < 0) {
                    shrinkRows(diffRows);
                }
                if (diffCols > 0) {
                    extendCols(diffCols);
                }
                else if (diffCols < 0) {
                    shrinkCols(diffCols);
                }
                // Clamps the selection to the last valid row and column so it never points outside
                // the resized grid.
                final int newStartRow = Math.min(tableSelModel.getStartRow(), newRowCount - 1);
                final int newEndRow = Math.min(tableSelModel.getStartRow(), newRowCount - 1);
                final int newStartCol = Math.min(tableSelModel.getStartCol(), newColCount - 1);
                final int newEndCol = Math.min(tableSelModel.getStartCol(), newColCount - 1);
                tableSelModel.select(newStartRow, newStartCol, newEndRow, newEndCol);
            }
            return geomChange;

        }
        catch (final ComoException e) {
            // Wraps the failure in an unchecked exception.
            throw new RuntimeException();
        }

    }

    /**
     * The do-while runs at least once, so this must only be called with a negative difference; -2
     * deletes the last column twice.
     */
    private void shrinkCols(int diffcols) throws ComoException {
        // delete columns at the end
        do {
            final int col = getColCount() - 1;
            deleteColumn(col);
        }
        while (++diffcols < 0);
    }

    private void extendCols(int diffcols) throws ComoException {
        do {
            // insert columns at the end
            final int col = getColCount() - 1;
            // Inserts at the last existing index, then moves the column at that index one step
            // right, so each pass grows the table by one column at its end.
            insertColumn(col);
            moveColumnRight(col);
        }
        while (--diffcols > 0);
    }

    /**
     * Same pattern as shrinkCols: each pass deletes the current last row until the negative
     * difference reaches zero.
     */
    private void shrinkRows(int diffrows) throws ComoException {
        do {
            // delete rows at the end
            final int row = (getRowCount() - 1);
            deleteRow(row);
        }
        while (++diffrows < 0);
    }

    private void extendRows(int diffrows) throws ComoException {
        do {
            // insert rows at the end
            final int row = getRowCount() - 1;
            // Same pattern as extendCols: insert at the last row index, then move that row down,
            // once per missing row.
            insertRow(row);
            moveRowDown(row);
        }
        while (--diffrows > 0);

    }

    /**
     * Predicate matching tables whose mark id equals markId; the table's mark is read directly, so
     * the table needs a mark.
     */
    public static Predicate<TableModel> hasMarkId(final long markId) {
        return new Predicate<TableModel>() {

            @Override
            public boolean apply(final TableModel table) {
                final TableMark tableMark = table.getTableMark();
                return markId == tableMark.getId();
            }

        };
    }

    @Override
    public BlobManagerMetaData getMetaData() {
        // Metadata always comes from the provider given at construction.
        return metaDataProvider.getMetaData();
    }

}
