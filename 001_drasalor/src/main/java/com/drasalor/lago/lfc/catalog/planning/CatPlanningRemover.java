package com.drasalor.lago.lfc.catalog.planning;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KplKeyObj;

/**
 * The specialized DAO for deleting catalog planning data respectively the due dates of statuses. 
 * 
 */
public class CatPlanningRemover {
	/**
	 * The statement is a DELETE despite the constant's name.
	 */
	private static final String SQL_COPY_ALL_CATVAR_DATES = "DELETE FROM kpl WHERE kplkavkeyi = :1";
	
	private SQLAccess sqlAcc;
	
	/** 
	 * @param sqlAcc instance to execute the database operations
	 */
	public CatPlanningRemover(final SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Deletes exactly one catalog planning data set 
	 * @param kplKey the key of the data to delete
	 * @throws ComoException thrown on any SQL exception during operation
	 */
	public void delete(final KplKeyObj kplKey) throws ComoException {
		SafeGuard.notNull(kplKey, "Catalog planning key missing");
		
		DataHandler.delRow(kplKey, sqlAcc);
	}

	/**
	 * Deletes all catalog variant planning data that belongs to the specified 
	 * {@link KavKeyObj} instance. 
	 * @param catVarKey the key of the catalog variant to delete the planning details for
	 * @throws ComoException thrown on any SQL exception during operation
	 */
	public void deleteAll(final KavKeyObj catVarKey) throws ComoException {
		SafeGuard.notNull(catVarKey, "Catalog variant key missing");

		sqlAcc.compile(SQL_COPY_ALL_CATVAR_DATES);
		sqlAcc.bind(0, catVarKey.getKavkeyi());
		sqlAcc.execute();	
	}
}
