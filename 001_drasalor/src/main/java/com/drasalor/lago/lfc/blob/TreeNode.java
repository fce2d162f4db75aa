package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;

import java.util.ArrayList;

/**
 * defines a tree node element which stores a node specific data object. The getDataAsPath function returns all data objects from
 * the most top element to the current instance as array (the most top element in the hierarchy comes first).
 * 
 * @param <Data>
 */
public abstract class TreeNode<Data> {
	/**
	 * The parent is null for the root and may carry a different data type.
	 */
	private TreeNode<?> parent;
	private Data data;

	/**
	 * @param parent has to be of generic subtype
	 * @param data data of this node
	 */
	public TreeNode(final TreeNode<?> parent, final Data data) {
		this.parent = parent;
		this.data = data;
	}

	public TreeNode getParent() {
		return parent;
	}

	/**
	 * traverses the hierarchy upwards in order to retrieve the <code>Data</code> objects of all <code>TreeNode</code>s
	 * 
	 * @return an array containing one <code>Data</code> element for each <code>TreeNode</code> instance, starting
	 *         with the one that has no parent.
	 */
	public final Object[] getDataAsPath() {
		// This recurses once per ancestor, and each level copies its parent's array, so the cost
		// grows with depth.
		ArrayList<Object> path = new ArrayList<Object>();

		if (getParent() != null) {
			Object[] dataAsPath = getParent().getDataAsPath();
			for (Object obj : dataAsPath) {
				path.add(obj);
			}
		}
		// The node's own data comes last. Null data still takes a slot in the path.
		path.add(getData());
		return path.toArray();
	}

	public final Data getData() {
		return data;
	}

	public void setData(final Data data) {
		this.data = data;
	}

	/**
	 * saves all changes that have been made locally to the corresponding data objects.
	 */
	public abstract void saveChanges() throws ComoException;


}
