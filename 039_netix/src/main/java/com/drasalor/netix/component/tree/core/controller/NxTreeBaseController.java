/*
 * Base for tree controllers that load nodes lazily from a subclass and keep selection and pending
 * changes in a private NxTreeModel. Roots and children come from the two abstract hooks and are
 * cached by id in the model. Only cached nodes can be looked up or selected. Selection set from
 * code always queues an operation and may notify listeners; syncSelection applies a selection
 * without queueing. getStateDTO hands out the queued operations and can clear them.
 */
package com.drasalor.netix.component.tree.core.controller;

import com.drasalor.netix.component.common.core.INxBaseController;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.tree.core.data.NxTreeNode;
import com.drasalor.netix.component.tree.core.event.NxTreeSelectionChangeEvent;
import com.drasalor.netix.component.tree.core.listener.INxTreeSelectionChangeListener;
import com.drasalor.netix.component.tree.transport.configuration.NxTreeConfigurationDTO;
import com.drasalor.netix.component.tree.transport.data.NxTreeNodesDTO;
import com.drasalor.netix.component.tree.transport.state.NxTreeStateDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public abstract class NxTreeBaseController 
	implements INxBaseController, INxTreeSelectionChangeListener {

	private final NxTreeModel model; 
	
	private final List<INxTreeSelectionChangeListener> selectionChangeListeners;
	
	private String attachId;
	
	public NxTreeBaseController() {
		this.model = new NxTreeModel(); 
		this.selectionChangeListeners = new ArrayList<>();
		
		// The controller is its own first listener, so a subclass can override
		// treeSelectionChanged to react. The contains check stops it from being registered twice.
		addSelectionChangeListener(this);
	}
	
	@Override
	public String getAttachId() {
		return attachId;
	}

	@Override
	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}	
	
	/**
	 * The subclass is asked for roots on every call. Roots are cached but never marked as loaded.
	 */
	private List<NxTreeNode> getRootNodes() {
		List<NxTreeNode> rootNodes = getRootNodesImpl();
		this.model.addToCache(rootNodes);
		return rootNodes;
	}
	
	private List<NxTreeNode> getChildrenNodes(final String parentNodeId) {
		if(parentNodeId == null || parentNodeId.isEmpty()) {
			throw new NxException("The node id must be specified");
		}

		// Only nodes already cached as roots or children can be expanded; any other id throws.
		NxTreeNode parentNode = model.getNodeById(parentNodeId);
		if(parentNode == null) {
			throw new NxException(String.format("The node with id %s not found", parentNodeId));
		}
		
		// Once a parent's children are loaded and held by the cached parent node, later calls
		// return parentNode.getChildren() instead of asking the subclass again.
		if(this.model.isChildrenLoaded(parentNodeId) && !parentNode.getChildren().isEmpty()) {
			return parentNode.getChildren();
		}
		
		// Reached the first time, and also whenever a cached parent still has no children. So a
		// node whose load returned null or an empty list is asked again on each call.
		List<NxTreeNode> childrenNodes = getChildrenNodesImpl(parentNode);
		// The parent is marked loaded even when the hook returned null.
		this.model.setChildrenLoaded(parentNodeId);
		this.model.addToCache(childrenNodes);
		if(childrenNodes != null) {
			// Appends to the parent's own children list, which the cache check above depends on.
			parentNode.getChildren().addAll(childrenNodes);
		}
		
		// Returns the subclass's list as it came back, possibly null.
		return childrenNodes; 
	}
	
	protected abstract List<NxTreeNode> getRootNodesImpl();
	protected abstract List<NxTreeNode> getChildrenNodesImpl(final NxTreeNode parentNode);
	
	public NxTreeConfigurationDTO getConfigurationDTO() {
		NxTreeConfigurationDTO retDTO = new NxTreeConfigurationDTO();
		retDTO.setAttachId(attachId);
		return retDTO;
	}
	
	/**
	 * Package-private, called from NxTreeControllerTools. Passing false records no
	 * SELECTION_CHANGED operation, so nothing is queued to send back, but listeners are still
	 * notified.
	 */
	void syncSelection(final List<String> nodeIds) {
		this.model.setSelection(nodeIds, false);
		
		selectionChangeListeners.forEach(ls -> {
			// Each listener gets its own event with a fresh copy of the selected ids.
			ls.treeSelectionChanged(new NxTreeSelectionChangeEvent(this, getSelectedNodeIds()));
		});		
	}
	
	private void setSelectionImpl(final List<String> nodeIds, boolean silent) {
		// An operation is recorded even in silent mode; silent only skips the listeners.
		this.model.setSelection(nodeIds, true);
		
		if(silent == false) {
			selectionChangeListeners.forEach(ls -> {
				ls.treeSelectionChanged(new NxTreeSelectionChangeEvent(this, getSelectedNodeIds()));
			});
		}
	}
	
	public void setSelection(final String nodeId) {
		// Ids of nodes not cached yet are dropped: with only "a" cached, setSelection on ["a","x"]
		// selects just "a".
		setSelectionImpl(Arrays.asList(nodeId), false);
	}
	
	public void setSelection(final List<String> nodeIds) {
		setSelectionImpl(nodeIds, false);
	}

	public void setSelectionSilent(final String nodeId) {
		setSelectionImpl(Arrays.asList(nodeId), true);
	}
	
	public void setSelectionSilent(final List<String> nodeIds) {
		setSelectionImpl(nodeIds, true);
	}	
	
	public List<NxTreeNode> getSelectedNodes() {
		return this.model.getSelectedNodes();
	}
	
	public List<String> getSelectedNodeIds() {
		return this.model.getSelectedNodeIds();
	}

	/**
	 * Finds only nodes that were loaded through getRootNodesDTO or getChildrenNodesDTO.
	 */
	public NxTreeNode getNodeById(final String nodeId) {
		return this.model.getNodeById(nodeId);
	}
	
	/**
	 * A no-op by default; it is called on every selection change because the constructor registers
	 * this controller.
	 */
	@Override
	public void treeSelectionChanged(NxTreeSelectionChangeEvent event) {
	}

	public void addSelectionChangeListener(final INxTreeSelectionChangeListener listener) {
		if(selectionChangeListeners.contains(listener) == false) {
			this.selectionChangeListeners.add(listener);
		}
	}
	
	public void removeSelectionChangeListener(final INxTreeSelectionChangeListener listener) {
		// Removing this controller itself stops its own treeSelectionChanged calls.
		this.selectionChangeListeners.remove(listener);
	}	
	
	public void clearOperations() {
		this.model.getOperations().clear();
	}
	
	public NxTreeNodesDTO getRootNodesDTO() {
		NxTreeNodesDTO retDTO = new NxTreeNodesDTO();
		
		List<NxTreeNode> rootNodes = getRootNodes();
		retDTO.setAttachId(attachId);
		
		if(rootNodes != null) {
			// A null root list leaves the DTO's children unset rather than empty.
			retDTO.setChildren(rootNodes.stream().map(NxTreeNode::getDTO).collect(Collectors.toList()));
		}
		return retDTO;
	}
	
	public NxTreeNodesDTO getChildrenNodesDTO(final String parentNodeId) {
		NxTreeNodesDTO retDTO = new NxTreeNodesDTO();
		
		List<NxTreeNode> children = getChildrenNodes(parentNodeId);

		retDTO.setAttachId(attachId);

		if(children != null) {
			retDTO.setChildren(children.stream().map(NxTreeNode::getDTO).collect(Collectors.toList()));
		}

		return retDTO;
	}

	@Override
	public NxTreeStateDTO getStateDTO(boolean clearOperations) {
		// The model maps the operations into a new list, so clearing them afterwards does not
		// empty the returned DTO.
		NxTreeStateDTO retDTO = this.model.getStateDTO();
		retDTO.setAttachId(attachId);
		
		if(clearOperations) {
			clearOperations();
		}
		
		return retDTO;
	}

}
