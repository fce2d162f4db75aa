package com.drasalor.lago.lfc.historyconfig;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.HcoData;

import java.util.List;

/**
 * Utility class to create new and delete existing history field configurations
 */
public final class HistoryConfigUpdater {
	
	/**
	 * Hidden default constructor for preventing this class from being used by subclassing
	 */
	private HistoryConfigUpdater() {
	}
	
	/**
	 * Inserts the rows one by one in list order. A failure stops the loop and leaves earlier
	 * inserts in place.
	 */
	public static void create(SQLAccess sqlAccess, List<HcoData> data)
			throws ComoException {
		for (HcoData hco : data) 
			DataHandler.insRow(hco, sqlAccess, false);
	}

	/**
	 * Deletes each row through its key object, so only the key fields of the given data matter.
	 */
	public static void delete(SQLAccess sqlAccess, List<HcoData> data)
			throws ComoException {
		for (HcoData hco : data) 
			DataHandler.delRow(hco.createKeyObj(), sqlAccess);
	}

}
