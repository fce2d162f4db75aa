package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntPair;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.lfc.blob.story.mark.PlaceholderMarkMapper;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;
import com.drasalor.lago.lfc.blob.table.CellDesc;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Hilfsmethoden für die Benutzerschnittstelle der IxTabObj-Klasse, die im Allgemeinen nicht
 * vom API benötigt werden. Stattdessen nutzen die Applikationen diese Tabellenmethoden, um
 * die Bedienung der Reitertabelle anbieten zu können.
 */
public final class IxTableUtils {
    /**
     * Konstruktor ist nicht öffentlich aufrufbar.
     */
    private IxTableUtils() {
    }

    /**
     * Placeholder types that may be copied into empty cells. Anchor detection does not use this
     * set; it requires FLDT_ART with FLDK_ARTBNR.
     */
    private static Set<PlchTypeEnum> AUTOPOPULATION_PLACEHOLDERS = new HashSet<PlchTypeEnum>(
            Arrays.asList(PlchTypeEnum.FLDT_ART, PlchTypeEnum.FLDT_PRS, PlchTypeEnum.FLDT_AFL));

    /**
     * Erzeugt eine sortierte Menge aller von einer Selektion berührten Zeilen.
     *
     * @param ixTabObj           Die Reitertabelle, die für die
     *                           Kalkulation der Zeilendimensionen verwendet wird.
     * @param cells              List mit den selektierten Zellpositionen (Spalte, Zeile).
     * @param isFullSelection    Flag, das anzeigt, ob nur die Zeilen geliefert werden
     *                           sollen, die vollständig selektiert sind.
     * @return Eine sortierte Liste von Zeilenindizes.
     * @throws ComoException Falls ein technischer Fehler auftritt.
     */
    public static SortedSet<Integer> getRowIndices(IxTabObj ixTabObj, List<IntPair> cells, boolean isFullSelection)
            throws ComoException {
        // Without full selection, every row holding a selected cell is returned, including rows
        // outside the table. An empty list gives an empty set.
        SortedSet<Integer> rowIndices = new TreeSet<Integer>();
        for (IntPair cell : cells) {
            rowIndices.add(cell.getV2());
        }

        // Only rows touched by the original selection are candidates; rows reached solely through
        // a combined cell are never added. A row is kept only if every cell in it belongs to the
        // completed selection. With zero columns no row is removed.
        if (isFullSelection) {
            Set<IntPair> fullSelection = IxTableUtils.completeSelection(ixTabObj, cells);
            for (Iterator<Integer> rowIter = rowIndices.iterator(); rowIter.hasNext();) {
                Integer rowIdx = rowIter.next();
                for (int colIdx = 0; colIdx < ixTabObj.getColCount(); colIdx++) {
                    IntPair cell = new IntPair(colIdx, rowIdx);
                    if (!fullSelection.contains(cell)) {
                        rowIter.remove();
                        break;
                    }
                }
            }
        }
        return rowIndices;
    }

    /**
     * Erzeugt eine sortierte Menge aller von einer Selektion berührten Spalten.
     *
     * @param ixTabObj           Die Reitertabelle, die für die
     *                           Kalkulation der Spaltendimensionen verwendet wird.
     * @param cells              List mit den selektierten Zellpositionen (Spalte, Zeile).
     * @param isFullSelection    Flag, das anzeigt, ob nur die Spalten geliefert werden
     *                           sollen, die vollständig selektiert sind.
     * @return Eine sortierte Liste von Spaltenindizes.
     * @throws ComoException Falls ein technischer Fehler auftritt.
     */
    public static SortedSet<Integer> getColumnIndices(IxTabObj ixTabObj,
            List<IntPair> cells, boolean isFullSelection)
            throws ComoException {
        SortedSet<Integer> columnIndices = new TreeSet<Integer>();
        for (IntPair cell : cells) {
            columnIndices.add(cell.getV1());
        }

        // Same rule as for rows: a column is kept only if all of its cells are in the completed
        // selection.
        if (isFullSelection) {
            Set<IntPair> fullSelection = IxTableUtils.completeSelection(ixTabObj, cells);
            for (Iterator<Integer> colIter = columnIndices.iterator(); colIter.hasNext();) {
                Integer colIdx = colIter.next();
                for (int rowIdx = 0; rowIdx < ixTabObj.getRowCount(); rowIdx++) {
                    IntPair cell = new IntPair(colIdx, rowIdx);
                    if (!fullSelection.contains(cell)) {
                        colIter.remove();
                        break;
                    }
                }
            }
        }
        return columnIndices;
    }

