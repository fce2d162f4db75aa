package com.drasalor.lago.lfc.suppliers.deliverytypes;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.PotData;

/**
 * Updates  a delivery type inside the database
 */

public class DeliveryTypesUpdater {

	/**
	 * Set once in the constructor and never null; every update goes through this accessor.
	 */
	private final SQLAccess sqlAcc;
	
	/**
	 * Constructor of the Updater class
	 * @param sqlAcc SQLAccess instance for database access
	 */
	public DeliveryTypesUpdater(SQLAccess sqlAcc){
		SafeGuard.notNull(sqlAcc, "Missing SQL-access");
		this.sqlAcc = sqlAcc;
	}
	
	/** Updates one delivery type to the database
	 * @param potData The data of the delivery type
	 */
	public void updateDeliveryType(PotData potData) throws ComoException {
		// Only the reference is checked; the row to change is chosen by DataHandler.updRow from
		// the data set.
		SafeGuard.notNull(potData, "Missing delivery type data to be updated");
		DataHandler.updRow(potData, sqlAcc);
	}
	
	/** Updates more than one delivery type to the database
	 * @param potDatas The datas of the delivery types
	 */
	public void updateDeliveryTypes(PotData[] potDatas) throws ComoException {
		// Only the array is checked, not its elements. Rows are updated in array order, and an
		// exception ends the loop after the earlier rows were already passed on.
		SafeGuard.notNull(potDatas, "Missing delivery types datas to be updated");
		for(int i = 0; i < potDatas.length; i++){
			DataHandler.updRow(potDatas[i], sqlAcc);
		}
	}

}
