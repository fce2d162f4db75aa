/*
 * Serves role administration for a web layer. It loads a role with its assigned rights plus every
 * assignable right as transfer objects, lists the users holding a role sorted by name, saves a
 * role built from a transfer object, and deletes a role. Loading goes straight through the shared
 * SQLAccess, while saving and deleting go through a RoleHandler built once in the constructor over
 * that same access and rights checker. Database errors on save and an in-use error on delete are
 * turned into localized exceptions for the caller.
 */
package com.drasalor.lago.lfc.workflowadmin;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.ObjectIsInUseException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsAdministration;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.model.MutableRights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.role.handler.IRoleHandler;
import com.drasalor.lago.lfc.role.handler.RoleHandler;
import com.drasalor.lago.lfc.role.model.RoleConverter;
import com.drasalor.lago.lfc.role.model.RoleModel;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.extenders.BnuSortItemDataExt;
import com.drasalor.lago.resources.enum2resource.RightsResHelper;
import com.drasalor.lago.resources.enums.WorkflowAdminResId;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.transfers.objects.admin.AdminLagoRightTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminLagoRoleTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminLagoUserTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AdminRoleWeb {
	private final SQLAccess sqlAccess;
	private final Locale locale;
	private final RightsChecker rightsChecker;
	private final IRoleHandler handler;
	private final CMDate cmdate;
	/**
	 * Stays null until the first right is converted, since convert(RightsFlagEnum) creates it
	 * lazily; this is why it is not final.
	 */
	private RightsResHelper rightsRes;

	public AdminRoleWeb(SQLAccess sqlAccess, Locale locale,
			RightsChecker rightsChecker) {
		this.sqlAccess = sqlAccess;
		this.locale = locale;
		this.rightsChecker = rightsChecker;
		this.cmdate = CMDate.getInstance(locale);
		this.handler = new RoleHandler(new LfcSqlAccessFactory(this.sqlAccess),
				this.rightsChecker);
	}

	/**
	 * Builds the transfer form of one right: a localized name and description, the serialized enum
	 * as uniqueId, and the group id from RightsAdministration.
	 */
	private AdminLagoRightTO convert(RightsFlagEnum right) {
		if (null == rightsRes) {
			rightsRes = new RightsResHelper(locale);
		}
		AdminLagoRightTO rightTO = new AdminLagoRightTO();
		rightTO.name = rightsRes.getLocalizedName(right);
		rightTO.uniqueId = right.serialize();
		rightTO.description = rightsRes.getLocalizedDescription(right);
		rightTO.groupId = RightsAdministration.getRightsGroupId(right);
		return rightTO;
	}

	/**
	 * Returns a mixed list. Element 0 is the AdminLagoRoleTO with key, name and assigned rights,
	 * and every later element is an AdminLagoRightTO, one per right from getAllRoleRights, so
	 * callers must rely on position or check types.
	 */
	public List<Object> getRolePlus(RolKeyObj rolkey) throws ComoException {
		RolData roldata;
		// A null key or key 0 stands for a new role, so an empty RolData is used instead of a
		// load, and its assigned rights are read from that empty dataset.
		if (null != rolkey && 0 != rolkey.getRolkeyi()) {
			DataSetLoader dao = new DataSetLoader(sqlAccess);
			roldata = (RolData) dao.load(rolkey);

			// A load that finds nothing for a nonzero key fails here instead of showing an empty
			// role.
			if (null == roldata) {
				throw ErrorsFactory.createException("Role not found!");
			}
		} else {
			roldata = new RolData();
		}

		AdminLagoRoleTO role = new AdminLagoRoleTO();
		role.key = roldata.getRolkeyi();
		role.name = roldata.getRolbezc();

		RightsAdministration rightsAdministration = new RightsAdministration(
				new LfcSqlAccessFactory(sqlAccess));
		RightsFlagEnum rights[] = rightsAdministration
				.getAssignedRights(roldata);
		role.setAssignedRights(rights);

		List<Object> list = new ArrayList<Object>();

		list.add(role);

		RightsFlagEnum allRights[] = rightsAdministration.getAllRoleRights();
		for (int i = 0; i < allRights.length; i++) {
			list.add(convert(allRights[i]));
		}
		return list;
	}

	public List<AdminLagoUserTO> getUsersOfRole(RolKeyObj roleFilter)
			throws ComoException {

		List<BnuData> bnus = new UserLoader(sqlAccess).getUsersOfRole(roleFilter);

		List<AdminLagoUserTO> list = new ArrayList<AdminLagoUserTO>();
		// A null result from the loader yields an empty list rather than an error.
		if (null != bnus) {
			for (int i = 0; i < bnus.size(); i++) {
				list.add(convert(bnus.get(i)));
			}
		}

		// AdminUserComparator has no case for Name, so its switch leaves the result at 0 and every
		// pair is ordered by name with the locale's Collator.
		Collections.sort(
				list,
				new AdminUserComparator(new CMComparator(Collator
						.getInstance(locale)), BnuSortItemDataExt.Name));
		return list;
	}

	/**
	 * Converts the transfer object to a RolData with key, name and rights flags, then to a
	 * RoleModel that the handler saves in folderKey. The key returned comes from the saved model,
	 * not from the incoming role.key.
	 */
	public RolKeyObj saveRole(AdminLagoRoleTO role, int folderKey)
			throws ComoException {
		RolData rolData = new RolData();
		rolData.setRolkeyi(role.key);
		rolData.setRolbezc(role.name);

		RightsFlagEnum rightsFlagEnums[] = role.getAssignedRights();
		MutableRights rights = new MutableRights(rightsFlagEnums);
		rights.setRightsToRole(rolData);

		try {
			RoleModel roleModel = RoleConverter.dataSetToModel(rolData,
					new LfcSqlAccessFactory(sqlAccess));
			RoleModel savedRoleModel = this.handler.saveRole(roleModel,
					folderKey);

			RolData savedRole = RoleConverter.modelToDataSet(savedRoleModel);

			return savedRole.createKeyObj();
		} catch (ComoException exc) {
			// A uniqueness violation becomes NAME_IN_USE and a disallowed value becomes
			// NAME_NOT_POSSIBLE, both localized; any other error is rethrown unchanged.
			if (exc.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
				throw ErrorsFactory.createException(ErrorId.NAME_IN_USE, locale);
			} else if (exc.hasCauseOfType(ErrorType.DB_VALUE_NOT_ALLOWED)) {
				throw ErrorsFactory.createException(ErrorId.NAME_NOT_POSSIBLE,
						locale);
			} else {
				throw exc;
			}
		}
	}

	/**
	 * A role that is still in use does not throw: the localized RoleInUse exception is returned as
	 * a value. Null means the delete succeeded, and any other ComoException still propagates.
	 */
	public ComoException deleteRole(RolKeyObj rolkey) throws ComoException {
		try {
			this.handler.deleteRole(rolkey);
		} catch (ObjectIsInUseException exc) {
			String localizedMessage = ResourceMgr.getInstance(this.locale)
					.getText(WorkflowAdminResId.RoleInUse);
			return ErrorsFactory.createException(localizedMessage);
		}

		return null;
	}

	/**
	 * Copies a user dataset into a transfer object. usertype and authority both take getBnuexts.
	 */
	private AdminLagoUserTO convert(BnuData bnudata) {
		AdminLagoUserTO adminuserTO = new AdminLagoUserTO();

		adminuserTO = new AdminLagoUserTO();
		adminuserTO.name = bnudata.getBnunamc();
		adminuserTO.mayeditktyandcluassignments = true;
		adminuserTO.usertype = bnudata.getBnuexts();

		// lastlogin is the locale-formatted text for display, while lastloginencoded is
		// locale-independent so that the comparator can order by it.
		adminuserTO.lastlogin = cmdate.datetimeToString(bnudata.getBnullgd());
		adminuserTO.lastloginencoded = CMDate.datetimeToLocaleIndependentString(bnudata
				.getBnullgd());
		adminuserTO.fullname = bnudata.getBnufnac();
		adminuserTO.phone = bnudata.getBnuphoc();
		adminuserTO.address = bnudata.getBnuadrc();
		adminuserTO.email = bnudata.getBnuemac();
		adminuserTO.info = bnudata.getBnuinfc();
		adminuserTO.authority = bnudata.getBnuexts();
		adminuserTO.workload1 = bnudata.getBnutmos();
		adminuserTO.workload2 = bnudata.getBnuttus();
		adminuserTO.workload3 = bnudata.getBnutwes();
		adminuserTO.workload4 = bnudata.getBnutths();
		adminuserTO.workload5 = bnudata.getBnutfrs();
		adminuserTO.workload6 = bnudata.getBnutsas();
		adminuserTO.workload7 = bnudata.getBnutsos();
		adminuserTO.workloadoverall = bnudata.getBnupros();
		return adminuserTO;
	}

}