    /**
     * Verschiebe die Zeilen einer Selektion um eine Zeile.
     *
     * @param ixTabObj          Die Reitertabelle, auf der die Zeilen verschoben
     *                          werden.
     * @param selection         List mit den selektierten Zellpositionen (Spalte, Zeile).
     * @param isMoveDown        Ist dieses Flag {@code 'true'}, wird
     *                          nach unten verschoben, ansonsten nach oben.
     * @return Anzahl der zu verschiebenden Zeilen (negative Zahl,
     *         falls Zeilen nach oben geschoben werden).
     * @throws ComoException Falls ein technischer Fehler aufgetreten ist.
     */
    public static int moveRows(IxTabObj ixTabObj, List<IntPair> selection, boolean isMoveDown)
            throws ComoException {
        int result = 0;

        // Nothing is moved unless mayMoveRows agrees, so the fully selected rows used below are
        // non-empty.
        if (mayMoveRows(ixTabObj, selection, isMoveDown)) {
            int toggleRowIdx, toggleRowNewIdx;
            SortedSet<Integer> rowIndices = IxTableUtils.getRowIndices(ixTabObj, selection, true);
            // The selected block is not passed to the table. The row just beyond the block on the
            // move side is passed, together with the index of the block's opposite edge. Example:
            // moving rows 2 to 4 down passes row 5 and index 2.
            if (isMoveDown) {
                toggleRowIdx = rowIndices.last() + 1;
                toggleRowNewIdx = rowIndices.first();
            }
            else {
                toggleRowIdx = rowIndices.first() - 1;
                toggleRowNewIdx = rowIndices.last();
            }

            int diff = 0;
            for (int colIdx = 0; colIdx < ixTabObj.getColCount(); colIdx++) {
                // This is the height of the combined cell containing the neighbouring row in this
                // column. The largest height over all columns is how far the selection shifts.
                // Example: if that row belongs to a combined cell spanning rows 5 to 6, diff
                // becomes 2.
                CellDesc desc = ixTabObj.getCombined(colIdx, toggleRowIdx);
                if (desc.getBottom() - desc.getTop() + 1 > diff) {
                    diff = desc.getBottom() - desc.getTop() + 1;
                }
            }
            ixTabObj.moveRows(toggleRowIdx, toggleRowNewIdx);
            // The result is positive for down and negative for up. It stays 0 when the move is not
            // allowed or the table has no columns.
            result = isMoveDown ? diff : -diff;
        }
        return result;
    }

    /**
     * Verschiebt die Spalten einer Selektion um eine Spalte.
     *
     * @param ixTabObj          Die Reitertabelle, auf der die Spalte verschoben
     *                          werden.
     * @param selection         List mit den selektierten Zellpositionen (Spalte, Zeile).
     * @param isMoveRight       Ist dieses Flag {@code 'true'}, wird
     *                          nach rechts verschoben, ansonsten nach links.
     * @return Anzahl der zu verschiebenden Spalten (negative
     *         Zahl, falls Spalte nach links geschoben wird).
     * @throws ComoException Falls ein technischer Fehler aufgetreten ist.
     */
    public static int moveColumns(IxTabObj ixTabObj, List<IntPair> selection, boolean isMoveRight)
            throws ComoException {
        int result = 0;

        if (mayMoveColumns(ixTabObj, selection, isMoveRight)) {
            int toggleColumnIdx, toggleColumnNewIdx;
            SortedSet<Integer> columnIndices = IxTableUtils.getColumnIndices(ixTabObj, selection, true);
            if (isMoveRight) {
                // Mirrors moveRows: the column beyond the block and the block's opposite edge
                // index are passed.
                toggleColumnIdx = columnIndices.last() + 1;
                toggleColumnNewIdx = columnIndices.first();
            }
            else {
                toggleColumnIdx = columnIndices.first() - 1;
                toggleColumnNewIdx = columnIndices.last();
            }

            int diff = 0;
            for (int rowIdx = 0; rowIdx < ixTabObj.getRowCount(); rowIdx++) {
                // Widest combined cell touching the neighbouring column; this gives the shift
                // returned to the caller.
                CellDesc desc = ixTabObj.getCombined(toggleColumnIdx, rowIdx);
                if (desc.getRight() - desc.getLeft() + 1 > diff) {
                    diff = desc.getRight() - desc.getLeft() + 1;
                }
            }
            ixTabObj.moveCols(toggleColumnIdx, toggleColumnNewIdx);
            result = isMoveRight ? diff : -diff;
        }
        return result;
    }

