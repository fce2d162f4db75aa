package com.drasalor.lago.lfc.suppliers.deliverytypes;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.PotKeyObj;

/**
 * Removes a delivery type out of the database
 */

public class DeliveryTypesRemover {
	
	private final SQLAccess sqlAcc;
	
	/**
	 * Any referencing ior row makes the delivery type count as in use.
	 */
	private static final String sqlIsInUse = "SELECT 1 FROM ior WHERE iorpotkeyi = :1";
	
	/**
	 * Removes every delivery type of one address, with no in-use check.
	 */
	private static final String sqlDelByAddress = "DELETE FROM pot WHERE potadrkeyi = :1";
	
	/**
	 * Constructor of the delivery type remover class
	 * @param sqlAcc SQLAccess instance for database access
	 */
	public DeliveryTypesRemover(SQLAccess sqlAcc){
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
		this.sqlAcc = sqlAcc;
	}
	
	/** Deletes a delivery type out of the database, depending on the delivery type key
	 * @param potKey the key of the delivery type
	 */
	public void deleteDeliveryType(PotKeyObj potKey) throws ComoException{
		SafeGuard.notNull(potKey, "The delivery type key is missing");
		
		// A delivery type still referenced from ior is not deleted; the caller gets
		// DELIVERY_TYPE_IN_USE instead.
		if(!isDeliveryTypeInUse(potKey)){
			DataHandler.delRow(potKey, sqlAcc);
		}
		else{
			throw new ComoException("This delivery type is in use", ErrorType.DELIVERY_TYPE_IN_USE);
		}
	}
	
	/** Deletes more than one delivery type out of the database, depending on the delivery types key
	 * @param potKeys the keys of the delivery types
	 */
	public void deleteDeliveryTypes(PotKeyObj[] potKeys) throws ComoException{
		SafeGuard.notNull(potKeys, "The delivery type keys are missing");
		
		// Stops at the first null or in-use key; delivery types before it are already deleted.
		for(int i = 0; i < potKeys.length; i++){
			deleteDeliveryType(potKeys[i]);
		}
	}
	
	/** Deletes all delivery types out of the database, depending on the supplier key
	 * @param adrKey the key of the supplier, whose delivery types shall be deleted
	 */
	public void deleteAll(AdrKeyObj adrKey) throws ComoException {
		
		// Unlike deleteDeliveryType, this does not check whether the delivery types are still
		// referenced.
		SafeGuard.notNull(adrKey, "The address key is missing");
		
		sqlAcc.compile(sqlDelByAddress);
		sqlAcc.bind(0, adrKey.getAdrkeyi());
		sqlAcc.execute();
	}

	/** Checks if a delivery type is in use
	 * @param potKey The key of the delivery type
	 * @return True if the delivery type is in use; false if not
	 */
	public boolean isDeliveryTypeInUse(PotKeyObj potKey) throws ComoException {
		
		boolean isInUse = false;
		short value;
		
		sqlAcc.compile(sqlIsInUse);
		sqlAcc.bind(0, potKey.getPotkeyi());
		sqlAcc.execute();
		// No row or a NULL value means not in use; only the value 1 counts as in use.
		if (sqlAcc.fetch() && !sqlAcc.isNull(0)) {
			value = (short)sqlAcc.getLongValue(0);
			if (value == 1)
				isInUse = true;
		}
		// Ends the select so the shared accessor can run the next statement.
		sqlAcc.endSelect();
						
		return isInUse;
	}

}
