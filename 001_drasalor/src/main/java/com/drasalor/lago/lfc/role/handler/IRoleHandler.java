/*
 * Defines the operations for managing roles: storing them, deleting them with a report of the ones
 * held back, and reading related data such as role folders, the users of a role and the localized
 * list of rights. Callers get models or plain maps back instead of raw datasets, and database
 * failures surface as ComoException.
 */
package com.drasalor.lago.lfc.role.handler;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;
import com.drasalor.lago.lfc.rights.RightsAdministration;
import com.drasalor.lago.lfc.role.model.RoleModel;
import com.drasalor.lago.lfc.user.model.UserModel;
import com.drasalor.lago.model.datasets.RolKeyObj;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface IRoleHandler {

	public RoleModel saveRole(final RoleModel userRole) throws ComoException;

	public RoleModel saveRole(final RoleModel userRole, int folderKey) throws ComoException;

	public RoleDeletionResult deleteRole(final RolKeyObj rolKey) throws ComoException;

	/**
	 * The result names the roles that still have references; the implementation then erases none
	 * of the given keys.
	 */
	public RoleDeletionResult deleteRoles(final Collection<RolKeyObj> rolKeys) throws ComoException;

	public Map<Integer, String> getRoleClusters(int ktykey);

	RightsAdministration getRightsAdministration();

	List<UserModel> getUsersOfRole(final int id, final Locale locale) throws ComoException;

	/**
	 * filterRoles holds role keys as text; with isShowOnlyRolesOfUser the assigned-role names are
	 * narrowed to those keys.
	 */
	List<IHierarchicalModel> getAvailableRights(final Locale locale, List<String> filterRoles, boolean isShowOnlyRolesOfUser) throws ComoException;

}