    /**
     * Erfragt, ob Zeilen innerhalb der Reitertabelle verschoben werden
     * können.
     *
     * @param ixTabObj          Die Reitertabelle, auf der die Verschiebung
     *                          ausgeführt wird.
     * @param selection         Positionen der einzelnen Zellen, die verschoben
     *                          werden sollen.
     * @param isMoveDown        Ist dieses Flag {@code 'true'}, wird
     *                          nach unten verschoben, ansonsten nach oben.
     * @return true, falls Zeilen nach unten bzw. oben verschoben werden können.
     * @throws ComoException Falls ein technischer Fehler auftritt.
     */
    public static boolean mayMoveRows(IxTabObj ixTabObj, List<IntPair> selection, boolean isMoveDown)
            throws ComoException {
        boolean result = false;
        if (selection != null && !selection.isEmpty()) {
            Set<IntPair> fullSelection = IxTableUtils.completeSelection(ixTabObj, selection);
            SortedSet<Integer> rowIndices = IxTableUtils.getRowIndices(ixTabObj, selection, true);

            result = rowIndices.size() > 0;

            // Every cell of the completed selection, including cells added from combined areas,
            // must lie between the first and last fully selected row. A combined cell reaching
            // past the block, or a partly selected row outside it, forbids the move.
            for (Iterator<IntPair> iter = fullSelection.iterator(); iter.hasNext() && result;) {
                IntPair cell = iter.next();
                result = cell.getV2() >= rowIndices.first() && cell.getV2() <= rowIndices.last();
            }

            if (result) {
                int moveRowIdx;
                if (isMoveDown) {
                    moveRowIdx = rowIndices.last();
                }
                else {
                    moveRowIdx = rowIndices.first();
                }
                // No border check is made here. The edge row and its neighbour in the move
                // direction are passed to the table as they are.
                result = ixTabObj.mayMoveRows(moveRowIdx, isMoveDown ? moveRowIdx + 1 : moveRowIdx - 1);
            }
        }
        return result;
    }

    /**
     * Erfragt, ob die Spalten der Selektion innerhalb der Reitertabelle verschoben
     * werden können.
     *
     * @param ixTabObj          Die Reitertabelle, auf der die Verschiebung
     *                          ausgeführt wird.
     * @param selection         Positionen der einzelnen Zellen, die verschoben
     *                          werden sollen.
     * @param isMoveRight       Ist dieses Flag {@code 'true'}, wird
     *                          nach rechts verschoben, ansonsten nach links.
     *
     * @return true, falls die Spalten nach rechts bzw. links verschoben werden
     *         können.
     * @throws ComoException Falls ein technischer Fehler auftritt.
     */
    public static boolean mayMoveColumns(IxTabObj ixTabObj, List<IntPair> selection,
            boolean isMoveRight) throws ComoException {
        boolean result = false;
        if (selection != null && !selection.isEmpty()) {
            Set<IntPair> fullSelection = IxTableUtils.completeSelection(ixTabObj, selection);
            SortedSet<Integer> columnIndices = IxTableUtils.getColumnIndices(ixTabObj, selection, true);

            result = columnIndices.size() > 0;

            // Same containment rule as for rows, applied to column indices.
            for (Iterator<IntPair> iter = fullSelection.iterator(); iter.hasNext() && result;) {
                IntPair cell = iter.next();
                result = cell.getV1() >= columnIndices.first() && cell.getV1() <= columnIndices.last();
            }

            if (result) {
                int moveColumnIdx;
                if (isMoveRight) {
                    moveColumnIdx = columnIndices.last();
                }
                else {
                    moveColumnIdx = columnIndices.first();
                }
                result = ixTabObj.mayMoveCols(moveColumnIdx, isMoveRight ? moveColumnIdx + 1 : moveColumnIdx - 1);
            }
        }
        return result;
    }

