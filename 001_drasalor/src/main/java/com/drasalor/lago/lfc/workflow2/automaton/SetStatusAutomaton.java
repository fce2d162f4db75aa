/*
 * Moves a list of workflow objects to one status and then runs the follow-up steps in a fixed
 * order: snapshot the old objects, set and persist the new status, update schedules from old/new
 * pairs, handle abandoned jobs, submit jobs, refresh the workflow, run status tasks for each
 * change, and last create archive PDF export jobs. Every step shares the kit's context, cursor,
 * log and username. Archive PDF export jobs are only created for projects whose workflow objects
 * all sit in statuses whose rights fields carry the archive PDF flag.
 */
package com.drasalor.lago.lfc.workflow2.automaton;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.lfc.catalog.CatalogUtils;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.RightsDataProviderLfc;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.schedule.ScheduleUpdateApplier;
import com.drasalor.lago.lfc.workflow2.tools.statustask.TaskExecutor;
import com.drasalor.lago.lfc.workflow2.tools.wobj.LoggingWorkflowObjectUpdater;
import com.drasalor.lago.lfc.workflow2.tools.wobj.WorkflowObjectStatusSetter;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.container.StatusChangeInfo;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.webservices.common.lfc.common.MasterAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Changes the status of a set of workflow objects. Also refreshes the workflow,
 * executes statustasks, updates schedules and creates archive PDFs.
 * 
 *
 */
public class SetStatusAutomaton extends WorkflowAutomaton {

	private final WorkflowObjectStatusSetter wobjStatusSetter;
	private final LoggingWorkflowObjectUpdater wobjUpdater;
	private final TaskExecutor taskExecutor;
	private final ScheduleUpdateApplier scheduleUpdater;
	
	/**
	 * The helpers are built once per automaton; the task executor captures the username and the
	 * schedule updater captures the context at this point.
	 */
	public SetStatusAutomaton(WorkflowKit kit) {
		super(kit);
		wobjStatusSetter = new WorkflowObjectStatusSetter(kit.ctx);
		wobjUpdater = new LoggingWorkflowObjectUpdater(kit.ctx, kit.log);
		taskExecutor = new TaskExecutor(kit.ctx, this.getUsername(), kit.log);
		scheduleUpdater = new ScheduleUpdateApplier(this.getContext());
	}
	
	
	
	public void setStatus(
			List<WobKeyObj> workflowObjects, StaKeyObj statusKey,
			IncStatusAction incStatusAction, DecStatusAction decStatusAction,
			boolean isKeepJobsWithLaterTargetStatus) throws ComoException {
		getContext().getWorkflowObjectContext().hint(workflowObjects);

		// Clones are taken before the status setter runs, so the old status and old abpkey values
		// stay available for the schedule update and the status-change records.
		Map<WobKeyObj, WobData> oldObjects = new HashMap<>();
		for (WobKeyObj objectKey : workflowObjects) {
			WobData object = getContext().getWorkflowObjectContext().get (objectKey);
			WobKeyObj clonedKey = object.createKeyObj();
			oldObjects.put(clonedKey, object.clone());
		}

		// Only the objects returned here count as modified; an input key whose object is not
		// returned gets no schedule update and no StatusChangeInfo.
		List<WobData> objects = wobjStatusSetter.setStatus(workflowObjects, statusKey);
		Map<WobKeyObj, WobData> modified = new HashMap<>();
		List<WobData> updOldObject = new ArrayList<>();
		for (WobData newObject : objects) {
			WobKeyObj key = newObject.createKeyObj();
			wobjUpdater.update(newObject);
			modified.put(key, newObject);
			// Keys are freshly created objects, so the lookup relies on WobKeyObj equality by
			// value; updOldObject is filled in the same order as objects, which the schedule
			// updater receives as two arrays.
			WobData oldObject = oldObjects.get(key);
			updOldObject.add(oldObject);
		}

		WorkflowLog scheduleUpdateLog = this.scheduleUpdater.update(
				updOldObject.toArray(WobData[]::new),
				objects.toArray(WobData[]::new), null);
		getLog().addAll(scheduleUpdateLog);

		// Abandoned jobs are handled before new jobs are submitted and before the refresh, which
		// here passes true whereas the job automatons pass false.
		AbandonedJobAutomaton abandonedJobAutomaton = new AbandonedJobAutomaton(getKit(), isKeepJobsWithLaterTargetStatus);
		abandonedJobAutomaton.update(workflowObjects, incStatusAction, decStatusAction);

		SubmitJobsAutomaton submitJobsAutomaton = new SubmitJobsAutomaton(getKit());
		submitJobsAutomaton.submit(workflowObjects);

		RefreshWorkflowAutomaton refreshWorkflowAutomaton = new RefreshWorkflowAutomaton(getKit());
		refreshWorkflowAutomaton.refresh(workflowObjects, true);

		// Changes follow HashMap iteration order, not the order of the input list, and cover only
		// keys present in both maps.
		List<StatusChangeInfo> changes = new ArrayList<>();
		for (Map.Entry<WobKeyObj, WobData> oldEntry : oldObjects.entrySet()) {
			WobData oldWob = oldEntry.getValue();
			WobData newWob = modified.get(oldEntry.getKey());
			if (newWob != null) {
				changes.add(new StatusChangeInfo(
						oldEntry.getKey(),
						new StaKeyObj(oldWob.getWobstakeys()),
						new StaKeyObj(newWob.getWobstakeys()),
						new AbpKeyObj(oldEntry.getValue().getWobabpkeyi()),
						new AbpKeyObj(newWob.getWobabpkeyi())));
			}
		}
		
		// Status tasks run only after jobs and the workflow refresh are done, so they see the
		// final state.
		taskExecutor.execute(changes);
		
		// The new statuses are deduplicated before the lookup, so each status row is checked once.
		Set<StaKeyObj> archivePDFsStaKeys = getStatusesWithCreateArchivePDFs(changes.stream().map(StatusChangeInfo::getNewStatus).distinct().toList());
		if (!archivePDFsStaKeys.isEmpty()) {
			createArchivePDFs(changes.stream().map(change -> modified.get(change.getKey())).toList(), archivePDFsStaKeys);
		}
	}
	
