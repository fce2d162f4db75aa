package com.drasalor.lago.lfc.suppliers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AdrKeyObj;

import java.util.ArrayList;

/**
 * This class provide the functionalities for creating new 
 * supplier database entries.
 *
 */
public class SuppliersCreator {

	/**
	 * the <code>SQLAccess</code> to work with.
	 */
	private SQLAccess sqlAcc;
	
	/**
	 * Constructor
	 * @param sqlAcc the <code>SQLAccess</code> class to work with.
	 */
	public SuppliersCreator(SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");

		this.sqlAcc = sqlAcc;
	}

	/**
	 * Creates a new supplier in the database
	 * @param adrData the new supplier.
	 * @return the key of the new supplier
	 * @throws ComoException
	 */
	public AdrKeyObj addSupplier(AdrData adrData) throws ComoException {
		AdrKeyObj newKey = null;
		
		SafeGuard.notNull(adrData, "Supplier data is missing");

		// Work on a copy with an empty key, so we can make sure that the DataHandler creates a new dataset
		AdrData tempData = new AdrData(adrData);
		tempData.setAdrkeyi(0);

		DataHandler.insRow(tempData, sqlAcc, true);
		
		// The key is read from the copy that insRow filled in; the caller's adrData keeps its
		// original key.
		newKey = tempData.createKeyObj();
		
		return newKey;
	}

	/**
	 * Creates new suppliers in the database
	 * @param adrDatas the new suppliers
	 * @return the keys of the new suppliers
	 * @throws ComoException
	 */
	public AdrKeyObj[] addSuppliers(AdrData[] adrDatas) throws ComoException {
		AdrKeyObj newKey = null;
		SafeGuard.notNull(adrDatas, "Supplier datas are missing");
		
		ArrayList<AdrKeyObj> newKeys = new ArrayList<AdrKeyObj>();
		
		// No transaction spans the loop: if one insert throws, suppliers already inserted stay and
		// no keys are returned.
		for(int i = 0; i < adrDatas.length; i++) {
			newKey = addSupplier(adrDatas[i]);
			// Null keys are skipped, so the result can be shorter than the input.
			if(newKey != null) {
				newKeys.add(newKey);
			}
		}
		
		return newKeys.toArray(new AdrKeyObj[newKeys.size()]);
	}
}