    /**
     * Erfragt, ob Zeilen innerhalb der Reitertabelle gelöscht werden können.
     *
     * @param ixTabObj          Die Reitertabelle, für die geprüft wird, ob das
     *                          Löschen möglich ist.
     * @param selection         Positionen der Zellen, die gelöscht werden sollen.
     * @return true, falls Zeilen gelöscht werden können, ansonsten false.
     * @throws ComoException Falls ein technischer Fehler auftritt.
     */
    public static boolean mayRemoveRows(IxTabObj ixTabObj, List<IntPair> selection)
            throws ComoException {
        boolean result = false;
        if (selection != null && !selection.isEmpty()) {
            Set<IntPair> fullSelection = IxTableUtils.completeSelection(ixTabObj, selection);
            SortedSet<Integer> rowIndices = IxTableUtils.getRowIndices(ixTabObj, selection, true);

            result = rowIndices.size() > 0;

            if (result) {
                // The fully selected range is checked against the table bounds before any combined
                // cell is queried.
                result = rowIndices.first() >= 0 && rowIndices.first() < ixTabObj.getRowCount()
                        && rowIndices.last() >= 0 && rowIndices.last() < ixTabObj.getRowCount();
            }

            // Selected cells outside the fully selected rows are accepted only when their combined
            // cell overlaps the range first..last. Example: rows 3 and 4 fully selected plus a
            // cell combined over rows 4 to 5 passes. A lone cell in row 7 makes the result false.
            for (Iterator<IntPair> selIter = fullSelection.iterator(); result && selIter.hasNext();) {
                IntPair cell = selIter.next();
                if (!rowIndices.contains(cell.getV2())) {
                    CellDesc cellDesc = ixTabObj.getCombined(cell.getV1(), cell.getV2());
                    result = rowIndices.first() <= cellDesc.getBottom()
                            && rowIndices.last() >= cellDesc.getTop();
                }
            }
        }
        return result;
    }

    /**
     * Erfragt, ob Spalten innerhalb der Reitertabelle gelöscht werden können.
     *
     * @param ixTabObj          Die Reitertabelle, für die geprüft wird, ob das
     *                          Löschen möglich ist.
     * @param selection         Positionen der Zellen, die gelöscht werden sollen.
     * @return true, falls Spalten gelöscht werden können, ansonsten false.
     * @throws ComoException Falls ein technischer Fehler auftritt.
     */
    public static boolean mayRemoveColumns(IxTabObj ixTabObj, List<IntPair> selection)
            throws ComoException {
        boolean result = false;
        if (selection != null && !selection.isEmpty()) {
            Set<IntPair> fullSelection = IxTableUtils.completeSelection(ixTabObj, selection);
            SortedSet<Integer> colIndices = IxTableUtils.getColumnIndices(ixTabObj, selection, true);

            result = colIndices.size() > 0;

            if (result) {
                result = colIndices.first() >= 0 && colIndices.first() < ixTabObj.getColCount()
                        && colIndices.last() >= 0 && colIndices.last() < ixTabObj.getColCount();
            }

            // Column counterpart: an extra cell must belong to a combined area overlapping the
            // selected column range.
            for (Iterator<IntPair> selIter = fullSelection.iterator(); result && selIter.hasNext();) {
                IntPair cell = selIter.next();
                if (!colIndices.contains(cell.getV1())) {
                    CellDesc cellDesc = ixTabObj.getCombined(cell.getV1(), cell.getV2());
                    result = colIndices.first() <= cellDesc.getRight()
                            && colIndices.last() >= cellDesc.getLeft();
                }
            }
        }
        return result;
    }

    /**
     * Begrenzt die übergebene Selektionsposition auf die Grenzen der Reitertabelle.
     * Hat die Tabelle keine Spalten bzw. Zeilen, wird der jeweilige Index -1.
     *
     * @param ixTabObj          Die Reitertabelle, für die die Selektion
     *                          berechnet wird.
     * @param colIdx            x der ursprünglichen Selektionsposition.
     * @param rowIdx            y der ursprünglichen Selektionsposition.
     * @return Die neue Selektionsposition.
     * @throws ComoException
     *         Falls ein technischer Fehler auftritt.
     */
    public static IntPair checkSelection(IxTabObj ixTabObj, int colIdx, int rowIdx)
            throws ComoException {
        int colCount = 0, rowCount = 0;
        IntPair newIntPair = null;

        colCount = ixTabObj.getColCount();
        rowCount = ixTabObj.getRowCount();
        // Example with five columns: -2 becomes 0 and 7 becomes 4. With no columns the index is -1
        // whatever was passed.
        if (colCount == 0) {
            colIdx = -1;
        }
        else {
            if (colIdx < 0) {
                colIdx = 0;
            }
            if (colIdx >= colCount) {
                colIdx = colCount - 1;
            }
        }

        if (rowCount == 0) {
            rowIdx = -1;
        }
        else {
            if (rowIdx < 0) {
                rowIdx = 0;
            }
            if (rowIdx >= rowCount) {
                rowIdx = rowCount - 1;
            }
        }

        newIntPair = new IntPair(colIdx, rowIdx);
        return newIntPair;
    }

