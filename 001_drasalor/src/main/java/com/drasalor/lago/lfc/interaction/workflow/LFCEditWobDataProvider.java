/*
 * Implements the workflow-edit data provider against the database: each read opens its own cursor
 * from the inherited cursorFactory in a try-with-resources block, hands it to a loader and turns
 * the returned array into a collection, while rights questions go straight to the injected
 * RightsChecker. Workflow updates and deletions build a fresh Workflow from the cursor factory,
 * LFS client and username on every call. The one field set after construction is
 * scheduleCalculatorSettings, loaded once and then reused. Most reads wrap ComoException in
 * ComoRuntimeException; the skipped/available status, locked-document and settings lookups log and
 * return a fallback, while group, user and write methods let it propagate.
 */
package com.drasalor.lago.lfc.interaction.workflow;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.CachingUncheckedDataSetLoader;
import com.drasalor.lago.lfc.document.DocumentChecker;
import com.drasalor.lago.lfc.freedays.FreeDaysLoader;
import com.drasalor.lago.lfc.freedays.FreeDaysSettings;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.lfc.user.model.UserConverter;
import com.drasalor.lago.lfc.user.model.UserModel;
import com.drasalor.lago.lfc.userassignments.UserAssignmentsCreator;
import com.drasalor.lago.lfc.userassignments.UserAssignmentsLoader;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.schedule.ScheduleLoader;
import com.drasalor.lago.lfc.workflow2.util.WobHelper;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupConverter;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupModel;
import com.drasalor.lago.lfc.workplan.TimeplanLoader;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FrdData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LFCEditWobDataProvider extends CachingUncheckedDataSetLoader implements IEditWobDataProvider {

	private final IMasterDataAccessor masterDataAccessor;
	private final RightsChecker rightsChecker;
	/**
	 * Null until the first getScheduleCalculatorSettings call; afterwards it holds either the
	 * loaded settings or the defaults and is never reset.
	 */
	private ScheduleCalculatorSettings scheduleCalculatorSettings;
	/**
	 * Passed unchanged to each Workflow created by updateWorkflow and deleteWorkflow.
	 */
	private final LFSClient lfsClient;
	/**
	 * Acting user: becomes the BnuKeyObj for group lookups and is passed to every Workflow this
	 * class builds.
	 */
	private final String username;

	public LFCEditWobDataProvider(final CMCursorFactory cursorFactory, final IMasterDataAccessor masterDataAccessor, final RightsChecker rightsChecker, final LFSClient lfsClient,
			final String username, final Cache cache) {
		// The superclass constructor must run first, so cursorFactory and cache are handed on
		// before the null checks; only rightsChecker and masterDataAccessor are checked, while
		// lfsClient and username are stored as given.
		super(cursorFactory, cache);
		this.lfsClient = lfsClient;
		this.username = username;
		if (rightsChecker == null) {
			throw new IllegalArgumentException("The parameter rightsChecker may not be NULL!");
		}
		if (masterDataAccessor == null) {
			throw new IllegalArgumentException("The parameter masterDataAccessor may not be NULL!");
		}
		this.masterDataAccessor = masterDataAccessor;
		this.rightsChecker = rightsChecker;
	}

	@Override
	public Collection<WfsData> getAllSchedules(final List<WobKeyObj> wobObjects) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
			final ScheduleLoader scheduleLoader = new ScheduleLoader(sqlAcc);
			// The list is copied into an array of exactly its size for the loader; a null result
			// becomes an empty ArrayList, a non-null one is wrapped by Arrays.asList, a fixed-size
			// view callers cannot add to or remove from.
			final WfsData[] wfsDatas = scheduleLoader.getAllWobDates(wobObjects.toArray(new WobKeyObj[wobObjects.size()]));
			List<WfsData> retval = new ArrayList<>();
			if (wfsDatas != null) {
				retval = Arrays.asList(wfsDatas);
			}
			return retval;
		} catch (final ComoException e) {
			// Rethrown unchecked because the interface method declares no checked exception; the
			// same holds for the other wrapping reads below.
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public IAccessor getCentralConfigAccessor() {
		// The settings lookup below reads its CheckMilestones flag through this accessor.
		return masterDataAccessor.getGlobalCentralConfigAccessor();
	}

	@Override
	public Date getCurrentDate() {
		try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
			// Asks the database object behind the cursor for the current date, using that same
			// cursor.
			return sqlAcc.getDb().getCurrentDate(sqlAcc);
		} catch (final ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public Collection<AbpData> getDetailWorkplans(final WorkflowObjType wobType, final boolean addGeneralWorkplans, final KtyKeyObj[] catalogTypeFilter,
			final CltKeyObj[] clusterFilter) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
			final WorkplanLoader workplanLoader = new WorkplanLoader(sqlAcc, catalogTypeFilter);
			CltKeyObj[] clusterFilterArr;
			// An empty cluster filter is turned into null, so an empty array and no filter reach
			// the loader alike: new CltKeyObj[0] becomes null, while a one-element array passes
			// through unchanged.
			if (clusterFilter != null && clusterFilter.length == 0) {
				clusterFilterArr = null;
			} else {
				clusterFilterArr = clusterFilter;
			}
			// Only the single requested wobType is passed as the type filter; the three leading
			// flags are fixed for every call.
			final AbpData[] abpDatas = workplanLoader.loadWorkplans(false, true, false, new WorkflowObjType[] { wobType }, addGeneralWorkplans, clusterFilterArr);
			Collection<AbpData> retval = new ArrayList<>();
			if (abpDatas != null) {
				retval = Arrays.asList(abpDatas);
			}
			return retval;
		} catch (final ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public RightsChecker getRightsChecker() {
		return rightsChecker;
	}

	@Override
	public Collection<ZplData> getTimeplans(final AbpKeyObj actualWorkplanKey) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
			final TimeplanLoader timeplanLoader = new TimeplanLoader(sqlAcc);
			final ZplData[] zplDatas = timeplanLoader.getAll(actualWorkplanKey);
			Collection<ZplData> retval = new ArrayList<>();
			if (zplDatas != null) {
				retval = Arrays.asList(zplDatas);
			}
			return retval;
		} catch (final ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public Collection<ObzData> getUserAssignments(final Collection<DataSetKey> objects, final WorkflowObjType type) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
			final UserAssignmentsLoader userAssignmentsLoader = new UserAssignmentsLoader(sqlAcc);
			// Every key is tagged with the one database object type derived from the workflow
			// type's dbRepresentation.
			final ObzData[] obzDatas = userAssignmentsLoader.getUserAssignments(TypedKey.createTypedKeys(objects.toArray(new DataSetKey[objects.size()]), LagoDbObjType
					.getEnum(type.dbRepresentation)));
			Collection<ObzData> retval = new ArrayList<>();
			if (obzDatas != null) {
				retval = Arrays.asList(obzDatas);
			}
			return retval;
		} catch (final ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public List<WorkgroupModel> getAvailableGroupsForUser(final CltKeyObj[] clusterFilter) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
			// Groups are looked up for the user this provider was built with, not for a user
			// chosen by the caller.
			final AgrData[] workGroups = new WorkgroupLoader(sqlAcc).getAvailableGroupsForUser(new BnuKeyObj(username), clusterFilter);
			return WorkgroupConverter.dataSetsToModels(Arrays.asList(workGroups));
		}
	}

	@Override
	public List<UserModel> getAvailableUsers() throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
			final BnuData[] allUsers = new UserLoader(sqlAcc).getAllUsers();
			return UserConverter.dataSetsToModels(Arrays.asList(allUsers));
		}
	}

	@Override
	public Collection<WobData> getWorkflowOfObjects(final Collection<TypedKey> objects) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
			final WobData[] workflowObjects = WorkflowObjectLoader.getWorkflowObjects(objects.toArray(new TypedKey[objects.size()]), sqlAcc);
			Collection<WobData> retval = new ArrayList<>();
			if (workflowObjects != null) {
				retval = Arrays.asList(workflowObjects);
			}
			return retval;
		} catch (final ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Both rights checks forward to the injected RightsChecker without opening a cursor here.
	 */
	@Override
	public Map<Integer, Boolean> mayEditWorkflowOfObjectFields(final WorkflowObjType type, final Collection<? extends DataSetKey> objKeys, final List<Integer> wobFieldIndexes) {
		return rightsChecker.mayEditWorkflowFieldsWithContext(type, objKeys, wobFieldIndexes);
	}

	@Override
	public boolean mayEditObjects(final WorkflowObjType type, final Collection<? extends DataSetKey> objKeys) {
		return rightsChecker.mayEditWorkflowObjects(type, objKeys);
	}

	@Override
	public void setUserAssignments(final DataSetKey[] keys, final LagoDbObjType type, final AgrKeyObj[] workgroupKeys, final BnuKeyObj[] userKeys) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final UserAssignmentsCreator userAssignmentsCreator = new UserAssignmentsCreator(sqlAcc);
			// All given keys share the single type passed in; a ComoException from the write
			// reaches the caller after the cursor is closed.
			userAssignmentsCreator.setUserAssignments(TypedKey.createTypedKeys(keys, type), workgroupKeys, userKeys);
		}
	}

	@Override
	public ScheduleCalculatorSettings getScheduleCalculatorSettings() {
		// Lazy load: the first call reads the common free days, the Saturday and Sunday work flags
		// and the CheckMilestones setting (default false) and stores the result; later calls
		// return that same object.
		if (scheduleCalculatorSettings == null) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
				final FreeDaysLoader freeDaysLoader = new FreeDaysLoader(sqlAcc);

				final boolean isWorkSaturday = FreeDaysSettings.isWorkSaturday(sqlAcc);
				final boolean isWorkSunday = FreeDaysSettings.isWorkSunday(sqlAcc);
				final FrdData[] frddata = freeDaysLoader.getAllCommon();
				final boolean isCheckMilestones = getCentralConfigAccessor().getBooleanValue("LAGO", "Workflow", "CheckMilestones", false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

				scheduleCalculatorSettings = new ScheduleCalculatorSettings(frddata, isWorkSaturday, isWorkSunday, isCheckMilestones);
			} catch (final ComoException e) {
				// On failure the error is logged and the defaults are cached, so a failed load is
				// not retried for the life of this provider.
				Logger.APPLICATION.error(e);
				scheduleCalculatorSettings = ScheduleCalculatorSettings.defaultSettings();
			}
		}
		return scheduleCalculatorSettings;
	}

	@Override
	public Collection<StdData> getStatusDurations(final ZplKeyObj timeplan) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
			final TimeplanLoader timeplanLoader = new TimeplanLoader(sqlAcc);
			final StdData[] stdDatas = timeplanLoader.getDurations(timeplan);
			Collection<StdData> retval = new ArrayList<>();
			if (stdDatas != null) {
				retval = Arrays.asList(stdDatas);
			}
			return retval;
		} catch (final ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public Collection<StaData> getStatuses(final AbpKeyObj actualWorkplanKey) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
			// Built without a catalog type filter, unlike the loader in getDetailWorkplans.
			final WorkplanLoader workplanLoader = new WorkplanLoader(sqlAcc);
			final StaData[] staDatas = workplanLoader.loadWorkplanStatuses(actualWorkplanKey);
			Collection<StaData> retval = new ArrayList<>();
			if (staDatas != null) {
				retval = Arrays.asList(staDatas);
			}
			return retval;
		} catch (final ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public String getInfoMsgForLockedDocuments(final DokKeyObj[] keys) {
		String message = null;
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// The message is built for the JVM's default locale; if the check throws, the error is
			// logged and null is returned.
			message = DocumentChecker.checkLockedDocuments(sqlAcc, Locale.getDefault(), keys);
		} catch (final ComoException e) {
			Logger.APPLICATION.error(e);
		}
		return message;
	}

	@Override
	public WorkflowLog updateWorkflow(final WobData[] oldObjects, final WobData[] newObjects, final Date finishingDate) throws ComoException {

		final Workflow workflow = new Workflow(cursorFactory, lfsClient, username);
		// This provider is handed to the operation along with both snapshots and the date; run
		// must finish before getWorkflowLog is read.
		final UpdateWorkflowOp updateWorkflowOp = new UpdateWorkflowOp(workflow, this, oldObjects, newObjects, finishingDate);
		updateWorkflowOp.run();
		return updateWorkflowOp.getWorkflowLog();
	}

	@Override
	public WorkflowLog deleteWorkflow(final WobKeyObj[] wobKeys) throws ComoException {
		// A new Workflow is built per call; nothing is reused from earlier updates or deletions.
		final Workflow workflow = new Workflow(cursorFactory, lfsClient, username);
		return workflow.deleteWorkflow(wobKeys);
	}
	
	@Override
	public List<StaData> getSkippedStatuses(final List<DokKeyObj> dokKeys) {

		List<StaData> result = new ArrayList<>();
		// dokKeys must not be null, since isEmpty is called on it; an empty list returns at once
		// without opening a cursor.
		if (dokKeys.isEmpty()) {
			return result;
		}
		
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			result  = WobHelper.getSkippedStatuses(sqlAcc, dokKeys);		
		} catch (ComoException e) {
			// On failure the empty list created above is returned, so callers cannot tell a failed
			// query from a document with no skipped statuses.
			Logger.APPLICATION.error("Not able to get skipped document statuses", e);
		}
		return result;
	}
	
	@Override
	public List<StaData> getAvailableStatuses(final List<DokKeyObj> dokKeys) {
		
		List<StaData> result = new ArrayList<>();
		if (dokKeys.isEmpty()) {
			return result;
		}
		
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			result  =  WobHelper.getAvailableStatuses(sqlAcc, dokKeys);
		} catch (ComoException e) {
			// Same fallback as the skipped-status query: a logged error yields the empty list.
			Logger.APPLICATION.error("Not able to get available document statuses", e);
		}
		return result;
	}
	
	@Override
	public void setSkippedStatuses(final List<DokKeyObj> dokKeys, final List<StaKeyObj> staKeys) throws ComoException {
		// Unlike the two status readers, this write has no empty-list shortcut and no catch: the
		// helper gets both lists as given and a ComoException reaches the caller.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			WobHelper.setSkippedStatuses(sqlAcc, dokKeys, staKeys);
		} 
	}	

}
