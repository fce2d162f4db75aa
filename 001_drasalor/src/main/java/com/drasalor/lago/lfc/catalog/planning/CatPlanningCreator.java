package com.drasalor.lago.lfc.catalog.planning;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KplData;

/**
 * The specialized DAO for creating catalog planning data respectively the due dates of statuses. 
 * 
 */
public class CatPlanningCreator {
	private SQLAccess sqlAcc;
	
	/** 
	 * @param sqlAcc instance to execute the database operations
	 */
	public CatPlanningCreator(final SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Adds exactly one the catalog planning data set 
	 * @param kplData the data to add
	 * @throws ComoException thrown on any SQL exception during operation
	 */
	public void add(final KplData kplData) throws ComoException {
		SafeGuard.notNull(kplData, "Catalog planning data missing");
		
		DataHandler.insRow(kplData, sqlAcc, true);
	}
	
	/**
	 * Adds multiple catalog planning data sets.
	 * @param kplDatas the data sets to add
	 * @throws ComoException thrown on any SQL exception during operation
	 */
	public void add(final KplData[] kplDatas) throws ComoException {
		SafeGuard.notNull(kplDatas, "Catalog planning data missing");
		
		for (int i = 0; i < kplDatas.length; i++) {
			DataHandler.insRow(kplDatas[i], sqlAcc, true);
		}
	}

}