    /**
     * Bestimmt Breite und Höhe des Rechtecks, das die Selektion umschließt.
     *
     * @param selection         Zellen, die zur Selektion gehören.
     * @return Ein Array mit Breite und Höhe; {0, 0} bei leerer Selektion.
     */
    public static int[] getSelectionDimensions(SortedSet<IntPair> selection) {
        if (selection.isEmpty()) {
            return new int[] { 0, 0 };
        }

        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = -1;
        int maxY = -1;

        for (IntPair cell : selection) {
            if (minX > cell.getV1()) {
                minX = cell.getV1();
            }
            if (minY > cell.getV2()) {
                minY = cell.getV2();
            }
            if (maxX < cell.getV1()) {
                maxX = cell.getV1();
            }
            if (maxY < cell.getV2()) {
                maxY = cell.getV2();
            }
        }
        // This is the size of the bounding box, gaps included. Example: cells (2,1) and (4,3) give
        // {3, 3}.
        return new int[] { maxX - minX + 1, maxY - minY + 1 };
    }

    /**
     * Erfragt, ob die leeren Zellen der Selektion mit einem Platzhalter befüllt werden
     * können, der bereits in anderen Zellen der Selektion vorhanden ist.
     *
     * @param ixTabObj              Die Reitertabelle, in der sich die Zellen befinden.
     * @param selection             Positionen der Zellen, für die geprüft wird.
     * @param isHorizontal          Ist dieses Flag {@code 'true'}, muss die Selektion
     *                              in einer Zeile liegen, andernfalls in einer Spalte.
     * @return true, falls die Platzhalter befüllt werden können, ansonsten false.
     * @throws ComoException Falls ein technischer Fehler auftritt.
     */
    public static boolean mayPopulatePlaceholders(IxTabObj ixTabObj, List<IntPair> selection,
            boolean isHorizontal) throws ComoException {
        // Alle markierten Zellen werden berücksichtigt, daher keine Vervollständigung
        // der Selektion.
        SortedSet<Integer> columnIndices = IxTableUtils.getColumnIndices(ixTabObj, selection, false);
        SortedSet<Integer> rowIndices = IxTableUtils.getRowIndices(ixTabObj, selection, false);
        int rowIdx = 0, columnIdx = 0;
        boolean result;

        if (isHorizontal) {
            // A horizontal selection must lie in exactly one row and cover at least two columns.
            // rowIdx then stays fixed while the loop walks the columns; the vertical case swaps
            // the roles.
            result = rowIndices.size() == 1 && columnIndices.size() > 1;
            if (rowIndices.size() > 0) {
                rowIdx = rowIndices.first();
            }
        }
        else {
            result = columnIndices.size() == 1 && rowIndices.size() > 1;
            if (columnIndices.size() > 0) {
                columnIdx = columnIndices.first();
            }
        }

        int markCount = 0;
        IPlaceholderMark mark = null;
        for (Iterator<Integer> iter = isHorizontal ? columnIndices.iterator() : rowIndices.iterator(); result
                && iter.hasNext();) {
            if (isHorizontal) {
                columnIdx = iter.next();
            }
            else {
                rowIdx = iter.next();
            }
            // Any combined cell among the selected ones rules out population.
            result = !ixTabObj.getCombined(columnIdx, rowIdx).isCombined();
            if (result) {
                IPlaceholderMark tmpMark = IxTableUtils.getAutoPopulationPlchMark(
                        ixTabObj, columnIdx, rowIdx, false);
                if (tmpMark != null) {
                    if (mark == null) {
                        mark = tmpMark;
                        markCount++;
                    }
                    else {
                        markCount++;
                        // All placeholders found must match the first one in placeholder type,
                        // field and field type key.
                        result = mark.getPlaceholderType() == tmpMark.getPlaceholderType()
                                && mark.getField() == tmpMark.getField()
                                && mark.getFieldTypeKey() == tmpMark.getFieldTypeKey();
                    }
                }
            }
        }
        if (result) {
            // At least one selected cell must already hold a placeholder and at least one must
            // lack it. Example: four selected columns, two of them with matching placeholders,
            // gives true. With all four filled the result is false, because nothing is left to
            // fill.
            result = markCount > 0 && markCount < (isHorizontal ? columnIndices.size()
                    : rowIndices.size());
        }
        return result;
    }

