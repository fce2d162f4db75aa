/*
 * Keeps a marking column in a table of rows in step with the table's selected row keys. On each
 * change event from its one source table, it sorts the selected keys into parent rows (those that
 * may have children) and child rows. It then compares the child rows with the selection seen at
 * the last change. Child rows that left the selection get their marking text set to NOT_ASSIGNED,
 * and those that joined get ASSIGNED. The table value is then rewritten and the current selection
 * is stored for the next comparison.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CopyOfAssignmentDataListener<T extends ITransferObject> implements IPropertyChangeListener {

    /**
     * Text written into the marking column through the row accessor for an assigned row;
     * NOT_ASSIGNED is the text for any other row.
     */
    private static final String ASSIGNED = "1";
    private static final String NOT_ASSIGNED = "0";
    private final IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor;
    private final String markingColumnId;
    /**
     * Starts empty, so on the first event every selected child row counts as newly selected and is
     * marked.
     */
    private Selection<T> oldSelection = new Selection<T>();
    private ITablePropertyData<T> eventSource;

    CopyOfAssignmentDataListener(ITablePropertyData<T> eventSource, IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor, String markingColumnId) {
        this.rowDataAccessor = rowDataAccessor;
        this.markingColumnId = markingColumnId;
        this.eventSource = eventSource;
    }

    @Override
    public void propertyChanged(PEPropertyChangeEvent event) {
        // Events from any other table are rejected, because the diff below relies on oldSelection
        // coming from the same table.
        if (event.getSource() != eventSource) {
            throw new IllegalArgumentException("This listener can only be attached to " + eventSource);
        }
        @SuppressWarnings("unchecked")
        ITablePropertyData<T> variantTreeData = (ITablePropertyData<T>) event.getSource();
        List<T> rowData = variantTreeData.getRowData();
        Set<T> rowsToUpdate = new HashSet<T>();
        // Lookup from row key to row, used to turn the selected keys back into rows so they can be
        // marked.
        Map<String, T> allRowsMap = new HashMap<String, T>();
        for (T rowTO : rowData) {
            allRowsMap.put(rowDataAccessor.getRowKey(rowTO), rowTO);
        }
        ListMap<String, T> parent2Children = new ListMap<String, T>();
        for (T rowTO : rowData) {
            String parentRowKey = rowDataAccessor.getParentRowKey(rowTO);
            if (parentRowKey != null && parentRowKey.length() > 0) {
                parent2Children.add(parentRowKey, rowTO);
            }
        }

        // A null value from the table gives an empty selection; see Selection.build.
        Selection<T> newSelection = Selection.build(variantTreeData.getValue(), allRowsMap, rowDataAccessor);
        if (newSelection.equals(oldSelection)) {
            // no change => break recursion
            return;
        }
        Set<String> deselectedChildNodes = new HashSet<String>();
        Set<String> selectedChildNodes = new HashSet<String>();
        // Starts as every key in the new selection, both parent and child keys, and becomes the
        // value written back to the table.
        Set<String> newNodeSelection = new HashSet<String>(newSelection.selectedChildNodes);
        newNodeSelection.addAll(newSelection.selectedParentNodes);
        // New deselected
        deselectedChildNodes.addAll(newSelection.getDeselectedChildNodes(oldSelection));
        // Unmark them
        for (String rowKey : deselectedChildNodes) {
            T rowTO = allRowsMap.get(rowKey);
            markRow(rowTO, false);
            newNodeSelection.remove(rowKey);
            rowsToUpdate.add(rowTO);
        }
        // Mark them
        selectedChildNodes.addAll(newSelection.getNewSelectedChildNodes(oldSelection));
        for (String rowKey : selectedChildNodes) {
            T rowTO = allRowsMap.get(rowKey);
            markRow(rowTO, true);
            newNodeSelection.add(rowKey);
            rowsToUpdate.add(rowTO);
        }

        // The table value is rewritten only when at least one row's marking changed, so a change
        // that only affects parent keys leaves the value as it was.
        if (rowsToUpdate.size() > 0) {
            variantTreeData.setValue(new ArrayList<String>(newNodeSelection));
        }

        // Stored only after the write-back, so the next event is compared against this selection.
        oldSelection = newSelection;
    }

    /**
     * Writes the marker text into the column given by markingColumnId for the given row.
     */
    private void markRow(T rowTO, boolean selected) {
        rowDataAccessor.setText(markingColumnId, rowTO, selected ? ASSIGNED : NOT_ASSIGNED);
    }

    @SuppressWarnings("unused")
    private boolean isRowMarked(T rowTO) {
        return ASSIGNED.equals(rowDataAccessor.getText(markingColumnId, rowTO));
    }

    /**
     * Snapshot of a selection split into two key sets by the accessor's mayHaveChildren. Equality
     * compares both sets, which lets propertyChanged detect that nothing changed.
     */
    private static class Selection<T extends ITransferObject> {

        private final Set<String> selectedChildNodes = new HashSet<String>();
        private final Set<String> selectedParentNodes = new HashSet<String>();

        /**
         * Same split as build, but it takes the row objects themselves and reads each key from the
         * row.
         */
        public static <T extends ITransferObject> Selection<T> buildFromData(List<T> selectedRowDatas, IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor) {
            Selection<T> retval = new Selection<T>();
            for (T selectedRow : selectedRowDatas) {
                String key = rowDataAccessor.getRowKey(selectedRow);
                if (rowDataAccessor.mayHaveChildren(selectedRow)) {
                    retval.selectedParentNodes.add(key);
                } else {
                    retval.selectedChildNodes.add(key);
                }
            }
            return retval;
        }

        /**
         * Each key's row is looked up in rowsMap to decide whether the key goes into the parent
         * set or the child set.
         */
        public static <T extends ITransferObject> Selection<T> build(List<String> selectedRowKeys, Map<String, T> rowsMap, IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor) {
            Selection<T> retval = new Selection<T>();
            if (selectedRowKeys != null) {
                for (String key : selectedRowKeys) {
                    if (rowDataAccessor.mayHaveChildren(rowsMap.get(key))) {
                        retval.selectedParentNodes.add(key);
                    } else {
                        retval.selectedChildNodes.add(key);
                    }
                }
            }
            return retval;
        }

        /**
         * Set difference new minus old: child keys selected now that were not selected before.
         */
        public Set<String> getNewSelectedChildNodes(Selection<T> oldSelection) {
            Set<String> copy = new HashSet<String>(selectedChildNodes);
            copy.removeAll(oldSelection.selectedChildNodes);
            return copy;
        }

        /**
         * Set difference old minus new: child keys that were selected before but are not selected
         * now.
         */
        public Set<String> getDeselectedChildNodes(Selection<T> oldSelection) {
            Set<String> copy = new HashSet<String>(oldSelection.selectedChildNodes);
            copy.removeAll(selectedChildNodes);
            return copy;
        }

        public Set<String> getNewSelectedParentNodes(Selection<T> oldSelection) {
            Set<String> copy = new HashSet<String>(selectedParentNodes);
            copy.removeAll(oldSelection.selectedParentNodes);
            return copy;
        }

        public Set<String> getDeselectedParentNodes(Selection<T> oldSelection) {
            Set<String> copy = new HashSet<String>(oldSelection.selectedParentNodes);
            copy.removeAll(selectedParentNodes);
            return copy;
        }

        /* (non-Javadoc)
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            // Combines the hash codes of both sets, so two selections that equals treats as equal
            // also get the same hash.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((selectedChildNodes == null) ? 0 : selectedChildNodes.hashCode());
            result = prime * result + ((selectedParentNodes == null) ? 0 : selectedParentNodes.hashCode());
            return result;
        }

        /* (non-Javadoc)
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @SuppressWarnings("rawtypes")
        @Override
        public boolean equals(Object obj) {
            // Two selections are equal when both their child key sets and their parent key sets
            // are equal, whatever their type parameter.
            if (this == obj) return true;
            if (obj == null) return false;
            if (!(obj instanceof Selection)) return false;
            Selection other = (Selection) obj;
            if (selectedChildNodes == null) {
                if (other.selectedChildNodes != null) return false;
            } else if (!selectedChildNodes.equals(other.selectedChildNodes)) return false;
            if (selectedParentNodes == null) {
                if (other.selectedParentNodes != null) return false;
            } else if (!selectedParentNodes.equals(other.selectedParentNodes)) return false;
            return true;
        }
    }
}
