package com.drasalor.lago.lfc.menu;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;

/**
 * Updates a menu entry in the database
 */
public class MenuUpdater
{
	/**
	 * Inserts or updates a MnuData object in the database
	 * 
	 * @param sqlAccess the active sql access
	 * @param data the object to be inserted or updated in the db
	 * @return the key of the created or updated menu
	 * @throws ComoException if anything goes wrong
	 */
	public static MnuKeyObj updateMenu(SQLAccess sqlAccess, MnuData data) throws ComoException
	{
		DataHandler.updRow(data, sqlAccess);
		
		// The key is built from data after updRow, so it reflects whatever state updRow leaves in
		// data.
		return data.createKeyObj();
	}

}
