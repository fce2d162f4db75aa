/*
 * Keeps the server-side table state: columns by ID in a current display order plus their
 * first-added order, rows by ID, the selected row IDs, paging values and a queue of pending
 * operations. Adding, updating or deleting rows, changing the selection and reloading each record
 * an operation, merging into or replacing a queued one of the same kind, so the queue holds at
 * most one operation per kind. getStateDTO turns the queue into DTOs and clearOperations empties
 * it; until then every later change merges into what is already queued. Configuration and preload
 * DTOs are built from the column list and the paging fields.
 */
package com.drasalor.netix.component.table.core.controller;

import com.drasalor.netix.common.SafeGuard;
import com.drasalor.netix.component.table.core.configuration.NxTableColumn;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnConfig;
import com.drasalor.netix.component.table.core.data.NxTableRow;
import com.drasalor.netix.component.table.core.operation.NxTableAddRowsOperation;
import com.drasalor.netix.component.table.core.operation.NxTableDeleteRowsOperation;
import com.drasalor.netix.component.table.core.operation.NxTableOperation;
import com.drasalor.netix.component.table.core.operation.NxTableOperationEnum;
import com.drasalor.netix.component.table.core.operation.NxTableReloadTableOperation;
import com.drasalor.netix.component.table.core.operation.NxTableSelectionChangedOperation;
import com.drasalor.netix.component.table.core.operation.NxTableUpdateRowsOperation;
import com.drasalor.netix.component.table.transport.configuration.NxTableConfigurationDTO;
import com.drasalor.netix.component.table.transport.data.NxTablePreloadDTO;
import com.drasalor.netix.component.table.transport.state.NxTableStateDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * This class holds the the state of Table on server side.
 */
class NxTableModel<T> {

    /**
     * Lookup used by addColumn's duplicate check and for resolving IDs in setColumnsOrder.
     */
    private final Map<String, NxTableColumn> idToColumn;

    /**
     * Current display order; add and update row operations get this same list object, so
     * reordering it in place is seen when they later build their DTOs.
     */
    private final List<NxTableColumn> columns = new ArrayList<>();

    /**
     * Column IDs in the order they were first added; resetColumnsConfiguration restores this
     * order.
     */
    private final List<String> oridinalColumnsOrder = new ArrayList<>();

    private final Map<String, NxTableRow<T>> idToRow;

    /**
     * LinkedHashSet keeps selection order and drops repeated IDs.
     */
    private final Set<String> selectedRowIds;

    private int rowsNumber;

    private boolean moreRowsExist;

    private int rowsPerPage;

    /**
     * Pending operations, at most one per kind; emptied only by clearOperations.
     */
    private final List<NxTableOperation> operations;

    private boolean allowMultiselection;

    public NxTableModel() {
        this.idToColumn = new HashMap<>();
        this.idToRow = new HashMap<>();
        this.selectedRowIds = new LinkedHashSet<>();
        this.operations = new ArrayList<>();
    }

    /**
     * A column whose ID is already known is ignored, so the first column with that ID stays in all
     * three collections.
     */
    public void addColumn(final NxTableColumn column) {

        SafeGuard.notNull(column);

        final var columnId = column.getId();

        if (!this.idToColumn.containsKey(columnId)) {

            this.idToColumn.put(columnId, column);
            this.columns.add(column);
            this.oridinalColumnsOrder.add(columnId);
        }
    }

    /**
     * Keeps the first row stored for an ID; a later row with the same ID is not put in the map.
     */
    void addRowImpl(final NxTableRow<T> row) {

        SafeGuard.notNull(row);

        final var rowId = row.getId();

        if (!this.idToRow.containsKey(rowId)) {

            this.idToRow.put(rowId, row);
        }
    }

