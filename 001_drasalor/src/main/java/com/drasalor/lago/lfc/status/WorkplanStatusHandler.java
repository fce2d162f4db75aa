package com.drasalor.lago.lfc.status;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.lfc.rights.RightsAdministration;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.role.RoleLoader;
import com.drasalor.lago.lfc.timeplan.TimeplanHandler;
import com.drasalor.lago.lfc.workflowadmin.AdminWorkflowWeb;
import com.drasalor.lago.lfc.workflowadmin.WorkplanWriter;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.SjzData;
import com.drasalor.lago.model.datasets.SrzData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.AbpTypeEnum;
import com.drasalor.lago.resources.enum2resource.RightsResHelper;
import com.drasalor.lago.views.admin.FolderModel;
import com.drasalor.lago.views.admin.RightModel;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Handles read and write access to the workflow statuses of a workplan.
 */
public final class WorkplanStatusHandler {

	/**
	 * the access
	 */
	private final SQLAccess sqlAccess;

	// @formatter:off
	private static final String GET_ASSIGNED_ROLES_CMD = 		
			"SELECT %A FROM srz, %T "
			+ "WHERE srzstakeys = :1 AND srzrolkeyi = rolkeyi";

	private static final String GET_ASSIGNED_JOB_SETTINGS_CMD = 		
			"SELECT %A, sjzjsekeyi FROM sjz JOIN %T ON sjzjsekeyi=jsekeyi "
			+ "WHERE sjzstakeys = :1";

	private static final String GET_NOT_ASSIGNED_JOB_SETTINGS_CMD = 		
			"SELECT %A FROM jse WHERE NOT EXISTS "
			+ "(SELECT 1 FROM sjz WHERE sjzjsekeyi = jsekeyi AND sjzstakeys = :1)";

	private static final String REMOVE_ASSIGNED_ROLES_CMD = 		
			"DELETE FROM srz WHERE srzstakeys = :1";

	private static final String REMOVE_ASSIGNED_JOB_SETTINGS_CMD = 		
			"DELETE FROM sjz WHERE sjzstakeys = :1";
	
	private static final String GET_MAX_STATUS_NUMBER_CMD = 
			"SELECT MAX(stanums) FROM sta WHERE staabpkeyi = :1";
	
	@JUnitSQL(params = {"%A=stakeys, stabezc", "%T=sta", ":1i=140"})
	private static final String GET_STATUSES_FOR_WORKPLAN_TYPE_CMD = 
			"SELECT %A FROM %T JOIN abp ON staabpkeyi = abpkeyi "
			+ "WHERE abptyps = :1";
	// @formatter:on

	/**
	 * the comparator to sort the statuses
	 */
	public static final Comparator<StaData> STATUSES_COMPARATOR = (o1, o2) -> o1.getStanums() - o2.getStanums();

	/**
	 * Every method runs its statements on this one access; createStatus and updateStatus also open
	 * and close transactions on it.
	 */
	public WorkplanStatusHandler(SQLAccess sqlAccessTmp) {
		sqlAccess = sqlAccessTmp;
	}

	/**
	 * get the workflow statuses of the given workplan
	 *
	 * @param workplanKey
	 *            the key of the workplan
	 * @return the statuses of the workplan
	 */
	public List<StaData> getStatuses(AbpKeyObj workplanKey) throws ComoException {
		SafeGuard.notNull(workplanKey, "The parameter workplanKey may not be NULL");
		// read the workplan statuses
		//
		WorkplanLoader reader = new WorkplanLoader(sqlAccess);
		StaData[] staDatas = reader.loadWorkplanStatuses(workplanKey);
		// Returns the statuses ordered by ascending status number.
		return Stream.of(staDatas).sorted(STATUSES_COMPARATOR).collect(Collectors.toList());
	}
	
	/**
	 * Gets all statuses for a given workplan type.
	 * 
	 * @param type
	 *            the type of workplans to search for
	 * @return the statuses
	 */
	public List<StaData> getStatusesForWorkplanType(AbpTypeEnum type) throws ComoException {
		SafeGuard.notNull(type, "The parameter type may not be NULL");
		Query<StaData> query = new Query<StaData>(GET_STATUSES_FOR_WORKPLAN_TYPE_CMD, StaData.class, sqlAccess);
		query.bind(0, type.value);
		// The query joins through the workplans, so it returns the statuses of every workplan of
		// this type.
		return query.list();
	}

