/*
 * Carries a tree controller and the node ids selected in it to selection listeners.
 */
package com.drasalor.netix.component.tree.core.event;

import com.drasalor.netix.component.tree.core.controller.NxTreeBaseController;

import java.util.ArrayList;
import java.util.List;

public class NxTreeSelectionChangeEvent {

    private final NxTreeBaseController source;
    private final List<String> selectedNodeIds;

    public NxTreeSelectionChangeEvent(final NxTreeBaseController source, final List<String> selectedNodeIds) {
        this.source = source;
        // Copies the list so later changes to the caller's list do not reach the event; a null
        // list throws NullPointerException.
        this.selectedNodeIds = new ArrayList<>(selectedNodeIds);
    }

    public NxTreeBaseController getSource() {
        return this.source;
    }

    public List<String> getSelectedNodeIds() {
        return this.selectedNodeIds;
    }

    /**
     * Returns null when nothing is selected.
     */
    public String getFirstSelectedNodeId() {
        if (!this.selectedNodeIds.isEmpty()) {
            return this.selectedNodeIds.get(0);
        } else {
            return null;
        }
    }
}
