package com.drasalor.lago.lfc.suppliers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AdrData;

/**
 * Updates a suppliers address data into the database
 */

public class SuppliersUpdater {

	/**
	 * Set once in the constructor and never null; every update goes through this accessor.
	 */
	private final SQLAccess sqlAcc;
	
	/**
	 * Constructor of the Updater class
	 * @param sqlAcc SQLAccess instance for database access
	 */
	public SuppliersUpdater(SQLAccess sqlAcc){
		SafeGuard.notNull(sqlAcc, "Missing SQL-access");
		this.sqlAcc = sqlAcc;
	}
	
	/** Updates one supplier to the database
	 * @param adrData The data of the supplier
	 */
	public void updateSupplier(AdrData adrData) throws ComoException {
		// Only the reference is checked; the row to change is chosen by DataHandler.updRow from
		// the data set.
		SafeGuard.notNull(adrData, "Missing supplier data to be updated");
		DataHandler.updRow(adrData, sqlAcc);
	}
	
	/** Updates more than one supplier to the database
	 * @param adrDatas The datas of the suppliers
	 */
	public void updateSuppliers(AdrData[] adrDatas) throws ComoException {
		// Only the array is checked, not its elements. Rows are updated one by one in array order,
		// and an exception ends the loop after the earlier rows were already passed on.
		SafeGuard.notNull(adrDatas, "Missing suppliers datas to be updated");
		for(int i = 0; i < adrDatas.length; i++){
			DataHandler.updRow(adrDatas[i], sqlAcc);
		}
	}

}
