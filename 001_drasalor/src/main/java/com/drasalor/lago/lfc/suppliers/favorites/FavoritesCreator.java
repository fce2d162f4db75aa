/*
 * Inserts one favorites record and returns a key object for it.
 */
package com.drasalor.lago.lfc.suppliers.favorites;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.FadData;
import com.drasalor.lago.model.datasets.FadKeyObj;

public class FavoritesCreator {

	private SQLAccess sqlAcc;
	
	public FavoritesCreator(SQLAccess sqlAcc){
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
		this.sqlAcc = sqlAcc;
	}
	
	public FadKeyObj addFavorites(FadData fadData) throws ComoException {
		SafeGuard.notNull(fadData, "Favorites data is missing");
		
		FadKeyObj newKey = null;
		
		// The insert runs on a new FadData built from the given data, and the key is then taken
		// from that object after DataHandler.insRow has run, not from the caller's object.
		FadData tempData = new FadData(fadData);
		DataHandler.insRow(tempData, sqlAcc, true);
		newKey = tempData.createKeyObj();
		
		return newKey;
	}
	
	
}
