/*
 * Compresses the documents behind the changed workflow objects, but only when the status looked up
 * by statusKey has the synchronize-with-variants right set. Document rows are read before and
 * after compression so that rows created or deleted by it can be recorded in the workflow log. The
 * cached workflow objects are then evicted. The database is queried again for objects still joined
 * to the documents, and the log is brought in line: objects and schedules are marked modified or
 * deleted, and status jobs are reloaded for the objects that remain.
 */
package com.drasalor.lago.lfc.workflow2.tools.statustask;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.compression.DocumentCompressor;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.context.WorkflowObjectContextProvider;
import com.drasalor.lago.lfc.workflow2.tools.job.JobLoader;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.container.StatusChangeInfo;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WfsKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Executor for CMKAT_EXND2_COMPRESSDOC_EVENT.
 * Compresses the documents of the workflow objects whose status changed, if the
 * status has CMKAT_EXND2_SYNCHRONIZE_WITH_VARIANTS set. Otherwise nothing is done.
 */
public class CompressDocumentsExecutor extends StatusTaskExecutor{

	
	/**
	 * Set by each doExecute call to whether the rights flag was found; false until doExecute has
	 * run, and read back through isExecuted.
	 */
	private boolean execute;

	public CompressDocumentsExecutor(ContextProvider ctx, String username, WorkflowLog log) {
		super(ctx, username, log, RightsFlagEnum.CMKAT_EXND2_COMPRESSDOC_EVENT);
	}
	
	public boolean isExecuted(){
		return execute;
	}
	
	@Override
	protected void doExecute(StaKeyObj statusKey, List<StatusChangeInfo> changes) throws ComoException {
		ContextProvider context = getContext();
		WfStatus oldStatus = context.getWorkplanModel().getStatus(statusKey);
		Rights rights = oldStatus.getRights();
		// Without this flag the method ends here and neither the database nor the log is touched.
		execute = rights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_SYNCHRONIZE_WITH_VARIANTS);
		if(execute){
			IntArray baseKeys = new IntArray();
			WorkflowObjectContextProvider ctx = context.getWorkflowObjectContext();
			StaKeyObj newStatusKey = new StaKeyObj();
			List<WobKeyObj> wobKeys = new ArrayList<WobKeyObj>();
			for(StatusChangeInfo change: changes){
				WobData workflowObject = ctx.get(change.getKey());
				if(workflowObject == null)
					continue;
				// Only objects of document type add their object key to baseKeys and become
				// candidates for eviction and the later log updates.
				if(workflowObject.getWobtyps() == LagoDbObjType.DBOBJTYPE_DOK.value){
					baseKeys.addUni(workflowObject.getWobobjkeyi());
					wobKeys.add(change.getKey());
				}
				newStatusKey.setStakeys(workflowObject.getWobstakeys());
			}
			if(baseKeys.size() > 0){
				SQLAccess sqlAcc = context.getCursor();
				// Snapshot taken before compression so the rows it adds or removes can be found by
				// the list difference below.
				List<DokKeyObj> oldKeys = getDocuments(sqlAcc, baseKeys);
				LfsloginData lfsLogin = new LfsloginData();
				lfsLogin.setLfsURL(getContext().getLFSClient().getServletUrl());
				lfsLogin.setLfsUser(getContext().getLFSClient().getLfsUser());
				lfsLogin.setLfsPassword(getContext().getLFSClient().getLfsPassword());
				DocumentCompressor compressor = new DocumentCompressor(sqlAcc, lfsLogin, getUsername());
				// Each document is compressed on its own call, always with variant key 0.
				for(int docKey: baseKeys.toArray())
					compressor.compress(new DokKeyObj[]{new DokKeyObj(docKey, 0)}, true); 
				List<DokKeyObj> newKeys = getDocuments(sqlAcc, baseKeys);
				// Difference of the two snapshots, using DokKeyObj equality: old {A,B} and new
				// {A,C} give created {C} and deleted {B}.
				List<DokKeyObj> created = new ArrayList<DokKeyObj>(newKeys);
				created.removeAll(oldKeys);
				List<DokKeyObj> deleted = new ArrayList<DokKeyObj>(oldKeys);
				deleted.removeAll(newKeys);
				getLog().addCreated(created);
				getLog().addDeleted(deleted);
				// Eviction makes later context lookups for these objects go past the cached
				// copies.
				ctx.evict(wobKeys); //evict all that have been changed
				//now re-add the document as it may be modified
				Set<WobKeyObj> otherKeys = new HashSet<>();
				// Collects every document-type workflow object whose object key and variant key
				// match a dok row that still exists for one of the base keys.
				for(String inClause: SqlTools.getInClauses(baseKeys)){
					Query<WobKeyObj> query = new Query<WobKeyObj>("SELECT %A FROM wob JOIN dok ON wobobjkeyi = dokkeyi AND wobvarkeyi = dokkavkeyi " +
							"AND wobtyps = :1 WHERE dokkeyi IN " + inClause, WobKeyObj.class, sqlAcc);
					query.bind(0, LagoDbObjType.DBOBJTYPE_DOK.value);
					List<WobKeyObj> keys = query.list();
					otherKeys.addAll(keys);
				}
				// All changed keys are marked modified first; those whose document row has
				// vanished are also marked deleted once the removal below trims wobKeys.
				getLog().removeModified(wobKeys);
				getLog().addModified(wobKeys);
				// After this, wobKeys holds only changed objects that no longer join to any dok
				// row.
				wobKeys.removeAll(otherKeys);
				getLog().addDeleted(wobKeys);
				// Each updated schedule is taken out of the modified set, then put back as deleted
				// if its workflow object was deleted, or as modified otherwise.
				WfsKeyObj[] schedules = getLog().getAllUpdatedSchedules();
				getLog().removeModified(Arrays.asList(schedules));
				for(WfsKeyObj schedule: schedules){
					if(wobKeys.contains(new WobKeyObj(schedule.getWfswobkeyi()))){
						getLog().addDeleted(schedule);
					} else {
						getLog().addModified(schedule);
					}
				}
				// What remains are the surviving objects joined to these documents, including ones
				// that were not part of the change list.
				otherKeys.removeAll(wobKeys);
				if(otherKeys.size() > 0){
					//reload the status jobs of the remaining objects that reference those documents
					JobLoader jobLoader = new JobLoader(sqlAcc);
					getLog().addCreated(jobLoader.getStatusJobs(new ArrayList<WobKeyObj>(otherKeys)));
				}
			}
		}
	}
	
	/**
	 * Runs one query per IN clause built from the keys and joins the results; keys with no dok row
	 * add nothing.
	 */
	private static List<DokKeyObj> getDocuments(SQLAccess sqlAcc, IntArray baseKeys) throws ComoException{
		List<DokKeyObj> result = new ArrayList<DokKeyObj>();
		for(String inClause: SqlTools.getInClauses(baseKeys)){
			Query<DokKeyObj> query = new Query<DokKeyObj>("SELECT %A FROM dok WHERE dokkeyi IN " + inClause, DokKeyObj.class, sqlAcc);
			result.addAll(query.list());
		}
		return result;
	}

}