	/**
	 * @return all roles
	 */
	public List<RolData> getAllRoles() throws ComoException {
		return new RoleLoader(sqlAccess).getAllRoles();
	}

	/**
	 * @return the roles assigned to the given status
	 */
	public List<RolData> getAssignedRoles(StaKeyObj staKey) throws ComoException {
		SafeGuard.notNull(staKey, "The parameter staKey may not be NULL");
		Query<RolData> query = new Query<>(GET_ASSIGNED_ROLES_CMD, RolData.class, sqlAccess);
		query.bind(0, staKey.getStakeys());

		return query.list();
	}

	/**
	 * get the workflow statuses with the given keys
	 * 
	 * @param keys
	 *            the keys of the statuses to load
	 * @return the workplan statuses
	 */
	public List<StaData> getStatuses(List<StaKeyObj> keys) throws ComoException {
		SafeGuard.notNull(keys, "The parameter keys may not be NULL");
		DataSetLoader dataSetLoader = new DataSetLoader(sqlAccess);
		List<StaData> staDatas = dataSetLoader.load(keys);
		// Sorts the loaded list in place, so the loader must return a modifiable list.
		Collections.sort(staDatas, STATUSES_COMPARATOR);
		return staDatas;
	}

	/**
	 * get the rights for the different status functions
	 * 
	 * @param locale
	 *            the locale of the current user
	 * @return list of status rights and folders
	 */
	public List<IHierarchicalModel> getStatusRights(Locale locale) throws ComoException {
		Set<FolderModel> rightsFolders = new HashSet<>();
		RightsResHelper rightsHelper = new RightsResHelper(locale);
		List<IHierarchicalModel> rights = new ArrayList<>();

		RightsAdministration rightsReader = new RightsAdministration(new LfcSqlAccessFactory(sqlAccess));

		// get info if compression and squinch are enabled
		IAccessor cc = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAccess)
				.getGlobalCentralConfigAccessor();

		// assure that rights involving compression process are only visible if compression is enabled in lago
		boolean compressionEnabled = cc.getBooleanValue("LAGO", "Compressor", "CompressionEnabled", false);

		// assure that rights involving squinch process are only visible if squinch is enabled in lago
		boolean squinchEnabled = cc.getBooleanValue("LAGO", "Squinch", "SquinchEnabled", false);

		// sort the rights by name
		CMComparator comparator = new CMComparator();

		// check in the configuration when compression or squinch is enabled and act accordingly
		List<RightsFlagEnum> rightsList = Arrays.asList(rightsReader.getAllStatusRights());
		// The certificate document right is never offered; the compression and squinch rights
		// appear only when their central config flag is true, and both flags default to false.
		List<RightsFlagEnum> allRights = rightsList.stream().filter(right -> {
			switch (right) {
			case CMKAT_EXND2_COMPRESSDOC_EVENT:
				return compressionEnabled;
			case CMKAT_EXND_CREATECERTDOC:
				return false;
			case CMKAT_EXND2_SQUARE_ANALYSIS:
				return squinchEnabled;
			default:
				return true;
			}
		}).sorted((o1, o2) -> comparator.compare(o1.name(), o2.name())).collect(Collectors.toList());

		// sort the rights into the appropriate folders
		for (RightsFlagEnum rightFlag : allRights) {
			// The group id links each right to its folder; the same id is used as the right's
			// parent and the folder's key.
			int folderKey = RightsAdministration.getRightsGroupId(rightFlag);

			RightModel right = new RightModel();
			right.setName(rightsHelper.getLocalizedName(rightFlag));
			right.setDescription(rightsHelper.getLocalizedDescription(rightFlag));
			right.setParentFolderId(RightsAdministration.getRightsGroupId(rightFlag));
			right.setRight(rightFlag);
			right.setParentFolderId(folderKey);
			rights.add(right);

			FolderModel folder = new FolderModel();
			folder.setName(RightsAdministration.getRightsGroupName(rightsHelper, rightFlag));
			folder.setFolderKey(folderKey);
			// One folder is built per right; the set keeps a single entry for equal FolderModel
			// objects.
			rightsFolders.add(folder);
		}

		// Folders are appended after all rights, in set order, not in sorted order.
		rights.addAll(rightsFolders);

