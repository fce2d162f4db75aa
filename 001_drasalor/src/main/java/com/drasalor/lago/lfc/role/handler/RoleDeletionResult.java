package com.drasalor.lago.lfc.role.handler;

import com.drasalor.lago.model.datasets.RolKeyObj;

import java.util.Collection;
import java.util.HashSet;

/**
 * Class that is returned within attempt to delete roles.
 */
public class RoleDeletionResult {
	
	/**
	 * Role that are not deleted because are referenced.
	 */
	private final Collection<RolKeyObj> referencedRoles = new HashSet<>();
	
	/**
	 * Returns the live set, not a copy; RoleHandler adds keys to it directly.
	 */
	public Collection<RolKeyObj> getReferencedRoles() {
		return referencedRoles;
	}
	
}
