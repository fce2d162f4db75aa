/*
 * Transport form of a tree selection change: the inherited operation name plus the selected node
 * ids, stored as the list given.
 */
package com.drasalor.netix.component.tree.transport.operation;

import java.util.List;

/**
 * Operation carrying the new selection.
 */
public class NxTreeSelectionChangedOperationDTO extends NxTreeOperationDTO {

	private List<String> selectedNodeIds;

	public List<String> getSelectedNodeIds() {
		return selectedNodeIds;
	}

	public void setSelectedNodeIds(List<String> selectedNodeIds) {
		this.selectedNodeIds = selectedNodeIds;
	}
}
