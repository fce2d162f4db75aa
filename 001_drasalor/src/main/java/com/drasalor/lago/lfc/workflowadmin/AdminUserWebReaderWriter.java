package com.drasalor.lago.lfc.workflowadmin;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.CollectionTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.freedays.FreedaysLfcReaderWriter;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.role.model.RoleModel;
import com.drasalor.lago.lfc.user.handler.IUserHandler;
import com.drasalor.lago.lfc.user.handler.UserEditRestriction;
import com.drasalor.lago.lfc.user.handler.UserHandler;
import com.drasalor.lago.lfc.user.model.UserConverter;
import com.drasalor.lago.lfc.user.model.UserModel;
import com.drasalor.lago.lfc.userconfig.UserConfigUpdater;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.extenders.BnuSortItemDataExt;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.UserAuthorityType;
import com.drasalor.lago.resources.enums.UsersDlgResId;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.CatalogTypeTO;
import com.drasalor.webservices.common.transfers.objects.ClusterTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminLagoRoleTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminLagoUserTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 
 * WebReaderWriter to read and write users
 * 
 */
public class AdminUserWebReaderWriter 
{
	/**
	 * Only the assignment type and the catalog type key vary per row, so one delete statement
	 * serves every unassignment of a user.
	 */
	private static final String SQL_DEL_OBZ = "DELETE FROM obz WHERE obztyps = :1 AND obzobjkeyi = :2 AND obzbnunamc = :3 ";
	/**
	 * The assignment type is built into the SQL text, and only the user name is bound at
	 * execution.
	 */
	private static final String SQL_getAssignedKtyKeysForUser = "SELECT obzobjkeyi FROM obz" + " WHERE obztyps = " + ObjectUserAssignmentEnum.CatalogType.value + " AND obzbnunamc = :1 ";
	
