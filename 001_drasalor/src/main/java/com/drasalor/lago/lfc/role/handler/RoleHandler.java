/*
 * Implements the role contract on top of a cursor factory. Each operation opens its own cursor,
 * either in try-with-resources or through DbTemplate, and hands it to loader, creator, updater,
 * eraser or checker helpers. The RightsChecker supplies the signed-in user name for audit fields
 * and for folder lookup. When the object is built with loadAssignedRoles, the constructor reads
 * every role once into a map from right flag to roles, which getAvailableRights and mayAddRight
 * read later. That map is never refreshed, so role changes made through this instance do not show
 * up in it.
 */
package com.drasalor.lago.lfc.role.handler;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;
import com.drasalor.lago.lfc.rights.RightsAdministration;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.role.RoleCreator;
import com.drasalor.lago.lfc.role.RoleEraser;
import com.drasalor.lago.lfc.role.RoleLoader;
import com.drasalor.lago.lfc.role.RoleUpdater;
import com.drasalor.lago.lfc.role.model.RoleConverter;
import com.drasalor.lago.lfc.role.model.RoleModel;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.lfc.user.model.UserConverter;
import com.drasalor.lago.lfc.user.model.UserModel;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.resources.enum2resource.RightsResHelper;
import com.drasalor.lago.views.admin.FolderModel;
import com.drasalor.lago.views.admin.RightModel;
import com.drasalor.lago.views.common.DbFunction;
import com.drasalor.lago.views.common.DbTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class RoleHandler implements IRoleHandler{

	private final CMCursorFactory cursorFactory;
	private final RightsChecker rightsChecker;
	private final DbTemplate dbTemplate;
	private boolean loadAssignedRoles;
	/**
	 * Set only by the three-argument constructor when loadAssignedRoles is true; otherwise it
	 * stays null.
	 */
	private ListMap<RightsFlagEnum, RolData> rights2Roles;

	public RoleHandler(CMCursorFactory cursorFactory, RightsChecker rightsChecker) {
		this.cursorFactory = cursorFactory;
		dbTemplate = new DbTemplate(this.cursorFactory);
		this.rightsChecker = rightsChecker;
	}
	
	public RoleHandler(CMCursorFactory cursorFactory, RightsChecker rightsChecker, boolean loadAssignedRoles) {
		this.cursorFactory = cursorFactory;
		dbTemplate = new DbTemplate(this.cursorFactory);
		this.rightsChecker = rightsChecker;
		this.loadAssignedRoles = loadAssignedRoles;
		if (this.loadAssignedRoles) {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				RoleLoader roleLoader = new RoleLoader(sqlAcc);
				List<RolData> allRoles = roleLoader.getAllRoles();
				rights2Roles = new ListMap<>();
				RightsAdministration rightsAdministration = getRightsAdministration();
				for (RolData cureRole : allRoles) {
					// A role is added under every right it holds, so a role with three rights
					// appears under three keys.
					RightsFlagEnum[] rightsForRole = rightsAdministration.getAssignedRights(cureRole);
					for (RightsFlagEnum rightForRole : rightsForRole) {
						rights2Roles.add(rightForRole, cureRole);
					}
				}
			} catch (ComoException e) {
				// A load failure escapes unchecked, so construction fails outright instead of
				// producing an instance with a partly filled map.
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public RoleModel saveRole(final RoleModel userRole) throws ComoException {
		return saveRole(userRole, 0);
	}
	
	@Override
	public RoleModel saveRole(final RoleModel userRole, int folderKey) throws ComoException {
		SafeGuard.notNull(userRole, "The user role must not be null!");
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			UserLoader currentUser = new UserLoader(sqlAcc);
			BnuData currentUserBnuData = currentUser.get(rightsChecker.getUserName());
			RolData clonedRolData = RoleConverter.modelToDataSet(userRole);
			// Stamps the record with the database's current date and the current user's key before
			// either kind of write.
			clonedRolData.setRoldlad(sqlAcc.getCurrentDate());
			clonedRolData.setRolnlbi((short) currentUserBnuData.getBnukeyi());
			// A positive key means the role exists and is updated. Zero or a negative key means a
			// new role, created in folderKey; a fresh model with key 0 from the one-argument
			// overload goes to folder 0.
			if (0 < clonedRolData.getRolkeyi()) {
				RoleUpdater roleUpdater = new RoleUpdater(sqlAcc);
				roleUpdater.update(clonedRolData);
			} else {
				RoleCreator roleCreator = new RoleCreator(sqlAcc);
				roleCreator.create(clonedRolData, folderKey);
			}
			// Converts the dataset that was written, so the returned model carries the stamped
			// date and user.
			return RoleConverter.dataSetToModel(clonedRolData, cursorFactory);
		}
	}
	
	@Override
	public RoleDeletionResult deleteRole(final RolKeyObj rolKey) throws ComoException {
		return deleteRoles(Arrays.asList(rolKey));
	}

	@Override
	public RoleDeletionResult deleteRoles(final Collection<RolKeyObj> rolKeys) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			RoleDeletionResult result = new RoleDeletionResult();
			RoleChecker checker = new RoleChecker(sqlAcc);
			for (RolKeyObj rolKey : rolKeys) {
				// The check and the eraser share one cursor. If even one key is referenced, none
				// is erased: with keys 4 and 7 where only 7 is referenced, both stay and the
				// result holds only 7.
				if (checker.isRoleReferenced(rolKey)) {
					result.getReferencedRoles().add(rolKey);
				}
			}
			if (result.getReferencedRoles().isEmpty()) {
				RoleEraser eraser = new RoleEraser(sqlAcc);
				eraser.eraseRoles(rolKeys);
			} 
			return result;
		}
	}

	@Override
	public Map<Integer, String> getRoleClusters(int ktykey) {
		Map<Integer, String> clusters = new HashMap<>();
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				// Maps each folder key to its name. ComoException is wrapped because this
				// interface method declares no checked exception.
				List<HirData> folders = new RoleLoader(sqlAcc).getRolesFolders(rightsChecker, new KtyKeyObj(ktykey));
				for (HirData hirData : folders) {
					clusters.put(hirData.getHirkeyi(), hirData.getHirbezc());
				}
				return clusters;
			}
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public RightsAdministration getRightsAdministration() {
		// Builds a new RightsAdministration on each call; nothing is cached.
		return new RightsAdministration(cursorFactory);
	}

	@Override
	public List<UserModel> getUsersOfRole(final int id, final Locale locale) throws ComoException {
		// The function receives the SQLAccess it runs on from dbTemplate.call.
		DbFunction<List<UserModel>> getUsersFunc = new DbFunction<List<UserModel>>() {
			@Override
			public List<UserModel> call(SQLAccess sqlAcc) throws ComoException {
				List<UserModel> users = new ArrayList<>();
				List<BnuData> usersOfRole = new UserLoader(sqlAcc).getUsersOfRole(new RolKeyObj(id));
				
				// Sorts the users with a comparator created for the caller's locale before
				// converting them.
				Collections.sort(usersOfRole, DataSetComparator.createComparator(locale, new BnuData(), 0));
				for (BnuData bnuData : usersOfRole) {
					UserModel user = UserConverter.dataSetToModel(bnuData);
					users.add(user);
				}
				return users;
			}
		};
		return dbTemplate.call(getUsersFunc);
	}

	@Override
	public List<IHierarchicalModel> getAvailableRights(Locale locale, List<String> filterRoles,
			boolean isShowOnlyRolesOfUser) throws ComoException {
		// Produces a flat list in which each right carries its parent folder key. The folders of
		// the accepted rights are appended after all rights, so a client can build the tree from
		// parent ids.
		Set<FolderModel> rightsFolders = new HashSet<>();
		RightsResHelper rightsRes = new RightsResHelper(locale);
		List<IHierarchicalModel> rights = new ArrayList<>();
		RightsAdministration rightsAdministration = getRightsAdministration();
		for (RightsFlagEnum rightFlag : rightsAdministration.getAllRoleRights()) {
			int folderKey = RightsAdministration.getRightsGroupId(rightFlag);
			RightModel right = new RightModel();
			right.setName(rightsRes.getLocalizedName(rightFlag));
			right.setDescription(rightsRes.getLocalizedDescription(rightFlag));
			right.setParentFolderId(RightsAdministration.getRightsGroupId(rightFlag));
			right.setRight(rightFlag);
			right.setParentFolderId(folderKey);
			// The list of assigned role names is filled only when the map was loaded in the
			// constructor.
			if (loadAssignedRoles) {
				List<RolData> rolesForCurrentRight = rights2Roles.get(rightFlag);
				if (isShowOnlyRolesOfUser) {
					// Role keys are compared as text. With filterRoles ["3"], a right held by
					// roles 3 and 5 shows only role 3's name.
					rolesForCurrentRight = rolesForCurrentRight.stream().filter(r -> filterRoles.contains("" + r.getRolkeyi())).toList();
				}
				// Joins the remaining role names with ", ", giving for example "Admin, Editor", or
				// an empty string when no role is left.
				String rolesString = rolesForCurrentRight.stream().map(RolData::getRolbezc).collect(Collectors.joining(", "));
				right.setAssignedRoles(rolesString);
			}
			// A rejected right is dropped together with its folder entry, although its model was
			// already filled above.
			if (mayAddRight(filterRoles, rightFlag, isShowOnlyRolesOfUser)) {
				rights.add(right);
				FolderModel folder = new FolderModel();
				folder.setName(RightsAdministration.getRightsGroupName(rightsRes, rightFlag));
				folder.setFolderKey(folderKey);
				rightsFolders.add(folder);
			}
		}
		rights.addAll(rightsFolders);
		return rights;
	}

	/**
	 * With a null filter every right passes. Otherwise a right passes when a filter entry parses
	 * as an integer equal to the key of a role holding it. For example, ["x", "5"] against roles 3
	 * and 5 skips "x" through the NumberFormatException and accepts on "5". An empty filter list
	 * rejects every right.
	 */
	private boolean mayAddRight(List<String> filterRoles, RightsFlagEnum rightFlag, boolean isShowOnlyRolesOfUser) {
		boolean addRight = true;
		if (filterRoles != null) {
			addRight = false;
			List<RolData> rolesForCurrRight = rights2Roles.get(rightFlag);
			for (String filterRole : filterRoles) {
				if ((isShowOnlyRolesOfUser && !filterRoles.contains(filterRole)))
					continue;
				try {
					Integer currKey = Integer.parseInt(filterRole);
					if (rolesForCurrRight.stream().anyMatch(r -> r.getRolkeyi() == currKey)) {
						addRight = true;
						break;
					}
				} catch (NumberFormatException e) {
						// addRight should be false;
				}
			}
		}
		return addRight;
	}
	
}
