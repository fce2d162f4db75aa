/*
 * Reacts to status changes that switch the project-import-lock right on or off for a document. For
 * each such document it loads the document row and then its catalog row, and sets or clears
 * catalog flag 32 according to CatalogUtils.isImportLockByWorkflow. This happens only when the
 * catalog has flag 16 set. A shared lookup set makes each document and catalog be handled at most
 * once per run.
 */
package com.drasalor.lago.lfc.workflow2.tools.statustask;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.catalog.CatalogUtils;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.container.StatusChangeInfo;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.lfc.workplan.model.WfWorkplanModel;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProjectLockExecutor extends StatusTaskExecutor {

	protected ProjectLockExecutor(ContextProvider ctx, String username, WorkflowLog log) {
		// Both trailing flags are true, so isExecuteOnWorkingPlanChange and
		// isExecuteOnStatusBackward report true for this executor.
		super(ctx, username, log, null, true, true);
	}

	@Override
	protected void doExecute(StaKeyObj statusKey, List<StatusChangeInfo> changes) throws ComoException {
		// Holds document key integers and catalog key objects together, so a catalog reached from
		// several documents is loaded and updated once.
		Set<Object> lookUp = new HashSet<Object>();
		for(StatusChangeInfo change: changes) {
			DokKeyObj documentKey = getDocumentKey(change.getKey());
			if(documentKey != null) {
				boolean wasLocked = isLocked(change.getOldStatus());
				boolean isLocked = isLocked(change.getNewStatus());
				// True only when the lock state differs: locked to unlocked or unlocked to locked
				// gives true, while locked to locked gives false.
				if(wasLocked ^ isLocked) {
					setLock(documentKey, lookUp);
				}
			}
		}
	}

	/**
	 * A null status key, or a status unknown to the workplan model, counts as unlocked.
	 */
	private boolean isLocked(StaKeyObj statusKey) throws ComoException {
		boolean locked = false;
		if(statusKey != null) {
			WfWorkplanModel model = getContext().getWorkplanModel();
			WfStatus status = model.getStatus(statusKey);
			if(status != null) {
				locked = status.getRights().isRightsFlagSet(
					RightsFlagEnum.CMKAT_EXND3_PROJECT_IMPORT_LOCK
				);
			}
		}
		return locked;
	}

	private void setLock(DokKeyObj documentKey, Set<Object> lookUp) throws ComoException {
		if(lookUp.add(documentKey.getDokkeyi())) {
			SQLAccess sqlAcc = getContext().getCursor();
			DokData dokData = new DokData();
			dokData.setDokkeyi(documentKey.getDokkeyi());
			dokData.setDokkavkeyi(documentKey.getDokkavkeyi());
			// If the document row cannot be loaded, the catalog is not looked at.
			if(DataHandler.selRow(dokData, sqlAcc, new int[] {2})) {
				KatData katData = new KatData();
				katData.setKatkeyi(dokData.getDokkatkeyi());
				// The catalog key is recorded before the row is loaded, so a repeat visit skips
				// both the load and the update.
				if(lookUp.add(katData.createKeyObj()) && DataHandler.selRow(katData, sqlAcc)) {
					int flags = katData.getKatflgi();
					if(FlagTools.isFlag(flags, 16)) {
						CatalogUtils utils = new CatalogUtils(sqlAcc);
						if(utils.isImportLockByWorkflow(katData.createKeyObj())) {
							// The stored flags are set or cleared from the result of
							// isImportLockByWorkflow, whichever way the status moved.
							flags = FlagTools.setFlag(flags, 32);
						} else {
							flags = FlagTools.removeFlag(flags, 32);
						}
						// The row is written, with a new modification date, only when flag 32
						// actually changed.
						if(flags != katData.getKatflgi()) {
							katData.setKatflgi(flags);
							katData.setKatdlad(sqlAcc.getCurrentDate());
							DataHandler.updRow(katData, sqlAcc);
						}
					}
				}
			}
		}
	}

}