    /**
     * Stores the rows by ID and queues them in an ADD_ROWS operation. If one is pending, rows it
     * does not yet contain (by contains) are appended; otherwise a new one gets a copy of the
     * list, so later changes to the caller's list don't reach it. A row whose ID is already stored
     * is still queued, while the map keeps the older row.
     */
    public void addRows(List<NxTableRow<T>> rows) {

        final var foundOperation = operations.stream()
                .filter(op1 -> op1.getOperation()
                        .equals(NxTableOperationEnum.ADD_ROWS))
                .findFirst();

        rows.forEach(this::addRowImpl);

        if (foundOperation.isPresent()) {

            final var op = (NxTableAddRowsOperation) foundOperation.get();
            for (NxTableRow<T> row : rows) {
                if (!op.getRows().contains(row)) {
                    op.getRows().add(row);
                }
            }
        }
        else {
            final NxTableAddRowsOperation op = new NxTableAddRowsOperation(columns);
            op.setRows(new ArrayList<>(rows));
            operations.add(op);
        }
    }

    public NxTableRow<T> getRowById(final String id) {
        return this.idToRow.get(id);
    }


    public int getRowsNumber() {
        return rowsNumber;
    }

    public void setRowsNumber(int rowsNumber) {
        this.rowsNumber = rowsNumber;
    }

    public boolean isMoreRowsExist() {
        return moreRowsExist;
    }

    public void setMoreRowsExist(boolean moreRowsExist) {
        this.moreRowsExist = moreRowsExist;
    }

    public int getRowsPerPage() {
        return rowsPerPage;
    }

    public void setRowsPerPage(int rowsPerPage) {
        this.rowsPerPage = rowsPerPage;
    }

    public void clearOperations() {
        this.operations.clear();
    }

    public List<NxTableColumn> getColumns() {
        return columns;
    }

    /**
     * Columns are converted in current display order, so the order at call time is what the DTO
     * carries.
     */
    public NxTableConfigurationDTO getConfigurationDTO() {

        final NxTableConfigurationDTO retDTO = new NxTableConfigurationDTO();
        retDTO.setColumns(columns.stream()
                .map(NxTableColumn::getDTO)
                .toList());
        retDTO.setRowsPerPage(rowsPerPage);
        retDTO.setAllowMultiselection(this.allowMultiselection);
        return retDTO;
    }

    /**
     * Only the row count and the more-rows flag go here; rowsPerPage goes in the configuration
     * DTO.
     */
    public NxTablePreloadDTO getPreloadDTO() {

        final NxTablePreloadDTO retDTO = new NxTablePreloadDTO();
        retDTO.setRowsNumber(this.rowsNumber);
        retDTO.setMoreRowsExist(this.moreRowsExist);
        return retDTO;
    }

    /**
     * Empties the selection and queues a SELECTION_CHANGED operation holding an empty ID list.
     */
    public void clearSelection() {
        setSelection(new ArrayList<>(), true);
    }

    /**
     * Replaces the selection with the given IDs that name stored rows, in first-occurrence order;
     * e.g. [b, a, b, x] with x unknown gives [b, a]. With the flag set, any queued
     * SELECTION_CHANGED operation is dropped and a new one holding a copy of the selection is
     * appended at the end of the queue, so only the latest selection is queued. Passing false
     * changes the state without queuing anything.
     */
    public void setSelection(final List<String> rowIds,
                             boolean createSelectionChangeOperation) {

        selectedRowIds.clear();
        rowIds.stream()
                .filter(idToRow::containsKey)
                .forEach(selectedRowIds::add);

        if (createSelectionChangeOperation) {

            this.operations.removeIf(op1 -> op1.getOperation()
                                .equals(NxTableOperationEnum.SELECTION_CHANGED));

            final NxTableSelectionChangedOperation op = new NxTableSelectionChangedOperation();
            op.setSelectedRowIds(this.getSelectedRowIds());
            this.operations.add(op);
        }

    }

    /**
     * Delegates reordering to NxTableBaseController.adjustColumns, then refills the same list
     * object in place, which keeps the list held by queued row operations current.
     */
    void setColumnsConfiguration(final List<NxTableColumnConfig> columnsConfiguration) {

        final List<NxTableColumn> newList = NxTableBaseController.adjustColumns(this.columns, columnsConfiguration);
        this.columns.clear();
        this.columns.addAll(newList);
    }