    /**
     * Befüllt die leeren Zellen der Selektion mit dem vorhandenen Platzhalter, wobei der
     * Artikelschlüssel aus dem Ankerplatzhalter der jeweiligen Zeile bzw. Spalte übernommen wird.
     *
     * @param ixTabObj              Die Reitertabelle, in der sich die Zellen befinden.
     * @param selection             Positionen der Zellen, die befüllt werden sollen.
     * @param anchorIdx             Index, der angibt, aus welcher Zeile bzw. aus welcher
     *                              Spalte der Ankerplatzhalter entnommen wird.
     * @param isHorizontal          Ist dieses Flag {@code 'true'}, liegt die Selektion
     *                              in einer Zeile, andernfalls in einer Spalte.
     * @return true, falls mindestens eine Zelle befüllt wurde, ansonsten false.
     * @throws ComoException Falls ein technischer Fehler auftritt.
     */
    public static boolean populatePlaceholders(IxTabObj ixTabObj, List<IntPair> selection, int anchorIdx,
            boolean isHorizontal) throws ComoException {
        boolean isPopulated = false;
        if (!mayPopulatePlaceholders(ixTabObj, selection, isHorizontal)) {
            return isPopulated;
        }

        int columnIdx = 0;
        int rowIdx = 0;
        if (isHorizontal) {
            // The check above guarantees a non-empty selection in a single row or column. The
            // first cell therefore gives the fixed row or column.
            rowIdx = selection.get(0).getV2();
        }
        else {
            columnIdx = selection.get(0).getV1();
        }

        SortedSet<Integer> indices = isHorizontal ? IxTableUtils.getColumnIndices(ixTabObj,
                selection, false) : IxTableUtils.getRowIndices(ixTabObj, selection, false);

        IPlaceholderMark mark = null;
        // The first placeholder in index order serves as template for every filled cell.
        for (Iterator<Integer> iter = indices.iterator(); iter.hasNext() && (mark == null);) {
            if (isHorizontal) {
                columnIdx = iter.next();
            }
            else {
                rowIdx = iter.next();
            }
            mark = IxTableUtils.getAutoPopulationPlchMark(ixTabObj, columnIdx, rowIdx,
                    false);
        }

        for (Iterator<Integer> iter = indices.iterator(); mark != null && iter.hasNext();) {
            if (isHorizontal) {
                columnIdx = iter.next();
            }
            else {
                rowIdx = iter.next();
            }

            // For a horizontal selection the anchor sits in the same column at row anchorIdx. For
            // a vertical selection it sits in the same row at column anchorIdx. Cells whose anchor
            // cell lacks an article number placeholder are skipped.
            IPlaceholderMark anchorMark = isHorizontal ? IxTableUtils
                                                         .getAutoPopulationPlchMark(ixTabObj, columnIdx, anchorIdx, true)
                    : IxTableUtils.getAutoPopulationPlchMark(ixTabObj, anchorIdx,
                            rowIdx, true);
            if (anchorMark != null
                            && IxTableUtils.getAutoPopulationPlchMark(ixTabObj, columnIdx, rowIdx,
                                      false) == null) {
                // Nur Zellen ohne eigenen Platzhalter werden befüllt; der Artikelschlüssel
                // wird auf den des Ankerplatzhalters umgesetzt.
                HashMap<Integer, Integer> artKeyMap = new HashMap<Integer, Integer>();
                // The template's article key is mapped to the anchor's, so each filled cell refers
                // to the article of its own column or row.
                artKeyMap.put(mark.getArticleKey(), anchorMark.getArticleKey());
                IPlaceholderMark newMark = (IPlaceholderMark)PlaceholderMarkMapper
                        .map(mark, artKeyMap);
                if (newMark != null) {
                    // The new mark covers exactly the single "-" character of the new story. That
                    // story is appended after the existing cell text.
                    newMark.setStartPosition(0);
                    newMark.setLength(1);

                    IxStory plchStory = BlobFactory.getInstance().createStory();
                    plchStory.add("-");
                    plchStory.setMark(newMark);

                    IxStory cellStory = ixTabObj.getText(columnIdx, rowIdx);
                    cellStory.add(plchStory);

                    ixTabObj.setText(columnIdx, rowIdx, cellStory);
                    isPopulated = true;
                }
            }
        }
        return isPopulated;
    }

