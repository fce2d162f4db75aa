/*
 * Tree node as sent to the client; NxTreeNode.getDTO copies all six fields into it. It has no
 * children field, so a node's loaded children are not part of this DTO. selectable defaults to
 * false here, whereas NxTreeNode starts with true.
 */
package com.drasalor.netix.component.tree.transport.data;

/**
 * A tree node.
 */
public class NxTreeNodeDTO {

	private String id;
	private String label;
	private boolean selectable;
	private boolean mayHaveChildren;
	private String icon;
	private String dataId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isMayHaveChildren() {
		return mayHaveChildren;
	}

	public void setMayHaveChildren(boolean mayHaveChildren) {
		this.mayHaveChildren = mayHaveChildren;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
}