    /**
     * Restores first-added order and unhides each column in the current list, undoing earlier
     * hiding.
     */
    void resetColumnsConfiguration() {
        setColumnsOrder(oridinalColumnsOrder);
        this.columns.forEach(col -> col.setHidden(false));
    }

    /**
     * Columns named in columnIds come first in that order, unknown IDs are skipped and the rest
     * keep their previous relative order; e.g. current [A, B, C] with IDs [C, Z, A] gives [C, A,
     * B].
     */
    void setColumnsOrder(final List<String> columnIds) {

        final List<NxTableColumn> oldList = new ArrayList<>(columns);
        final List<NxTableColumn> newList = new ArrayList<>();

        // add columns in given column ID order
        for (String id : columnIds) {

            final var column = this.idToColumn.get(id);

            if (column != null) {
                oldList.remove(column);
                newList.add(column);
            }
        }

        // add columns that were not in the list
        newList.addAll(oldList);

        this.columns.clear();
        this.columns.addAll(newList);
    }

    /**
     * Returns a copy, so callers and queued operations can't change the selection through it.
     */
    public List<String> getSelectedRowIds() {
        return new ArrayList<>(selectedRowIds);
    }

    /**
     * Maps each selected ID to its stored row in selection order, dropping IDs with no row.
     */
    public List<NxTableRow<T>> getSelectedRows() {

        return this.getSelectedRowIds()
                .stream()
                .map(idToRow::get)
                .filter(Objects::nonNull)
                .toList();
    }

    /**
     * Serializes queued operations in queue order; it does not clear them.
     */
    public NxTableStateDTO getStateDTO() {

        final NxTableStateDTO retDTO = new NxTableStateDTO();
        retDTO.setOperations(operations.stream()
                .map(NxTableOperation::getDTO)
                .toList());
        return retDTO;
    }

    /**
     * Queues rows in an UPDATE_ROWS operation, merging into a pending one as addRows does; the row
     * map is left unchanged.
     */
    public void updateRows(final List<NxTableRow<T>> rows) {

        final var foundOperation = operations.stream()
                .filter(op1 -> op1.getOperation()
                        .equals(NxTableOperationEnum.UPDATE_ROWS))
                .findFirst();

        if (foundOperation.isPresent()) {

            final var op = (NxTableUpdateRowsOperation) foundOperation.get();
            for (NxTableRow<T> row : rows) {
                if (!op.getRows().contains(row)) {
                    op.getRows().add(row);
                }
            }
        }
        else {
            final NxTableUpdateRowsOperation op = new NxTableUpdateRowsOperation(columns);
            op.setRows(new ArrayList<>(rows));
            operations.add(op);
        }

    }

    /**
     * Queues row IDs in a DELETE_ROWS operation, appending only IDs not already pending; the row
     * map and selection are left unchanged.
     */
    public void deleteRows(final List<String> rowIds) {

        final var foundOperation = operations.stream()
                .filter(op1 -> op1.getOperation()
                        .equals(NxTableOperationEnum.DELETE_ROWS))
                .findFirst();

        if (foundOperation.isPresent()) {

            final var op = (NxTableDeleteRowsOperation) foundOperation.get();
            for (String rowId : rowIds) {
                if (!op.getRowIds().contains(rowId)) {
                    op.getRowIds().add(rowId);
                }
            }
        }
        else {
            final var op = new NxTableDeleteRowsOperation();
            op.setRowIds(new ArrayList<>(rowIds));
            operations.add(op);
        }
    }

    /**
     * Queues one RELOAD_TABLE operation; repeated calls before clearOperations add nothing.
     */
    public void reload() {

        if (operations.stream()
                .noneMatch(op -> op.getOperation().equals(NxTableOperationEnum.RELOAD_TABLE))) {
            operations.add(new NxTableReloadTableOperation());
        }
    }

    public boolean isAllowMultiselection() {
        return allowMultiselection;
    }

    public void setAllowMultiselection(boolean allowMultiselection) {
        this.allowMultiselection = allowMultiselection;
    }
}
