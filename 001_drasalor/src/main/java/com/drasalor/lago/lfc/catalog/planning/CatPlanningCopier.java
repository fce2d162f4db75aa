package com.drasalor.lago.lfc.catalog.planning;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KavKeyObj;

/**
 * The specialized DAO for copying catalog planning data respectively the due dates of statuses. 
 * 
 */
public class CatPlanningCopier {
	/**
	 * Placeholder :1 is bound at index 0 with the source key and :2 at index 1 with the target
	 * key, so rows are read from the source and written under the target.
	 */
	private static final String SQL_COPY_ALL_CATVAR_DATES = "INSERT INTO kpl (kplkavkeyi, kplstakeys, kpletsd)" +
														 "SELECT :2, kplstakeys, kpletsd " +
														 "FROM kpl WHERE kplkavkeyi = :1";
	
	private SQLAccess sqlAcc;
	
	/** 
	 * @param sqlAcc instance to execute the database operations
	 */
	public CatPlanningCopier(final SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Copies all the catalog planning data that belongs to the source {@link KavKeyObj}
	 * instance to the target {@link KavKeyObj}. Before the copy operation is performed all 
	 * catalog planning details that belong to the target variant will be removed.
	 * @param sourceCatVarKey the source catalog variant key
	 * @param targetCatVarKey the target catalog variant key
	 * @throws ComoException thrown on any SQL exception during operation
	 */
	public void copy(final KavKeyObj sourceCatVarKey, final KavKeyObj targetCatVarKey) throws ComoException {
		// Begin, commit and roll back only when no transaction is open yet; inside a caller's
		// transaction the caller decides.
		boolean isOwnTransact = !sqlAcc.isInTransaction();
		// Tracks the current phase so the thrown exception names the step that failed.
		ErrorType errType = ErrorType.DATABASE_BEGINWORK_FAILED;
		try {
			if (isOwnTransact) {
				sqlAcc.beginWork();
			}
			
			errType = ErrorType.CANNOT_COPY_DOCSTA_DUE_DATES;
			CatPlanningRemover remover = new CatPlanningRemover(sqlAcc);
			// Delete runs before the insert in the same transaction. If source and target are the
			// same key, its rows are deleted and nothing is copied back.
			remover.deleteAll(targetCatVarKey);
			sqlAcc.compile(SQL_COPY_ALL_CATVAR_DATES);
			sqlAcc.bind(0, sourceCatVarKey.getKavkeyi());
			sqlAcc.bind(1, targetCatVarKey.getKavkeyi());
			sqlAcc.execute();
			
			errType = ErrorType.DATABASE_COMMIT_FAILED;
			if (isOwnTransact) {
				sqlAcc.commit();
			}
			
		} catch (Exception e) {
			try {
				if (isOwnTransact) {
					sqlAcc.rollBack();
				}
			} catch (Exception ee) {
				// ignore
			}
			throw new ComoException("Could not copy catalog planning data", errType, e);
		}
	}
}