	private final IMasterAccessor masterAccessor;
	private final IUserHandler userHandler;
	protected final SQLAccess sqlAccess;
	protected final Locale locale;
	protected final RightsChecker rightsChecker;
	private final CMDate cmdate; 
	public AdminUserWebReaderWriter(SQLAccess sqlAccess, CMLoginToken loginToken, IMasterAccessor masterAccessor) 
	{
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
		this.locale = masterAccessor.getLocale();
		this.rightsChecker = masterAccessor.getRightsChecker();
		this.cmdate = CMDate.getInstance(locale);
		this.userHandler = new UserHandler(loginToken, new LfcSqlAccessFactory(sqlAccess), rightsChecker);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * Saves a modified or newly entered User
 * 
 * @param create - currently not evaluated
 * @param usermaindata - the data of the user as transfer object.
 * @throws ComoException
 */
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void saveUser(boolean create, AdminLagoUserTO usermaindata) throws ComoException
	{
		// convert user from transfer object to business object
		UserModel userModel = convert(usermaindata, create);
		try
		{
			// The user is saved before settings are copied, so the copy's target user already
			// exists when the copy runs.
			userHandler.save(userModel, false, true);

			//copy settings (if they exist)
			if (usermaindata.settings != null && !usermaindata.settings.isEmpty() && !usermaindata.settings.equals(usermaindata.name))
			{
				UserConfigUpdater updater = new UserConfigUpdater(sqlAccess);
				try
				{
					updater.copyUserConfig(usermaindata.settings, userModel.getUserName());
				}
				catch (ComoException e)
				{
					//report a failed copy of the settings as general error
					throw ErrorsFactory.createException(ErrorId.UNDEFINED, 
							ResourceMgr.getInstance(locale).getText(UsersDlgResId.ErrorCopySettings));
				}
			}
		}
		catch (ComoException e)
		{
			// Any permission failure from the save is reported to the client as the
			// last-global-user-admin error.
			if (e.hasCauseOfType(ErrorType.NO_PERMISSION))
			{
				throw ErrorsFactory.createException(ErrorId.LAST_GLOBAL_USER_ADMIN, locale);
			}
			else if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION) || e.hasCauseOfType(ErrorType.DATABASE_USER_EXISTS))
			{
				throw ErrorsFactory.createException(ErrorId.NAME_IN_USE, locale);
			}
			else if (e.hasCauseOfType(ErrorType.DB_VALUE_NOT_ALLOWED))
			{
				throw ErrorsFactory.createException(ErrorId.NAME_NOT_POSSIBLE, locale);
			}
			// Causes that are not mapped above are passed on unchanged.
			throw e; //something else went wrong
		}
	}
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * Set all_project_type assignments of a user. 
 * If ktys is empty, all Ktys which are accessible are assigned.
 * If ktys is not empty, then only the intersection of ktys and accessible Ktys is assigned.
 * @param bnukey
 * @param ktys
 * @throws ComoException
 */
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void setKtysOfUser_Only(BnuKeyObj bnukey, KtyKeyObj[] ktys) throws ComoException
	{
		//if rightschecker is set, filter the assigned ktys with the accessible ones right here
		if (null != rightsChecker && !rightsChecker.maySeeAllCatalogTypes())
		{
			// for empty list -> assign all accessible ktys
			// for non-empty list -> filter out not accessible ktys
			if (null != ktys && 0 != ktys.length)
			{
				// The requested keys are narrowed to the accessible ones. An empty or null request
				// instead means every accessible catalog type.
				ktys = rightsChecker.getAccessibleKtys(ktys);
			}
			else
			{
				ktys = rightsChecker.getAccessibleKtys();
			}
		}
		//
		// go on
		//
		List<KtyKeyObj> list = new ArrayList<KtyKeyObj>();

		// All current rows are fetched into the list before the same sqlAccess is compiled again
		// for the deletes below.
		sqlAccess.compile(SQL_getAssignedKtyKeysForUser);
		sqlAccess.bind(0, bnukey.getBnunamc());
		sqlAccess.execute();
		while (sqlAccess.fetch())
		{
			KtyKeyObj ktykey = new KtyKeyObj(sqlAccess.getLongValue(0));
			list.add(ktykey);
		}

		KtyKeyObj[] oldAssignedKtysRaw = list.toArray(new KtyKeyObj[list.size()]);

		// filter out assigned ktys
		// put all km-assigned kty in a set
		Set<KtyKeyObj> ktysToAssign = new HashSet<KtyKeyObj>();
		// Precondition: ktys must be non-null when the rights checker has not replaced it above.
		for (int i = 0; i < ktys.length; i++)
		{
			ktysToAssign.add(ktys[i]);
		}

		// find assigned-ktys that are not contained in ktys
		// and put them to ktysToUnassign
		Set<KtyKeyObj> ktysToUnassign = new HashSet<KtyKeyObj>();
		// Example: old {1,2,3} and requested {2,4} give unassign {1,3}. After the removal loop
		// below, assign is {4}.
		for (int i = 0; i < oldAssignedKtysRaw.length; i++)
		{
			KtyKeyObj key = oldAssignedKtysRaw[i];
			if (!ktysToAssign.contains(key))
			{
				ktysToUnassign.add(key);
			}
		}

		// from ktysToAssign remove all ktys that are assigned already
		for (int i = 0; i < oldAssignedKtysRaw.length; i++)
		{
			ktysToAssign.remove(oldAssignedKtysRaw[i]);
		}

		// unassign all ktys in ktysToUnassign
		for (Iterator<KtyKeyObj> iter = ktysToUnassign.iterator(); iter.hasNext();)
		{
			// The statement is compiled and bound again for each key, because only the key differs
			// between deletes.
			sqlAccess.compile(SQL_DEL_OBZ);
			sqlAccess.bind(0, ObjectUserAssignmentEnum.CatalogType.value);
			sqlAccess.bind(1, iter.next().getKtykeyi());
			sqlAccess.bind(2, bnukey.getBnunamc());
			sqlAccess.execute();
		}

		// new assignments are not stored if the user had no ktys assigned before
		boolean maySetKtys;
		// Example: a user with no rows and a request of {4} gets no rows inserted. When old rows
		// exist, deletes and inserts both run.
		if (0 == oldAssignedKtysRaw.length && ktysToAssign.size() > 0)
		{
			maySetKtys = false;
		}
		else
		{
			maySetKtys = true;
		}

		// assign all ktys in ktysToAssign
		if (maySetKtys)
		{
			for (Iterator<KtyKeyObj> iter = ktysToAssign.iterator(); iter.hasNext();)
			{
				ObzData obzdata = new ObzData();
				obzdata.setObzbnunamc(bnukey.getBnunamc());
				obzdata.setObzobjkeyi(iter.next().getKtykeyi());
				obzdata.setObztyps(ObjectUserAssignmentEnum.CatalogType.value);
				// Catalog type assignments carry no variant key and no group key, so both are
				// written as 0.
				obzdata.setObzvarkeyi(0);
				obzdata.setObzagrkeyi(0);

				DataHandler.insRow(obzdata, sqlAccess, false);
			}
		}
	}
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * Deletes all user data from LFC.
 * @param bnukey - the identifier of the user to be deleted
 * @throws ComoException
 */
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void deleteUser(BnuKeyObj bnukey) throws ComoException
	{
		// retrieve the user
		UserModel userFromDb = userHandler.getUser(bnukey.getBnunamc());
		
		// The edit flag is taken from the converted transfer object, so deletion uses the same
		// rule as editing privileged assignments.
		AdminLagoUserTO user = convert(userFromDb);

		// check permission to update user
		if(!user.mayeditktyandcluassignments){
			throw new ComoException("Could not delete user due to lower rights.", ErrorType.CLUSTER_OF_USER_NOT_SUFFICIENT);
		}
		
		// The key is validated only after the user has been loaded and its permission checked.
		if(!FreedaysLfcReaderWriter.isValidUserkey(bnukey)){
			throw new ComoException("Cannot delete bnu (" + bnukey + ")!", ErrorType.INVALID_ARGUMENT);
		}	
		
		//delete user freedays		
		FreedaysLfcReaderWriter freedaysLoader = new FreedaysLfcReaderWriter(sqlAccess);
		// Free days are removed before the user row itself is deleted.
		freedaysLoader.removeAllFreedaysOfUser(bnukey);
				
		// delete user
		userHandler.delete(convert(user, false));
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * Returns all users 
 * 
 * @param sortFieldId - the field to sort the users by
 * @return all users, sorted by the given field
 * @throws ComoException
 */
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public List<AdminLagoUserTO> getAllUsers(BnuSortItemDataExt sortFieldId) throws ComoException 
	{
		List<AdminLagoUserTO> users = new ArrayList<AdminLagoUserTO>();
		for (UserModel userTO : userHandler.getUsersForTable())
		{
			users.add(convert(userTO));
		}
		

		// A null sort field falls back to sorting by name.
		if (null == sortFieldId)
		{
			sortFieldId = BnuSortItemDataExt.Name;
		}
		// The collator makes name comparisons follow the rules of the caller's locale.
		CMComparator cmComparator = new CMComparator(Collator.getInstance(locale));
		switch (sortFieldId)
		{
			case Name:
			case roles:
			case ktys:
			case clus:
			case Type:
			case lastlogin:
				Collections.sort(users, new AdminUserComparator(
						cmComparator,sortFieldId));
				break;
			// For any other field, users keep the order in which the user handler returned them.
			default:
				break;
		}
		return users;
	}

 
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * If bnukey exists, the data of the given (existing) user is returned. Otherwise, a new user is returned. 
 * 		And all data regarding choice lists is returned (existing roles, ktys, clusters), even if an existing user is returned.
 * 
 * @param bnukey - the identifier of the user (if null or without name, a new user is created)
 * @return all data regarding a user and choice lists.
 * @throws ComoException
 */
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public List<Object> getUserFull(BnuKeyObj bnukey) throws ComoException 
	{
		// The first element is always the user. It is followed by all roles, then catalog types,
		// then clusters, and callers tell them apart by type.
		List<Object> resultList = new ArrayList<Object>();

		UserModel userModel;
		try
		{
			// A key that is null or has a null name yields a new, unsaved user from the handler.
			if (null != bnukey && null != bnukey.getBnunamc())
			{
				userModel = userHandler.getUser(bnukey.getBnunamc());
			}
			else
			{
				userModel = userHandler.create();
			}
			// retrieve the user
			AdminLagoUserTO user = convert(userModel);
			user.mayeditktyandcluassignments = UserEditRestriction.NONE.equals(userHandler.mayEditPrivileged(userModel));
			resultList.add(user);
		}
		catch (ComoException e)
		{
			// A user that is not found is returned as a blank, fully editable user. The choice
			// lists are still appended below.
			if (e.hasCauseOfType(ErrorType.DB_ENTRY_NOT_FOUND))
			{
				AdminLagoUserTO user = new AdminLagoUserTO();
				user.mayeditktyandcluassignments = true;
				resultList.add(user);
			}
			else
			{
				throw e;
			}
		}
		
		// read all available roles
		for (RoleModel rolData : userHandler.getAvailableRoles())
		{		
			resultList.add(convert(rolData));
		}
		

		// read all ktys
		KtyData ktyData;
		for (Iterator<KtyData> iter = userHandler.getAvailableProjectTypes().iterator(); iter.hasNext();)
		{
			ktyData = iter.next();
			resultList.add(convert(ktyData));
		}
		
		// read all clusters
		CltData cltData;
		for (Iterator<CltData> iter = userHandler.getAvailableClusters().iterator(); iter.hasNext();)
		{
			cltData = iter.next();
			resultList.add(convert(cltData));
		}

		return resultList;
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@NonNull
	private AdminLagoUserTO convert(UserModel userModel)
	{
		AdminLagoUserTO adminuserTO = new AdminLagoUserTO();
		adminuserTO = new AdminLagoUserTO();
		adminuserTO.name = userModel.getUserName();
		adminuserTO.mayeditktyandcluassignments = UserEditRestriction.NONE.equals(userHandler.mayEditPrivileged(userModel));
		// usertype and authority both carry the same authority value.
		adminuserTO.usertype = (userModel.getUserAuthorityType().value);
		adminuserTO.lastlogin = cmdate.datetimeToString(userModel.getLastLogin());
		// The locale-independent form is the one that the reverse conversion can parse. The
		// lastlogin field holds only the display form.
		adminuserTO.lastloginencoded = CMDate.datetimeToLocaleIndependentString(userModel.getLastLogin());
		adminuserTO.fullname = userModel.getFullName();
		adminuserTO.phone = userModel.getPhone();
		adminuserTO.address = userModel.getAddress();
		adminuserTO.email = userModel.getEmail();
		adminuserTO.info = userModel.getInfo();
		adminuserTO.authority = userModel.getUserAuthorityType().value;

		adminuserTO.workload1 = userModel.getWorkHoursMonday();
		adminuserTO.workload2 = userModel.getWorkHoursTuesday();
		adminuserTO.workload3 = userModel.getWorkHoursWednesday();
		adminuserTO.workload4 = userModel.getWorkHoursThursday();
		adminuserTO.workload5 = userModel.getWorkHoursFriday();
		adminuserTO.workload6 = userModel.getWorkHoursSaturday();
		adminuserTO.workload7 = userModel.getWorkHoursSunday();
		adminuserTO.assignedroles = CollectionTools.integerCollectionToIntArray(userModel.getRoles());
		adminuserTO.assignedktys = CollectionTools.integerCollectionToIntArray(userModel.getProjectTypes());
		adminuserTO.assignedcluster = CollectionTools.integerCollectionToIntArray(userModel.getClusters());
		adminuserTO.assignedclusterStr = userHandler.getClustersString(userModel, locale);
		adminuserTO.assignedrolesStr = userHandler.getRolesString(userModel, locale); 
		
		return adminuserTO;
	}
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private UserModel convert(AdminLagoUserTO userTO, boolean create) throws ComoException
	{
		// A user whose name has no database row keeps the id of the empty model. An existing name
		// takes over that row's id.
		UserModel model = UserConverter.createEmptyUser(rightsChecker);
		
		// look up the user by name to take over the id of an existing entry
		BnuData bnuData = new BnuData();
		bnuData.setBnunamc(userTO.name);
		// Check item existance in database
		boolean userexists = DataHandler.selRow(bnuData,sqlAccess);
		
		if(userexists)
		{
			model.setId(bnuData.getBnukeyi());
		}		
		
		model.setUserName(userTO.name);
		// The reverse conversion parses lastloginencoded as locale-independent text. A missing or
		// unparsable value becomes the default date.
		Date lastLogin = CMDate.stringLocaleIndependentToDatetime(userTO.lastloginencoded);
		if(lastLogin == null)
		{
			lastLogin = CMDate.getDefaultDate();
		}
		model.setLastLogin(lastLogin);
		model.setFullName(userTO.fullname);
		model.setPhone(userTO.phone);
		model.setAddress(userTO.address);
		model.setEmail(userTO.email);
		model.setInfo(userTO.info);
		model.setUserAuthorityType(UserAuthorityType.getEnum(userTO.authority));
		// Set weekly workload data	
		model.setWorkHoursMonday((short) userTO.workload1);
		// Values outside the short range wrap around, for example 40000 becomes -25536.
		model.setWorkHoursTuesday((short) userTO.workload2);
		model.setWorkHoursWednesday((short) userTO.workload3);
		model.setWorkHoursThursday((short) userTO.workload4);
		model.setWorkHoursFriday((short) userTO.workload5);
		model.setWorkHoursSaturday((short) userTO.workload6);
		model.setWorkHoursSunday((short) userTO.workload7);
		
		//decrypt the password
		try
		{
			// An empty hash gives an empty password. A decryption failure leaves as an unchecked
			// RuntimeException, not a ComoException, so saveUser does not map it.
			String clearTextPassword = StringTools.isEmpty(userTO.passwordhash) ? "" : masterAccessor.getPwCrypt().decrypt(userTO.passwordhash);
			model.setPassword(clearTextPassword);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		
		model.setRoles(intArrayToIntegerList(userTO.assignedroles));
		model.setProjectTypes(intArrayToIntegerList(userTO.assignedktys));
		model.setClusters(intArrayToIntegerList(userTO.assignedcluster));

		return model;
	}
	
	private List<Integer> intArrayToIntegerList(int[] arr)
	{
		List<Integer> ret;
		
		// Null arrays become an empty list, so assignments sent as null clear the user's roles,
		// catalog types or clusters.
		if (arr == null)
		{
			ret = Collections.emptyList();
		}
		else
		{
			ret = CollectionTools.intArrayToIntegerList(arr);
		}
		
		return ret;
	}

	private static AdminLagoRoleTO convert(RoleModel rolModel)
	{
		AdminLagoRoleTO to = new AdminLagoRoleTO();
		to.key = rolModel.getId();
		to.name = rolModel.getName();
		return to;
		
	}
	
	private static CatalogTypeTO convert(KtyData data) throws ComoException 
	{
		CatalogTypeTO to = new CatalogTypeTO();
		to.key = data.getKtykeyi();
		to.name = data.getKtybezc();
		
		return to;
	}

	private static ClusterTO convert(CltData cludata)
	{
		ClusterTO to = new ClusterTO();
		to.key = cludata.getCltkeyi();
		to.name = cludata.getCltbezc();
	
		return to;
	}
}