	/**
	 * Loads the status rows for the given keys and keeps those whose four rights fields have the
	 * archive PDF flag set; keys without a row simply drop out.
	 */
	private Set<StaKeyObj> getStatusesWithCreateArchivePDFs(List<StaKeyObj> newStaKeys) throws ComoException {
		SQLAccess sqlAcc = getCursor();
		List<StaData> staList = DataSetTools.getRows(sqlAcc, newStaKeys);
		return staList.stream().filter(staData ->
			RightsFlagEnum.CMKAT_EXND3_CREATE_ARCHIVE_PDF.isRightsFlagSet(
					staData.getStareci(), staData.getStarc2i(), staData.getStarc3i(), staData.getStarc4i()))
		.map(StaData::createKeyObj).collect(Collectors.toSet());
	}
	
	/**
	 * Collects distinct project keys for the objects whose current status is one of staKeys, split
	 * into local variants (variant key not 0) and global ones (variant key 0); each list is
	 * queried in chunks of 1000, so 2500 keys make three queries of 1000, 1000 and 500.
	 */
	private List<KatKeyObj> getArhcivePDFProjectKeys(List<WobData> wobList, Set<StaKeyObj> staKeys) throws ComoException {
		Set<KatKeyObj> result = new HashSet<>();
		SQLAccess sqlAcc = getCursor();

		// local variants
		List<DokKeyObj> localDokKeys = wobList.stream().filter(wob -> wob.getWobvarkeyi() != 0).filter(wob -> staKeys.contains(new StaKeyObj(wob.getWobstakeys()))).map(wob -> new DokKeyObj(wob.getWobobjkeyi(), wob.getWobvarkeyi())).toList();
		for (List<DokKeyObj> dokKeys : DataSetTools.split(localDokKeys, 1000)) {
			result.addAll(DataSetUtils.selectDistinct(KatKeyObj.class).bind(KatData.class).bind(dokKeys).execute(sqlAcc));
		}

		// global variants
		List<DokKeyObj> globalDokKeys = wobList.stream().filter(wob -> wob.getWobvarkeyi() == 0).filter(wob -> staKeys.contains(new StaKeyObj(wob.getWobstakeys()))).map(wob -> new DokKeyObj(wob.getWobobjkeyi(), wob.getWobvarkeyi())).toList();
		for (List<DokKeyObj> dokKeys : DataSetTools.split(globalDokKeys, 1000)) {
			// For global variants each key is turned into a DokData row carrying only the document
			// key before binding.
			result.addAll(DataSetUtils.selectDistinct(KatKeyObj.class).bind(KatData.class).bind(dokKeys.stream().map(dokKey -> new DokData.Builder().setDokkeyi(dokKey.getDokkeyi()).build()).toList()).execute(sqlAcc));
		}

		// The set removes duplicates across chunks; the returned list is unmodifiable and in set
		// iteration order.
		return List.of(result.toArray(KatKeyObj[]::new));
	}
	
	/**
	 * One RightsChecker for the current user is shared across all projects.
	 */
	private void createArchivePDFs(List<WobData> wobList, Set<StaKeyObj> staKeys) throws ComoException {
		SQLAccess sqlAcc = getCursor();
		
		List<KatKeyObj> katKeys = getArhcivePDFProjectKeys(wobList, staKeys);
		RightsChecker rightsChecker = new RightsChecker(new RightsDataProviderLfc(sqlAcc, new BnuKeyObj(this.getUsername())));
		for (KatKeyObj katKey : katKeys) {
			createArchivePDFs(katKey, rightsChecker);
		}
	}

	/**
	 * Reloads every workflow object of the project, not just the changed ones; a project with
	 * objects in a flagged status A and an unflagged status B gets no export jobs.
	 */
	private void createArchivePDFs(KatKeyObj katKey, RightsChecker rightsChecker) throws ComoException {
		SQLAccess sqlAcc = getCursor();
		
		List<WobData> wobList = DataSetUtils.select(WobData.class).bind(katKey).bind(DokData.class).bind(WobData.class).execute(sqlAcc);
		List<StaKeyObj> staKeys = wobList.stream().map(wob -> new StaKeyObj(wob.getWobstakeys())).distinct().toList();
		Set<StaKeyObj> newStaKeys = getStatusesWithCreateArchivePDFs(staKeys);
		if (newStaKeys.containsAll(staKeys)) {
			// create tasks only if no unmatching staKeys
			ContextProvider context = this.getContext();
			// The accessor uses the JVM default locale and the automaton's username.
			MasterAccessor masterAccessor = MasterAccessor.builder()
					.locale(Locale.getDefault())
					.lfsClient(context.getLFSClient())
					.rightsChecker(rightsChecker)
					.masterDataAccessor(context.getMasterData())
					.userName(this.getUsername())
					.pwCrypt(new PwCrypt()).build();
			CatalogUtils.createExportJobsForArchivedProjectVariants(katKey, null, true, sqlAcc, masterAccessor);
		}
	}
	
	
	
	


}
