package com.drasalor.lago.lfc.interaction.impl;

/**
 * Named, keyed model that exposes its parent's key, a may-have-children flag, and roles that
 * default to null.
 */
public interface IHierarchicalModel extends INamedModel {

	String getParentKey();

	boolean mayHaveChildren();
	
	default String getAssignedRoles() {
		return null;
	}
	
}
