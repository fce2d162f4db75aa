/*
 * Declares what a workflow-object editor needs from its data layer: choices to offer (groups,
 * users, workplans, timeplans, statuses), current state to show (assignments, schedules, workflow
 * objects, skipped statuses), rights checks before editing, and writes for assignments, workflow
 * updates, deletions and skipped statuses. It extends the schedule calculator provider, so one
 * object serves both editing and schedule calculation. Methods that declare ComoException pass
 * failures on; in the implementation below the others report failure by an unchecked exception, a
 * logged fallback or null.
 */
package com.drasalor.lago.lfc.interaction.workflow;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.user.model.UserModel;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupModel;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IEditWobDataProvider extends IScheduleCalculatorDataProvider {

	IAccessor getCentralConfigAccessor();

	List<WorkgroupModel> getAvailableGroupsForUser(CltKeyObj[] clusterFilter) throws ComoException;

	List<UserModel> getAvailableUsers() throws ComoException;

	Collection<ObzData> getUserAssignments(Collection<DataSetKey> objects, WorkflowObjType type);

	boolean mayEditObjects(WorkflowObjType type, Collection<? extends DataSetKey> objKeys);

	/**
	 * The implementation returns this map unchanged from the RightsChecker that getRightsChecker
	 * also hands out.
	 */
	Map<Integer, Boolean> mayEditWorkflowOfObjectFields(WorkflowObjType type, Collection<? extends DataSetKey> objKeys, List<Integer> wobFieldIndexes);

	Collection<AbpData> getDetailWorkplans(WorkflowObjType wobType, boolean addGeneralWorkplans, KtyKeyObj[] catalogTypeFilter, CltKeyObj[] clusterFilter);

	Collection<ZplData> getTimeplans(AbpKeyObj actualWorkplanKey);

	Date getCurrentDate();

	Collection<WfsData> getAllSchedules(List<WobKeyObj> wobObjects);

	Collection<WobData> getWorkflowOfObjects(Collection<TypedKey> objects);

	RightsChecker getRightsChecker();

	void setUserAssignments(DataSetKey[] objectsToAssign, LagoDbObjType objType, AgrKeyObj[] groupsToAssign, BnuKeyObj[] usersToAssign) throws ComoException;

	String getInfoMsgForLockedDocuments(DokKeyObj[] keys);

	/**
	 * The implementation runs an UpdateWorkflowOp over both snapshots and the date and returns
	 * that operation's log.
	 */
	WorkflowLog updateWorkflow(WobData[] workflowObjectsBeforeEdit, WobData[] workflowObjectsAfterEdit, Date initialCurrentDate) throws ComoException;

	WorkflowLog deleteWorkflow(WobKeyObj[] keys) throws ComoException;

	/**
	 * For an empty key list the implementation returns an empty list without opening a cursor.
	 */
	List<StaData> getAvailableStatuses(List<DokKeyObj> dokKeys);

	List<StaData> getSkippedStatuses(List<DokKeyObj> dokKeys);
	
	void setSkippedStatuses(List<DokKeyObj> dokKeys, List<StaKeyObj> staKeys) throws ComoException;

}
