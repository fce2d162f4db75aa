/*
 * Holds a tree controller's state: nodes cached by id, the selection in the order given, which
 * parents have loaded children, and the queue of pending operations. Selection accepts only cached
 * ids. At most one SELECTION_CHANGED operation is queued at a time, because each new recorded
 * selection replaces the last.
 */
package com.drasalor.netix.component.tree.core.controller;

import com.drasalor.netix.component.tree.core.data.NxTreeNode;
import com.drasalor.netix.component.tree.core.operation.NxTreeOperation;
import com.drasalor.netix.component.tree.core.operation.NxTreeOperationEnum;
import com.drasalor.netix.component.tree.core.operation.NxTreeSelectionChangedOperation;
import com.drasalor.netix.component.tree.transport.state.NxTreeStateDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

class NxTreeModel {
	private final Map<String, NxTreeNode> idToNode; 
	/**
	 * Keeps the order given and drops repeats: ["b","a","b"] is stored as ["b","a"].
	 */
	private final Set<String> selectedNodeIds; 
	private final Set<String> childrenLoaded; 
	
	private final List<NxTreeOperation> operations; 
	
	public NxTreeModel() {
		this.idToNode = new HashMap<>();
		this.selectedNodeIds = new LinkedHashSet<>();
		this.childrenLoaded = new HashSet<>();
		
		this.operations = new ArrayList<>(); 
	}

	public void addToCache(final List<NxTreeNode> nodes) {
		if(nodes != null) {
			nodes.forEach(node -> {
				// A later node with the same id replaces the earlier one in the cache.
				idToNode.put(node.getId(), node);
			});
		}		
	}
	
	public NxTreeNode getNodeById(final String nodeId) {
		return idToNode.get(nodeId);
	}
	
	public boolean isChildrenLoaded(final String nodeId) {
		return this.childrenLoaded.contains(nodeId);
	}
	
	public void setChildrenLoaded(final String nodeId) {
		this.childrenLoaded.add(nodeId);
	}
	
	public void setSelection(final List<String> nodeIds, boolean createSelectionChangeOperation) {
		selectedNodeIds.clear();
		// The old selection is cleared first, so ids that are not cached leave it smaller or
		// empty.
		nodeIds.stream().filter(idToNode::containsKey).forEach(selectedNodeIds::add);
		
		if(createSelectionChangeOperation) {
			// Drops any earlier selection operation, so only the newest selection is sent.
			operations.removeIf(op -> op.getOperation().equals(NxTreeOperationEnum.SELECTION_CHANGED));
			
			NxTreeSelectionChangedOperation op = new NxTreeSelectionChangedOperation(); 
			// The operation gets a copy of the ids, so later selection changes do not alter it.
			op.setSelectedNodeIds(getSelectedNodeIds());
			
			operations.add(op);
		}
	}

	public List<String> getSelectedNodeIds() {
		return new ArrayList<>(selectedNodeIds);
	}
	
	public List<NxTreeNode> getSelectedNodes() {
		return selectedNodeIds.stream().map(idToNode::get).filter(Objects::nonNull).collect(Collectors.toList());
	}
	
	public List<NxTreeOperation> getOperations() {
		// Returns the live list; the controller's clearOperations empties it through this
		// reference.
		return this.operations;
	}
	
	public NxTreeStateDTO getStateDTO() {
		NxTreeStateDTO retDTO = new NxTreeStateDTO();
		// The state carries operations only; nodes and selection are not included.
		retDTO.setOperations(this.operations.stream().map(NxTreeOperation::getDTO).collect(Collectors.toList()));
		return retDTO;
	}
	
}
