package com.drasalor.lago.views.admin;

import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Defines a model for rights which shall be put inside models.
 */
public class RightModel implements IHierarchicalModel {

	private RightsFlagEnum right;

	private String name;

	private String description;

	/**
	 * -1 marks a global right. getParentKey returns null only for exactly -1, so 0 or other
	 * negative ids still produce a parent key.
	 */
	private int parentFolderId = -1;

	private String assignedRoles;

	/**
	 * @return the right
	 */
	public RightsFlagEnum getRight() {
		return right;
	}

	/**
	 * @param right the right to set
	 */
	public void setRight(final RightsFlagEnum right) {
		this.right = right;
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	@Override
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(final String description) {
		this.description = description;
	}

	@Override
	public String getKey() {
		// The key is the enum constant's name, so right must be set before this is called,
		// otherwise a NullPointerException follows.
		return right.name(); // Works well unless right is renamed..
	}

	/**
	 * Sets the parent id of the folder the right belongs to.
	 * 
	 * @param id the id
	 */
	public void setParentFolderId(final int id) {
		this.parentFolderId = id;
	}

	/**
	 * Gets the parent id of the folder the right belongs to (or -1 for "global" rights).
	 * 
	 * @return the parent id or -1
	 */
	public int getParentFolderId() {
		return parentFolderId;
	}

	@Override
	public String getParentKey() {
		return parentFolderId != -1 ? String.valueOf(parentFolderId) : null;
	}

	@Override
	public boolean mayHaveChildren() {
		return false;
	}

	@Override
	public String toString() {
		// Shows only the name, which is null until setName is called.
		return name;
	}

	@Override
	public String getAssignedRoles() {
		return assignedRoles;
	}

	public void setAssignedRoles(String assignedRoles) {
		this.assignedRoles = assignedRoles;
	}

	
}
