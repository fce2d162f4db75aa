package com.drasalor.lago.lfc.suppliers.deliverytypes;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.PotKeyObj;

import java.util.ArrayList;

/**
 * Creates the delivery types into the database
 */

public class DeliveryTypesCreator {

	private SQLAccess sqlAcc;
	
	/** Constructor of the creator class
	 * @param sqlAcc SQLAccess instance for database access
	 */
	public DeliveryTypesCreator(SQLAccess sqlAcc){
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
		this.sqlAcc = sqlAcc;
	}
	
	/** Adds one delivery type to the database
	 * @param potData The data of the delivery type
	 * @return The key of the delivery type
	 */
	public PotKeyObj addDeliveryType(PotData potData) throws ComoException {
		SafeGuard.notNull(potData, "Delivery type data is missing");
		
		PotKeyObj newKey = null;
		
		// The insert runs on a copy, so the caller's PotData keeps its own key; the key the insert
		// produces is read back from the copy.
		PotData tempData = new PotData(potData);
		tempData.setPotkeyi(0); // will be overwritten by dbase
		DataHandler.insRow(tempData, sqlAcc, true);
		newKey = tempData.createKeyObj();
		
		return newKey;
	}
	
	/** Adds more than one delivery types to the database
	 * @param potDatas The data of the delivery types
	 * @return The keys of the delivery types
	 */
	public PotKeyObj[] addDeliveryTypes(PotData[] potDatas) throws ComoException {
		SafeGuard.notNull(potDatas, "Delivery type datas are missing");
		
		ArrayList<PotKeyObj> newKeys = new ArrayList<PotKeyObj>();
		
		PotKeyObj newKey = null;
		// Keys come back in input order. Each element goes through addDeliveryType, so a null
		// element fails its guard and ends the loop after the earlier rows were already inserted.
		for(int i = 0; i < potDatas.length; i++){
			newKey = addDeliveryType(potDatas[i]);
			// Null keys are skipped, so the result can be shorter than the input.
			if(newKey != null){
				newKeys.add(newKey);
			}
		}
		
		return newKeys.toArray(new PotKeyObj[newKeys.size()]);
	}
	
}
