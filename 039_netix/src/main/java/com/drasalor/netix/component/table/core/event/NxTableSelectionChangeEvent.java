/*
 * Event carrying the table controller whose selection changed and the selected row IDs at that
 * moment.
 */
package com.drasalor.netix.component.table.core.event;

import com.drasalor.netix.component.table.core.controller.NxTableBaseController;

import java.util.ArrayList;
import java.util.List;

public class NxTableSelectionChangeEvent {

    private final NxTableBaseController<?> source;

    private final List<String> selectedRowIds;


    public NxTableSelectionChangeEvent(final NxTableBaseController<?> source, final List<String> selectedRowIds) {
        this.source = source;
        // Copies the list, so later changes to the caller's list don't alter the event.
        this.selectedRowIds = new ArrayList<>(selectedRowIds);
    }

    public NxTableBaseController getSource() {
        return source;
    }

    public List<String> getSelectedRowIds() {
        return selectedRowIds;
    }

    /**
     * Returns null when nothing is selected.
     */
    public String getFirstSelectedRowId() {
        if (!this.selectedRowIds.isEmpty()) {
            return this.selectedRowIds.get(0);
        }
        return null;
    }




}