		return rights;
	}

	/**
	 * get the job settings assigned to the given workflow status
	 *
	 * @param staKey
	 *            the key of the status
	 * @return the assigned job settings
	 */
	public List<JseData> getAssignedJobSettings(StaKeyObj staKey) throws ComoException {
		SafeGuard.notNull(staKey, "The parameter staKey may not be NULL");
		Query<JseData> query = new Query<>(GET_ASSIGNED_JOB_SETTINGS_CMD, JseData.class, sqlAccess);
		query.bind(0, staKey.getStakeys());

		return query.list();
	}

	/**
	 * get the job settings that are not assigned to the given workflow status
	 *
	 * @param staKey
	 *            the key of the status
	 * @return the not assigned job settings
	 */
	public List<JseData> getNotAssignedJobSettings(StaKeyObj staKey) throws ComoException {
		SafeGuard.notNull(staKey, "The parameter staKey may not be NULL");
		// Returns every job setting with no link to this status, including those linked only to
		// other statuses.
		Query<JseData> query = new Query<>(GET_NOT_ASSIGNED_JOB_SETTINGS_CMD, JseData.class, sqlAccess);
		query.bind(0, staKey.getStakeys());

		return query.list();
	}

	/**
	 * assign the given roles to the given workflow status
	 *
	 * @param staKey
	 *            the key of the status
	 * @param rolKeys
	 *            the keys of the roles assigned to the given workplan status
	 */
	public void setAssignedRoles(StaKeyObj staKey, List<RolKeyObj> rolKeys) throws ComoException {
		SafeGuard.notNull(staKey, "The parameter staKey may not be NULL");
		SafeGuard.notNull(rolKeys, "The parameter rolKeys may not be NULL");
		// remove existing assignments
		sqlAccess.compile(REMOVE_ASSIGNED_ROLES_CMD);
		sqlAccess.bind(0, staKey.getStakeys());
		sqlAccess.execute();

		// assign the given roles
		//
		for (RolKeyObj rolKeyObj : rolKeys) {
			SrzData srzdata = new SrzData();
			srzdata.setSrzstakeys(staKey.getStakeys());
			srzdata.setSrzrolkeyi(rolKeyObj.getRolkeyi());
			DataHandler.insRow(srzdata, sqlAccess, false);
		}

	}

	/**
	 * assign the given job settings to the given workflow status
	 *
	 * @param staKey
	 *            the key of the status
	 * @param jobSettingsKeys
	 *            the keys of the job settings assigned to the given workplan status
	 */
	public void setAssignedJobSettings(StaKeyObj staKey, List<JseKeyObj> jobSettingsKeys) throws ComoException {
		SafeGuard.notNull(staKey, "The parameter staKey may not be NULL");
		SafeGuard.notNull(jobSettingsKeys, "The parameter jobSettingsKeys may not be NULL");
		// remove existing assignments
		sqlAccess.compile(REMOVE_ASSIGNED_JOB_SETTINGS_CMD);
		sqlAccess.bind(0, staKey.getStakeys());
		sqlAccess.execute();

		// assign the given job settings
		for (JseKeyObj jseKeyObj : jobSettingsKeys) {
			SjzData sjzdata = new SjzData();
			sjzdata.setSjzstakeys(staKey.getStakeys());
			sjzdata.setSjzjsekeyi(jseKeyObj.getJsekeyi());
			DataHandler.insRow(sjzdata, sqlAccess, false);
		}
	}

	/**
	 * Loads the workplan given by abpkey and checks if the current user has all rights to access this
	 * workplan
	 * 
	 * @param abpkey
	 *            the workplan's key
	 * @param denyOnWorkplanInUse
	 *            flag for denying an operation on a workplan which is currently in use
	 * @param rightsChecker
	 *            the rights checker for the current user
	 * @param locale
	 *            the current locale
	 */
	public void handleRightsOfWorkplan(AbpKeyObj abpkey, boolean denyOnWorkplanInUse, RightsChecker rightsChecker,
			Locale locale) throws ComoException {
		SafeGuard.notNull(abpkey, "The parameter abpkey may not be NULL");
		SafeGuard.notNull(rightsChecker, "The parameter rightsChecker may not be NULL");
		SafeGuard.notNull(locale, "The parameter locale may not be NULL");
		DataSetLoader dataSetLoader = new DataSetLoader(sqlAccess);
		AbpData workplan = dataSetLoader.load(abpkey);
		SafeGuard.notNull(workplan);
		// check if the user has the right to add and delete statuses
		WorkplanWriter workPlanWriter = new WorkplanWriter(sqlAccess);
		int accessTmp = workPlanWriter.isEditable(rightsChecker, abpkey);
		// isEditable result: 0 allows editing, -2 means the workplan is in use. -2 is refused only
		// when denyOnWorkplanInUse is set.
		if (-2 == accessTmp && denyOnWorkplanInUse) {
			// the workplan is currently locked, do not allow the user to add a status
			throw ErrorsFactory.createException(ErrorId.WORKPLAN_IN_USE, locale);
		}
		// Any result other than 0 or -2 is treated as insufficient cluster rights, also when the
		// in-use case above was allowed through.
		if (0 != accessTmp && -2 != accessTmp) {
			// the cluster rights of the user are not sufficient to edit the workplan
			throw ErrorsFactory.createException(ErrorId.CLUSTER_OF_USER_NOT_SUFFICIENT, locale);
		}
	}

	/**
	 * Loads the workplan for a status given by staKey and checks if the current user has all rights to access this
	 * workplan
	 * 
	 * @param staKey
	 *            the workflow status's key
	 * @param denyOnWorkplanInUse
	 *            flag for denying an operation on a workplan which is currently in use
	 * @param rightsChecker
	 *            the rights checker for the current user
	 * @param locale
	 *            the current locale
	 */
	public void handleRightsOfStatus(StaKeyObj staKey, boolean denyOnWorkplanInUse, RightsChecker rightsChecker,
			Locale locale) throws ComoException {
		SafeGuard.notNull(staKey, "The parameter staKey may not be NULL");
		SafeGuard.notNull(rightsChecker, "The parameter rightsChecker may not be NULL");
		SafeGuard.notNull(locale, "The parameter locale may not be NULL");
		DataSetLoader dataSetLoader = new DataSetLoader(sqlAccess);
		// The status must exist; its staabpkeyi selects the workplan whose rights are checked.
		StaData status = dataSetLoader.load(staKey);
		SafeGuard.notNull(status);
		// check if the user has the right to add and delete statuses
		WorkplanWriter workPlanWriter = new WorkplanWriter(sqlAccess);
		int accessTmp = workPlanWriter.isEditable(rightsChecker, new AbpKeyObj(status.getStaabpkeyi()));
		// Same result handling as handleRightsOfWorkplan, applied to the workplan that owns the
		// status.
		if (-2 == accessTmp && denyOnWorkplanInUse) {
			// the workplan is currently locked, do not allow the user to add a status
			throw ErrorsFactory.createException(ErrorId.WORKPLAN_IN_USE, locale);
		}
		if (0 != accessTmp && -2 != accessTmp) {
			// the cluster rights of the user are not sufficient to edit the workplan
			throw ErrorsFactory.createException(ErrorId.CLUSTER_OF_USER_NOT_SUFFICIENT, locale);
		}
	}

	/**
	 * calculates a free number for the specified workplan.
	 * 
	 * @param workplanKey
	 *            contains the workplan key.
	 * @return the free number for the given workplan
	 */
	public short getStatusFreeNumber(AbpKeyObj workplanKey) throws ComoException {
		SafeGuard.notNull(workplanKey, "The parameter workplanKey may not be NULL");
		short retNumber;

		// get the max number
		//
		sqlAccess.compile(GET_MAX_STATUS_NUMBER_CMD);
		sqlAccess.bind(0, workplanKey.getAbpkeyi());
		sqlAccess.execute();
		// MAX without GROUP BY returns exactly one row, also for a workplan with no statuses.
		if (sqlAccess.fetch()) {
			// The value is cast back to short, so a maximum of 32767 yields -32768; a maximum of 4
			// yields 5.
			retNumber = (short) (sqlAccess.getShortValue(0) + 1);
		} else {
			retNumber = 0;
		}
		// Ends the select so the shared access can compile the next statement.
		sqlAccess.endSelect();
		return retNumber;
	}

	/**
	 * creates the workplan status with the given data
	 *
	 * @param statusData
	 *            the data of the new status
	 * @param assignedRoles
	 *            the roles to assign to the status
	 */
	public StaKeyObj createStatus(StaData statusData, List<RolKeyObj> assignedRoles,
			List<JseKeyObj> assignedJobSettings, RightsChecker rightsChecker, Locale locale) throws ComoException {
		// Checked before the transaction is opened, so a missing workplan key needs no rollback.
		SafeGuard.greaterThan(statusData.getStaabpkeyi(), 0L, "The workplan must be set");
		boolean openedTransaction = false;
		try {
			// The rights check runs first and inside the transaction; a locked workplan is refused
			// here, since creating passes true for denyOnWorkplanInUse.
			AbpKeyObj workplanKey = new AbpKeyObj(statusData.getStaabpkeyi());
			sqlAccess.beginWork();
			openedTransaction = true;
			// check the rights of the current user
			// - this check leads to an exception if the user has no access
			//
			handleRightsOfWorkplan(workplanKey, true, rightsChecker, locale);

			// append it at the end
			//
			statusData.setStanums(getStatusFreeNumber(workplanKey));
			// The number is read inside the same transaction as the insert, so the new status
			// always goes after the highest existing number.
			DataHandler.insRow(statusData, sqlAccess, true);

			// A null role or job setting list fails the guards in these setters and rolls back the
			// inserted status.
			setAssignedRoles(statusData.createKeyObj(), assignedRoles);
			setAssignedJobSettings(statusData.createKeyObj(), assignedJobSettings);
			AdminWorkflowWeb.updateStamp(sqlAccess);

			TimeplanHandler timeplanHandler = new TimeplanHandler(sqlAccess);
			timeplanHandler.createDurationsForWorkplan(workplanKey, statusData.createKeyObj(), 0);

			return statusData.createKeyObj();
		} catch (Exception error) {
			// Clearing the flag before the rollback keeps the finally block from committing; a
			// failing rollback is ignored so the original error is the one rethrown.
			if (openedTransaction) {
				try {
					openedTransaction = false;
					sqlAccess.rollBack();
				} catch (Exception ex) {
				}
			}
			if (error instanceof ComoException) {
				throw ((ComoException) error);
			} else {
				throw new ComoException("An unexpected error occurred while updating a status.",
						ErrorType.OPERATION_UNEXPECTED_ERROR, error);
			}
		} finally {
			// Reached with the flag still set only when the try block finished without an
			// exception, so the commit covers the status row, its assignments, the stamp and the
			// durations together.
			if (openedTransaction) {
				sqlAccess.commit();
			}
		}
	}

	/**
	 * updates the workplan status with the given data
	 *
	 * @param statusData
	 *            the data of the status
	 * @param assignedRoles
	 *            the roles to assign to the status
	 */
	public void updateStatus(StaData statusData, List<RolKeyObj> assignedRoles, List<JseKeyObj> assignedJobSettings,
			RightsChecker rightsChecker, Locale locale) throws ComoException {
		SafeGuard.greaterThan(statusData.getStaabpkeyi(), 0L, "The workplan must be set");
		boolean openedTransaction = false;
		try {
			sqlAccess.beginWork();
			openedTransaction = true;
			// check the rights of the current user
			// - this check leads to an exception if the user has no access
			//
			handleRightsOfWorkplan(new AbpKeyObj(statusData.getStaabpkeyi()), false, rightsChecker, locale);
			
			// prevent editing an inherited status
			SafeGuard.isTrue(0 == statusData.getStastakeys(), "editing inherited milestone status");
			// A status with a non-zero stastakeys is refused before the row is written; the
			// failure is inside the transaction and is rolled back.
			DataHandler.updRow(statusData, sqlAccess);

			setAssignedRoles(statusData.createKeyObj(), assignedRoles);
			setAssignedJobSettings(statusData.createKeyObj(), assignedJobSettings);
			AdminWorkflowWeb.updateStamp(sqlAccess);
		} catch (Exception error) {
			// Same rollback and commit handling as in createStatus.
			if (openedTransaction) {
				try {
					openedTransaction = false;
					sqlAccess.rollBack();
				} catch (Exception ex) {
				}
			}
			if (error instanceof ComoException) {
				throw ((ComoException) error);
			} else {
				throw new ComoException("An unexpected error occurred while updating a status.",
						ErrorType.OPERATION_UNEXPECTED_ERROR, error);
			}
		} finally {
			if (openedTransaction) {
				sqlAccess.commit();
			}
		}
	}

}
