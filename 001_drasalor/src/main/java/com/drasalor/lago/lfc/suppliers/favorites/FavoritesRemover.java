/*
 * Deletes favorites records by key, either one key or a batch that sends each key through the
 * single-key method.
 */
package com.drasalor.lago.lfc.suppliers.favorites;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.FadKeyObj;

public class FavoritesRemover {

	private SQLAccess sqlAcc;
	
	public FavoritesRemover(SQLAccess sqlAcc){
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
		this.sqlAcc = sqlAcc;
	}
	
	public void deleteFavorite(FadKeyObj fadKey) throws ComoException{
		SafeGuard.notNull(fadKey, "The favorites key is missing");
		
		DataHandler.delRow(fadKey, sqlAcc);
	}
	
	public void deleteFavorites(FadKeyObj[] fadKeys) throws ComoException{
		SafeGuard.notNull(fadKeys, "The favorite keys are missing");
		
		// Keys are deleted in array order, and an exception stops the loop so later keys are not
		// processed; a null element fails the check in deleteFavorite.
		for(int i = 0; i < fadKeys.length; i++){
			deleteFavorite(fadKeys[i]);
		}
	}
}
