/*
 * Supplies the data and operations that workflow-object editing needs, with every lookup bound to
 * one session id. The data covers schedules, workplans, statuses, timeplans, durations, user
 * assignments, skipped statuses and the database date, and the operations cover rights checks,
 * workflow updates and deletes. Each read delegates to a manager built in the constructor, or
 * opens its own statement via DataSourceAccessHandler. Most read methods catch ComoException, log
 * it, and return an empty collection or a fallback value instead of failing. The write methods
 * (setUserAssignments, updateWorkflow, deleteWorkflow, setSkippedStatuses) let ComoException reach
 * the caller.
 */
package com.drasalor.lago.managers.interaction;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.SessionHandler;
import com.drasalor.lago.lfc.interaction.utils.dao.MgrUncheckedDataSetLoader;
import com.drasalor.lago.lfc.interaction.workflow.IEditWobDataProvider;
import com.drasalor.lago.lfc.interaction.workflow.ScheduleCalculatorSettings;
import com.drasalor.lago.lfc.interaction.workflow.UpdateWorkflowOp;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.user.model.UserModel;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.lfc.workflow2.util.WobHelper;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupModel;
import com.drasalor.lago.managers.CentralConfigAccessor;
import com.drasalor.lago.managers.DAOMgr;
import com.drasalor.lago.managers.DateMgr;
import com.drasalor.lago.managers.DocumentMgr;
import com.drasalor.lago.managers.FreeDaysMgr;
import com.drasalor.lago.managers.RightsMgr;
import com.drasalor.lago.managers.ScheduleMgr;
import com.drasalor.lago.managers.StatelessWorkflowSyncMgr;
import com.drasalor.lago.managers.TimeplanMgr;
import com.drasalor.lago.managers.UserAssignmentMgr;
import com.drasalor.lago.managers.WorkflowObjectMgr;
import com.drasalor.lago.managers.WorkplanMgr;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AgrKeyObj;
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
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MgrEditWobDataProvider extends MgrUncheckedDataSetLoader implements IEditWobDataProvider {

	private final WorkplanMgr workplanMgr;
	private final TimeplanMgr timeplanMgr;
	private final ScheduleMgr scheduleMgr;
	private final FreeDaysMgr freeDaysMgr;
	private final IWorkflow workflowMgr;
	private final WorkflowObjectMgr workflowObjectMgr;
	private final UserAssignmentMgr userAssignmentMgr;
	private final CentralConfigAccessor centralConfigAccessor;
	private final RightsChecker rightsChecker;
	private final String sid;
	
	public MgrEditWobDataProvider(String sid, SessionHandler servicesFactory) {
		// The DAOMgr for the same session backs the inherited unchecked data-set loading.
		super(new DAOMgr(sid));
		this.workplanMgr = new WorkplanMgr(sid);
		this.scheduleMgr = new ScheduleMgr(sid);
		this.timeplanMgr = new TimeplanMgr(sid);
		this.freeDaysMgr = new FreeDaysMgr(sid);
		// The workflow manager acts under the username that RightsMgr reports for this session.
		this.workflowMgr = new StatelessWorkflowSyncMgr(new RightsMgr(sid).getUsername(),sid);
		this.userAssignmentMgr = new UserAssignmentMgr(sid);
		this.workflowObjectMgr = new WorkflowObjectMgr(sid);
		this.centralConfigAccessor = new CentralConfigAccessor(sid);
		this.rightsChecker = new RightsMgr(sid).getRightsChecker();
		this.sid = sid;
	}

	/**
	 * Converts the keys to an array for ScheduleMgr. A failed query is logged and yields an empty
	 * list, so callers cannot tell an error from "no schedules".
	 */
	public Collection<WfsData> getAllSchedules(List<WobKeyObj> wobObjects) {
		WfsData[] allSchedules = null;
		try {
			allSchedules = scheduleMgr.getAllSchedules(wobObjects.toArray(new WobKeyObj[wobObjects.size()]));
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		if (allSchedules != null) {
		    return Arrays.asList(allSchedules);
		}
		return Collections.emptyList();
	}

	public Date getCurrentDate() {
		try {
			// The date comes from the database rather than the JVM clock. Only on failure does it
			// fall back to the local time from new Date().
			return DateMgr.getCurrentDbDate(sid);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			return new Date();
		}
	}

	public Collection<AbpData> getDetailWorkplans(WorkflowObjType wobType,
			boolean addGeneralWorkplans, KtyKeyObj[] catalogTypeFilter,
			CltKeyObj[] clusterFilter) {
		AbpData[] allWorkplans = null;
		try {
			// The leading true is passed through to WorkplanMgr unchanged. Null or thrown results
			// both end as an empty list.
			allWorkplans = workplanMgr.getDetailWorkplans(true,wobType,addGeneralWorkplans,
					catalogTypeFilter,clusterFilter);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		if (allWorkplans != null) {
		    return Arrays.asList(allWorkplans);
		}
		return Collections.emptyList();
	}

	public Collection<StaData> getStatuses(AbpKeyObj actualWorkplanKey) {
		// Same pattern as the other lookups: the manager's array is wrapped with Arrays.asList, or
		// an empty list is returned.
		StaData[] allSttuses = null;
		try {
			allSttuses = workplanMgr.getWorkplanStatuses(actualWorkplanKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		if (allSttuses != null) {
		    return Arrays.asList(allSttuses);
		}
		return Collections.emptyList();	
	}

	public Collection<ZplData> getTimeplans(AbpKeyObj actualWorkplanKey) {
		ZplData[] allTimeplans = null;
		try {
			allTimeplans = workplanMgr.getAllTimeplans(actualWorkplanKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		if (allTimeplans != null) {
		    return Arrays.asList(allTimeplans);
		}
		return Collections.emptyList();
	}

	public ScheduleCalculatorSettings getScheduleCalculatorSettings() {
		// All four lookups share one try block. If any of them throws, the whole result is
		// replaced by ScheduleCalculatorSettings.defaultSettings(), never a partial mix.
		try {
			boolean isWorkSaturday = freeDaysMgr.isWorkSaturday();
			boolean isWorkSunday = freeDaysMgr.isWorkSunday();
			FrdData[] frddata = freeDaysMgr.getAllCommon();
			// Milestone checking is read from central config under LAGO / Workflow /
			// CheckMilestones and counts as off when the key is absent.
			boolean isCheckMilestones = centralConfigAccessor.getBooleanValue("LAGO", "Workflow", "CheckMilestones", false);
			return new ScheduleCalculatorSettings(frddata, isWorkSaturday, isWorkSunday, isCheckMilestones);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			return ScheduleCalculatorSettings.defaultSettings();
		}
	}

	public Collection<StdData> getStatusDurations(ZplKeyObj timeplan) {
		StdData[] durations = null;
		try {
			// Durations for one timeplan; a logged failure returns an empty list.
			durations = timeplanMgr.getDurations(timeplan);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		if (durations != null) {
		    return Arrays.asList(durations);
		}
		return Collections.emptyList();
	}

	public Map<Integer, Boolean> mayEditWorkflowOfObjectFields(WorkflowObjType type,
			Collection<? extends DataSetKey> objKeys, List<Integer> wobFieldIndex) {
        // Both rights checks delegate straight to the RightsChecker taken from RightsMgr at
        // construction, with no error handling here.
        return rightsChecker.mayEditWorkflowFieldsWithContext(type, objKeys,wobFieldIndex);
    }

	public boolean mayEditObjects(WorkflowObjType type,
			Collection<? extends DataSetKey> objKeys) {
		return rightsChecker.mayEditWorkflowObjects(type, objKeys);
	}
	
	public RightsChecker getRightsChecker() {
		return rightsChecker;
	}

	public Collection<WobData> getWorkflowOfObjects(
			Collection<TypedKey> objects) {
		// A null collection skips the query entirely and falls through to the empty list. A
		// ComoException is logged and does the same.
		if (objects != null) {
			try {
				WobData[] workflowObjects = workflowObjectMgr.getWorkflowObjects(objects.toArray(new TypedKey[objects.size()]));
				return Arrays.asList(workflowObjects);
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
			}
			
		} 
			return Collections.emptyList();
		
	}

	@Override
	public List<WorkgroupModel> getAvailableGroupsForUser(
			CltKeyObj[] clusterFilter) {
		// This provider offers no workgroups and, below, no users: both methods ignore their input
		// and return empty lists.
		return Collections.emptyList();
	}

    @Override
    public List<UserModel> getAvailableUsers() {
        return Collections.emptyList();

    }


	public  Collection<ObzData> getUserAssignments(Collection<DataSetKey> objects, WorkflowObjType type) {
		if (objects != null) {
			try {
				// The WorkflowObjType is mapped to a LagoDbObjType through its dbRepresentation
				// before querying. A null array from the manager is turned into an empty list.
				ObzData[] obzDatas = userAssignmentMgr.getAssignments(objects.toArray(new DataSetKey[objects.size()]), LagoDbObjType.getEnum(type.dbRepresentation),false);
				if (obzDatas != null) {
					return Arrays.asList(obzDatas);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
			}
			
		} 
		return Collections.emptyList();
	}
	
    public IWorkflow getWorkflow() {
        return workflowMgr;
    }
    
    @Override
    public IAccessor getCentralConfigAccessor() {
    	return centralConfigAccessor;
    }
	
	@Override
	public void setUserAssignments(DataSetKey[] keys, LagoDbObjType type,
			AgrKeyObj[] workgroupKeys, BnuKeyObj[] userKeys) throws ComoException {
		// Exceptions are not caught here, so a failed save reaches the caller.
		userAssignmentMgr.setUserAssignments(keys, type, workgroupKeys, userKeys);
	}

	@Override
	public String getInfoMsgForLockedDocuments(DokKeyObj[] keys) {
		String message = null;
		try {
			// A new DocumentMgr is created per call. If it fails, the error is logged and null is
			// returned, so callers must handle a null message.
			message = new DocumentMgr(sid).getInfoLockMessage(keys);
		} catch (ComoException se) {
            Logger.APPLICATION.error(se);
		}
		return message;
	}

	@Override
	public WorkflowLog updateWorkflow(WobData[] oldObjects,
			WobData[] newObjects, Date finishingDate) throws ComoException {
		// The operation gets this provider as well as the workflow manager, so its own lookups go
		// back through the methods above. The log is read only after run() completes.
		UpdateWorkflowOp updateWorkflowOp = new UpdateWorkflowOp(workflowMgr, this, oldObjects, newObjects, finishingDate);
		updateWorkflowOp.run();
		return updateWorkflowOp.getWorkflowLog();
	}

	@Override
	public WorkflowLog deleteWorkflow(WobKeyObj[] wobKeys) throws ComoException {
		return workflowMgr.deleteWorkflow(wobKeys);
	}
    
	@Override
	public List<StaData> getSkippedStatuses(List<DokKeyObj> dokKeys) {
		
		// The result starts as an empty list. An empty key list returns it without opening a
		// statement, and a failed query leaves it unchanged, because the assignment never happens.
		List<StaData> result = new ArrayList<>();
		
		if ( dokKeys.isEmpty() ) {
			return result;
		}
		
		try ( SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
		{
			result = WobHelper.getSkippedStatuses(sqlAcc, dokKeys);
		} catch (ComoException e) {
			Logger.APPLICATION.error("Not able to get skipped document statuses", e);
		}
		return result;
	}

	@Override
	public List<StaData> getAvailableStatuses(List<DokKeyObj> dokKeys) {
		List<StaData> result = new ArrayList<>();
		
		if ( dokKeys.isEmpty() ) {
			return result;
		}
		
		// The statement is opened per call and closed by try-with-resources once WobHelper has
		// built the list.
		try ( SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
		{
			result = WobHelper.getAvailableStatuses(sqlAcc, dokKeys);
		} catch (ComoException e) {
			Logger.APPLICATION.error("Not able to get skipped document statuses", e);
		}
		return result;
	}

	@Override
	public void setSkippedStatuses(List<DokKeyObj> dokKeys,
			List<StaKeyObj> staKeys) throws ComoException {
		// Unlike the two getters, this write does not catch ComoException, and it does not check
		// for empty key lists before opening the statement.
		try ( SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
		{
			WobHelper.setSkippedStatuses(sqlAcc, dokKeys, staKeys);
		}
	}
}