    /**
     * Sucht im Text der Zelle den ersten passenden Platzhalter: als Anker einen
     * Artikel-Platzhalter mit Feld FLDK_ARTBNR, sonst einen der automatisch befüllbaren Typen.
     * Liefert null, falls keiner gefunden wird.
     */
    private static IPlaceholderMark getAutoPopulationPlchMark(IxTabObj ixTabObj,
            int colIdx, int rowIdx, boolean isAnchor) throws ComoException {
        IxStory story = ixTabObj.getText(colIdx, rowIdx);
        int startIdx = 0;
        boolean isFound = false;
        IPlaceholderMark mark;
        // The loop ends at the first matching mark, when no further mark is found, or when the
        // search position reaches the text length.
        do {
            mark = (IPlaceholderMark)story.find(startIdx, MarkTypeEnum.PLHMARK);
            if (mark != null) {
                // The next search starts right after the found mark, so the same mark is not
                // returned again.
                startIdx = mark.getStartPosition() + mark.getLength();
                if (isAnchor) {
                    // An anchor must be an article placeholder on the article number field. Other
                    // article fields do not count.
                    isFound = mark.getPlaceholderType() == PlchTypeEnum.FLDT_ART
                            && mark.getField() == PlchFieldEnum.FLDK_ARTBNR;
                }
                else {
                    isFound = AUTOPOPULATION_PLACEHOLDERS
                                      .contains(mark.getPlaceholderType());
                }
            }
        } while (mark != null && !isFound && startIdx < story.getLength());

        // The last mark inspected may not have matched, so it is dropped and null is returned.
        if (!isFound) {
            mark = null;
        }
        return mark;
    }

    /**
     * Erzeugt eine aus einer Reitertabelle mit exploded Artikeln neu berechnete Reitertabelle
     * oder liefert die übergebene Tabelle, falls die Aufspaltung nicht notwendig ist.
     *
     * @param ixTabObj Die ursprüngliche Reitertabelle, die aufzuspalten ist.
     * @return Die aufgespaltete Reitertabelle.
     * @throws ComoException Falls ein technischer Fehler auftritt.
     */
    public static IxTabObj getExplodedTable(IxTabObj ixTabObj) throws ComoException {
        int colCount = ixTabObj.getColCount();
        int rowCount = ixTabObj.getRowCount();
        SortedSet<Integer> orderColIndices = new TreeSet<Integer>();
        SortedSet<Integer> orderRowIndices = new TreeSet<Integer>();
        int markCount = 0;
        // A column qualifies when it holds more than one article number anchor and no other cell
        // carries a placeholder of any kind. The first cell with a non-anchor placeholder stops
        // the scan and disqualifies the column. Cells without any placeholder are allowed.
        for (int colIdx = 0; colIdx < colCount; colIdx++) {
            boolean isDirection = true;
            markCount = 0;
            for (int rowIdx = 0; rowIdx < rowCount && isDirection; rowIdx++) {
                if (getAutoPopulationPlchMark(ixTabObj, colIdx, rowIdx, true) != null) {
                    markCount++;
                }
                else {
                    isDirection = ixTabObj.getText(colIdx, rowIdx).find(0,
                            MarkTypeEnum.PLHMARK) == null;
                }
            }
            if (isDirection && markCount > 1) {
                orderColIndices.add(colIdx);
            }
        }
        // Same rule for rows, each scanned across all columns.
        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
            boolean isDirection = true;
            markCount = 0;
            for (int colIdx = 0; colIdx < colCount && isDirection; colIdx++) {
                if (getAutoPopulationPlchMark(ixTabObj, colIdx, rowIdx, true) != null) {
                    markCount++;
                }
                else {
                    isDirection = ixTabObj.getText(colIdx, rowIdx).find(0,
                            MarkTypeEnum.PLHMARK) == null;
                }
            }
            if (isDirection && markCount > 1) {
                orderRowIndices.add(rowIdx);
            }
        }

