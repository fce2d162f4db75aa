/*
 * Replaces the wfs due-date rows of one wob with copies of another's, but only when both wob rows
 * exist and share the same wobabpkeyi; otherwise it returns without change. The target's rows are
 * removed first through ScheduleRemover, then copied with one INSERT ... SELECT.
 */
package com.drasalor.lago.lfc.workflow2.schedule;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;

/**
 * Copies the schedule (due dates) of one workflow object to another.
 *
 */
public class ScheduleCopier {

	private static final String SQL_COPY_DUE_DATES =
		  "INSERT INTO wfs (wfswobkeyi, wfsstakeys, wfsetsd) "
		+ "SELECT :2, wfsstakeys, wfsetsd "
		+ "FROM wfs "
		+ "WHERE wfswobkeyi = :1 ";
	
	private SQLAccess sqlAcc;
	
	public ScheduleCopier(SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
		this.sqlAcc = sqlAcc;
	}

	public void copyDueDates(WobKeyObj sourceObjKey, WobKeyObj targetObjKey) throws ComoException {
		WobData sourceObjData = new WobData();
		WobData targetObjData = new WobData();
		sourceObjData.setWobkeyi(sourceObjKey.getWobkeyi());
		targetObjData.setWobkeyi(targetObjKey.getWobkeyi());
		
		// Beginning and committing only when no transaction is active lets the copy join a
		// caller's transaction, leaving commit and rollback to that caller.
		boolean isOwnTransact = !sqlAcc.isInTransaction();
		// errType follows the current step, so the wrapped exception reports whether begin, delete
		// or copy, or commit failed.
		ErrorType errType = ErrorType.DATABASE_BEGINWORK_FAILED;
		try {
			if (DataHandler.selRow(sourceObjData, sqlAcc) && DataHandler.selRow(targetObjData, sqlAcc)) {
				if (sourceObjData.getWobabpkeyi() == targetObjData.getWobabpkeyi()) {
					if (isOwnTransact) {
						sqlAcc.beginWork();
					}
					errType = ErrorType.CANNOT_COPY_DOCSTA_DUE_DATES;
					// remove schedule rows of target object first
					ScheduleRemover remover = new ScheduleRemover(sqlAcc);
					remover.delSchedule(new WobKeyObj[]{targetObjKey});
					
					// do the copying from source object schedule rows then
					sqlAcc.compile(SQL_COPY_DUE_DATES);
					// Index 0 fills :1, the source key in the WHERE; index 1 fills :2, the target
					// key written as the new wfswobkeyi.
					sqlAcc.bind(0, sourceObjKey.getWobkeyi());
					sqlAcc.bind(1, targetObjKey.getWobkeyi());
					sqlAcc.execute();
					
					errType = ErrorType.DATABASE_COMMIT_FAILED;
					if (isOwnTransact) {
						sqlAcc.commit();
					}
				}
			}
			
		} catch (Exception e) {
			try {
				if (isOwnTransact) {
					sqlAcc.rollBack();
				}				
			} catch (Exception e1) {
				// nothing to do here!
			}
			throw new ComoException("Could not copy object due dates", errType, e);
		}
		
	}
	
}
