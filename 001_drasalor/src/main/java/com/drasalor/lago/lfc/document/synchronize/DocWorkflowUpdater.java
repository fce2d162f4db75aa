/*
 * Moves a set of documents' workflow objects to a new workplan, status and schedule, and returns
 * the keys of the documents whose workflow objects were reported as updated. When a timeplan and
 * at least one date are given, objects are first grouped by workplan, timeplan and target status.
 * Each object's due date comes from the end date or from its timeplan. Objects sharing a due date
 * are then updated together. If only a workplan is given, the status is set directly. The shared
 * ContextProvider supplies the workplan model and the workflow object cache read at the end.
 */
package com.drasalor.lago.lfc.document.synchronize;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.freedays.FreeDaysLoader;
import com.drasalor.lago.lfc.freedays.FreeDaysSettings;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.schedule.TimeplanStatusInfo;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.lfc.workplan.TimeplanLoader;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.lfc.workplan.model.WfWorkplanModel;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FrdData;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.KplKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.SynchronizeData;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WfsKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DocWorkflowUpdater {
	private final SQLAccess sqlAcc;
	private final IMasterDataAccessor masterData;
	private final IAccessor centralConfig;

	/**
	 * Groups workflow objects by their workplan, timeplan and status keys. The values are copied
	 * from the object at construction, so the setters must be called before a key is built.
	 */
	private static class WorkflowKey {
		public final int abpkeyi;
		public final int zplkeyi;
		public final int stakeys;

		public WorkflowKey(WobData wfObject) {
			abpkeyi = wfObject.getWobabpkeyi();
			zplkeyi = wfObject.getWobzplkeyi();
			stakeys = wfObject.getWobstakeys();
		}

		/**
		 * Uses exactly the three fields that equals compares, so objects with the same triple fall
		 * into one group.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + abpkeyi;
			result = prime * result + stakeys;
			result = prime * result + zplkeyi;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			WorkflowKey other = (WorkflowKey) obj;
			if (abpkeyi != other.abpkeyi) {
				return false;
			}
			if (stakeys != other.stakeys) {
				return false;
			}
			if (zplkeyi != other.zplkeyi) {
				return false;
			}
			return true;
		}

	}

	public DocWorkflowUpdater(SQLAccess sqlAcc, IMasterDataAccessor masterData, IAccessor centralConfig) {
		this.sqlAcc = sqlAcc;
		this.masterData = masterData;
		this.centralConfig = centralConfig;
	}

	/**
	 * Returns an empty list when documentKeys is empty, or when neither a schedule update nor a
	 * workplan key is requested.
	 */
	public List<DokKeyObj> updateWorkflow(DokKeyObj[] documentKeys, SynchronizeData settings, LfsloginData lfsLogin,
			String user) throws ComoException {
		List<DokKeyObj> dokUpdList = new ArrayList<>();

		// A schedule update needs a timeplan key and at least one non-default date; for example,
		// timeplan 5 with both dates at the default falls through to the status-only branch.
		boolean isUpdateSchedule = settings.getZplkeyi() != 0;
		Date startDate = settings.getStartDate();
		if (CMDate.isDefaultDate(startDate)) {
			startDate = null;
		}
		Date endDate = settings.getEndDate();
		if (CMDate.isDefaultDate(endDate)) {
			endDate = null;
		}

		if ((startDate == null) && (endDate == null)) {
			isUpdateSchedule = false;
		}

		TypedKey[] typedKeys = TypedKey.createTypedKeys(documentKeys, LagoDbObjType.DBOBJTYPE_DOK);
		if ((isUpdateSchedule || (settings.getAbpkeyi() != 0)) && (documentKeys.length > 0)) {
			// A failed LFS setup is only logged, and processing continues with the client as it
			// is.
			LFSClient lfsClient = new LFSClient();
			try {
				lfsClient.setServlet(lfsLogin.getLfsURL(), lfsLogin.getLfsUser(), lfsLogin.getLfsPassword());
			} catch (IllegalArgumentException e) {
				Logger.APPLICATION.error(e);
			}

			ContextProvider context = new ContextProvider(sqlAcc, lfsClient, masterData);
			Workflow workflow = new Workflow(context, user);

			WobData[] wfObjects = WorkflowObjectLoader.getWorkflowObjects(typedKeys, sqlAcc);

			// The new timeplan is written onto every object before grouping, so WorkflowKey picks
			// it up.
			if (isUpdateSchedule) {
				for (WobData wfObject : wfObjects) {
					wfObject.setWobzplkeyi(settings.getZplkeyi());
				}
			}

			WorkflowLog workflowLog = new WorkflowLog(); // empty log if no workflow update is done

			if (isUpdateSchedule) {
				// The due dates are calculated from the timeplan first; afterwards the workflow objects
				// are updated once per due date.

				ListMap<WorkflowKey, WobData> workflowGroups = new ListMap<>();
				// Groups are filled only when both workplan and status are set; otherwise
				// workflowGroups stays empty and the schedule loops do nothing.
				if ((settings.getAbpkeyi() != 0) && (settings.getStakeys() != 0)) {
					// group the workflow objects by workplan, timeplan and target status
					for (WobData wfObject : wfObjects) {
						wfObject.setWobabpkeyi(settings.getAbpkeyi());
						wfObject.setWobstakeys(settings.getStakeys());
						WorkflowKey workflowKey = new WorkflowKey(wfObject);
						workflowGroups.add(workflowKey, wfObject);
					}
				}

				FrdData[] freeDays = null;
				boolean bWorkSunday = false;
				boolean bWorkSaturday = false;
				boolean bCheckMilestones = false;
				// Weekend flags, free days and the milestone setting are needed only when due
				// dates are derived from the timeplan, that is, when no end date is given.
				if (endDate == null) {
					bWorkSaturday = FreeDaysSettings.isWorkSaturday(sqlAcc);
					bWorkSunday = FreeDaysSettings.isWorkSunday(sqlAcc);
					FreeDaysLoader frdMgr = new FreeDaysLoader(sqlAcc);
					List<FrdData> freeDayList = new ArrayList<>();
					freeDays = frdMgr.getAllForUser(new BnuKeyObj(user));
					if (freeDays != null) {
						freeDayList.addAll(Arrays.asList(freeDays));
					}
					freeDays = frdMgr.getAllCommon();
					if (freeDays != null) {
						freeDayList.addAll(Arrays.asList(freeDays));
					}
					// The user's free days come first, then the common ones. toArray fills the
					// given array if it is large enough and otherwise returns a new one. When the
					// common lookup returned null, an array of exactly the list size is supplied.
					if (freeDays == null) {
						freeDays = new FrdData[freeDayList.size()];
					}
					freeDays = freeDayList.toArray(freeDays);

					bCheckMilestones = centralConfig.getBooleanValue("LAGO", "Workflow", "CheckMilestones", false);
				}

				TimeplanLoader zplMgr = new TimeplanLoader(sqlAcc);
				DataSetLoader daoMgr = new DataSetLoader(sqlAcc);
				WfWorkplanModel workplans = context.getWorkplanModel();
				// Caches durations per timeplan, so a timeplan shared by several groups is loaded
				// once. A null result is stored as an empty array so it is not fetched again.
				Map<ZplKeyObj, StdData[]> stdLookUp = new HashMap<>();
				Date defaultDate = CMDate.getDefaultDate();

				ListMap<Date, WobData> dueGroups = new ListMap<>();
				for (WorkflowKey workflowKey : workflowGroups.keySet()) {
					List<WobData> wfObjectList = workflowGroups.get(workflowKey);

					// An explicit end date applies to the whole group unchanged. A group without
					// an end date and without a timeplan is filed under the default date.
					Date dueDate = endDate;
					if ((dueDate == null) && (workflowKey.zplkeyi != 0)) {
						AbpKeyObj abpKey = new AbpKeyObj(workflowKey.abpkeyi);
						WfWorkplan workplan = workplans.getWorkplan(abpKey);

						ZplKeyObj zplKey = new ZplKeyObj(workflowKey.zplkeyi);
						StdData[] durations = stdLookUp.get(zplKey);
						if (durations == null) {
							durations = zplMgr.getDurations(zplKey);
							if (durations == null) {
								durations = new StdData[0];
							}
							stdLookUp.put(zplKey, durations);
						}

						for (WobData wfObject : wfObjectList) {
							List<WfsKeyObj> wfsKeys = new ArrayList<>();
							List<KplKeyObj> kplKeyList = new ArrayList<>();
							// Collects one status row key per workplan status for this object,
							// plus a milestone key for each milestone status of the object's
							// variant. The milestone keys are then reversed, putting them in
							// reverse workplan order.
							for (WfStatus status : workplan.getStatuses()) {
								wfsKeys.add(new WfsKeyObj(wfObject.getWobkeyi(), status.getKey().getStakeys()));

								if (status.isMilestone()) {
									kplKeyList.add(new KplKeyObj(wfObject.getWobvarkeyi(), status.getKey().getStakeys()));
								}
							}
							Collections.reverse(kplKeyList);
							KplKeyObj[] kplKeys = new KplKeyObj[kplKeyList.size()];
							kplKeys = kplKeyList.toArray(kplKeys);

							KplData[] kplRows = daoMgr.loadSorted(kplKeys, KplData.class);
							WfsData[] wfsRows = daoMgr.loadSorted(wfsKeys.toArray(new WfsKeyObj[wfsKeys.size()]),
									WfsData.class);

							// Built per object because the loaded status rows differ between
							// objects, while durations and free days are shared.
							TimeplanStatusInfo info = new TimeplanStatusInfo(workflowKey.zplkeyi,
									new StaKeyObj((short) workflowKey.stakeys), workplan.createStaDataList(),
									durations, wfsRows, 1, bWorkSaturday, bWorkSunday, freeDays);

							// The start date must be in place before applyTimeplan, because the
							// timeplan is applied from the object's start.
							if (startDate != null) {
								wfObject.setWobdstd(startDate); // set the new start date before the timeplan is applied
							}

							info.applyTimeplan(wfObject, kplRows, bCheckMilestones);
							// The last state's due date becomes the grouping key, so objects whose
							// computed due dates are equal end up in one update call.
							dueDate = info.getLastState().getDueDate();
							dueGroups.add(dueDate, wfObject);
						}
					} else {
						if (dueDate == null) {
							dueDate = defaultDate;
						}
						dueGroups.addAll(dueDate, wfObjectList);
					}
				}

				// One updateWorkflow call is made per distinct due date. The default date is
				// turned back into null so those objects are updated without a due date.
				for (Date dueDate : dueGroups.keySet()) {
					List<WobData> wfObjectList = dueGroups.get(dueDate);

					if (CMDate.isDefaultDate(dueDate)) {
						dueDate = null;
					}
					workflowLog = workflow.updateWorkflow(wfObjectList.toArray(new WobData[wfObjectList.size()]), dueDate,
							IncStatusAction.SetSkippedJobsDone, DecStatusAction.RemoveSkippedJobs);
				}
			} else if (settings.getAbpkeyi() != 0) {
				// Without a schedule, the target status is set directly on the objects' primary
				// keys.
				WobKeyObj[] wfKeys = DataSetHelper.getPrimaryKeyArr(wfObjects, WobKeyObj.class);
				workflowLog = workflow
						.setStatus(wfKeys, new StaKeyObj(settings.getStakeys()),
								IncStatusAction.SetSkippedJobsDone, DecStatusAction.RemoveSkippedJobs);
			}

			// Maps each updated workflow object back to its document through the context cache.
			// Entries missing from the cache, or not of the document type, are skipped.
			for (WobKeyObj wobKey : workflowLog.getAllUpdatedWorkflowObjects()) {
				WobData wobData = context.getWorkflowObjectContext().get(wobKey);
				if ((wobData != null) && (wobData.getWobtyps() == LagoDbObjType.DBOBJTYPE_DOK.value)) {
					dokUpdList.add(new DokKeyObj(wobData.getWobobjkeyi(), wobData.getWobvarkeyi()));
				}
			}
		}

		return dokUpdList;
	}
}