        IxTabObj explodedTable;
        // If no column or row qualifies, the very same instance is returned rather than a new
        // table, so changes to the result then affect the input.
        if (orderColIndices.isEmpty() && orderRowIndices.isEmpty()) {
            explodedTable = ixTabObj;
        }
        else {
            explodedTable = BlobFactory.getInstance().createTable();

            SortedSet<Integer> orderIndices;
            SortedSet<Integer> beforeIndices = new TreeSet<Integer>();
            SortedSet<Integer> afterIndices = new TreeSet<Integer>();
            // Only one direction is exploded. Columns are used when at least as many columns as
            // rows qualify, so columns win on a tie.
            boolean isColumn = orderColIndices.size() >= orderRowIndices.size();
            if (isColumn) {
                orderIndices = orderColIndices;
                colCount = ixTabObj.getColCount();
            }
            else {
                orderIndices = orderRowIndices;
                rowCount = ixTabObj.getRowCount();

                for (int i = 0; i < colCount - 1; i++) {
                    explodedTable.addCol(0, 0F);
                }
            }

            // Indices before the first order index go into beforeIndices. Every later index that
            // is not an order index goes into afterIndices, even one lying between two order
            // indices. Example with five columns and order columns {1, 3}: before is {0} and after
            // is {2, 4}.
            for (int idx = 0; idx < (isColumn ? colCount : rowCount); idx++) {
                if (idx < orderIndices.first()) {
                    beforeIndices.add(idx);
                }
                else if (!orderIndices.contains(idx)) {
                    afterIndices.add(idx);
                }
            }
            // The exploded direction gets one block per order index. The other dimension keeps the
            // size of the source table.
            if (isColumn) {
                explodedTable.create(
                        (beforeIndices.size() + afterIndices.size() + 1)
                                * orderColIndices.size(), rowCount, 0F, 0F);
            }
            else {
                explodedTable.create(colCount, (beforeIndices.size()
                        + afterIndices.size() + 1)
                        * orderRowIndices.size(), 0F, 0F);
            }

            // Each order index gets its own block made of all before indices, itself, then all
            // after indices. In the example above the new table has (1 + 2 + 1) * 2 = 8 columns,
            // taken from source columns 0, 1, 2, 4, 0, 3, 2, 4.
            int targetIdx = 0;
            for (Iterator<Integer> iter = orderIndices.iterator(); iter.hasNext();) {
                for (Iterator<Integer> beforeIter = beforeIndices.iterator(); beforeIter
                        .hasNext();) {
                    addExplodedCells(ixTabObj, explodedTable, beforeIter.next(), targetIdx,
                            isColumn);
                    targetIdx++;
                }

                addExplodedCells(ixTabObj, explodedTable, iter.next(), targetIdx, isColumn);
                targetIdx++;
                for (Iterator<Integer> afterIter = afterIndices.iterator(); afterIter
                        .hasNext();) {
                    addExplodedCells(ixTabObj, explodedTable, afterIter.next(), targetIdx,
                            isColumn);
                    targetIdx++;
                }
            }
        }
        return explodedTable;
    }

    /**
     * Copies only the texts of one source column (or row) to the target index, across the whole
     * other dimension. Combined cell areas are not transferred.
     */
    private static void addExplodedCells(IxTabObj ixTabObj, IxTabObj explodedTable,
            int idx, int targetIdx, boolean isColumn) throws ComoException {
        for (int tmpIdx = 0, tmpCount = isColumn ? ixTabObj.getRowCount() : ixTabObj
                                                                                    .getColCount(); tmpIdx < tmpCount; tmpIdx++) {
            if (isColumn) {
                explodedTable.setText(targetIdx, tmpIdx, ixTabObj.getText(idx,
                        tmpIdx));
            }
            else {
                explodedTable.setText(tmpIdx, targetIdx, ixTabObj.getText(tmpIdx,
                        idx));
            }
        }
    }

    /**
     * Erzeugt eine Selektion, die die übergebene Selektion ausgehend von den übergebenen Positionen
     * vervollständigt. Positionen, die außerhalb der Grenzen der Reitertabelle liegen, werden
     * ignoriert.
     *
     * @param ixTabObj  Reitertabelle, für die die Selektion vervollständigt wird.
     * @param selection Selektion, die vervollständigt wird.
     * @return Vervollständigte Selektion.
     */
    private static Set<IntPair> completeSelection(IxTabObj ixTabObj, List<IntPair> selection)
            throws ComoException {
        Set<IntPair> result = new HashSet<IntPair>();
        for (IntPair cell : selection) {
            if (cell.getV1() >= 0 && cell.getV1() < ixTabObj.getColCount() && cell.getV2() >= 0
                    && cell.getV2() < ixTabObj.getRowCount()) {
                // Each in-range cell is expanded to the whole combined area it belongs to.
                // Example: a cell inside a combination over columns 1 to 2 and rows 1 to 3 adds
                // six positions. The set removes duplicates, and out-of-range positions are
                // skipped.
                CellDesc desc = ixTabObj.getCombined(cell.getV1(), cell.getV2());
                for (int colIdx = desc.getLeft(); colIdx <= desc.getRight(); colIdx++) {
                    for (int rowIdx = desc.getTop(); rowIdx <= desc.getBottom(); rowIdx++) {
                        result.add(new IntPair(colIdx, rowIdx));
                    }
                }
            }
        }
        return result;
    }
}
