package com.drasalor.lago.lfc.uiconfig.uic;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.OczData;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.structs.DataSetChangeLog;

import java.util.List;

/**
 * Removing all elements of an user interface configuration from
 * the database.
 */
public class UicEraser {

	/** SQL support */
	private SQLAccess sqlAcc;

	/**
	 * Creates an eraser using the given SQL support.
	 * @param sqlAcc SQL support.
	 */
	public UicEraser(SQLAccess sqlAcc){
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Removing the given UI configuration from the DB.
	 * @param uicRow data to remove from DB.
	 * @return {@link DataSetChangeLog} describing the deleted data.
	 * @throws ComoException
	 */
	public DataSetChangeLog erase(UicData uicRow) throws ComoException {
		// deleteRow, not uicRow, is the row that gets deleted and recorded in the log.
		final UicData deleteRow = uicRow.clone();
		final DataSetChangeLog log = new DataSetChangeLog();
		
		// Remove all assignments of clusters for this UI configuration.
	    log.addAll(eraseClusterAssignments(uicRow));
	    
		// Remove all assignments of users for this UI configuration.
	    log.addAll(eraseUserAssignments(uicRow));

	    // Removing the UI configuration from the database is the last step.
		DataHandler.delRow(deleteRow, sqlAcc);
		// getCount is read right after delRow, so it counts that delete. The row is logged only if
		// a row was actually removed.
		if (sqlAcc.getCount() > 0) log.addDeleted(deleteRow);
		return log;
	}
	
	/**
	 * Removes all cluster assignments to the given UI configuration in the DB.
	 * @param uicRow identification of the UI configuration.
	 * @return {@link DataSetChangeLog} describing the deleted assignments.
	 * @throws ComoException
	 */
	public DataSetChangeLog eraseClusterAssignments(UicData uicRow) throws ComoException {
		// If no assignments match, the delete affects nothing and an empty log is returned.
		final DataSetChangeLog log = new DataSetChangeLog();
		
		// Retrieve assignments that get deleted
		final Query<OczData> query = new Query<>(
    			"SELECT %A FROM ocz WHERE oczobjkeyi = :1 AND ocztyps = :2", 
    			OczData.class, sqlAcc);
    	// The rows are read before the DELETE so the log can describe them. The bind indices are
    	// zero-based, so index 0 fills ":1".
    	query.bind(0, uicRow.getUickeyi());
    	query.bind(1, uicRow.getUictyps());
    	List<OczData> data = query.list();
    	
		// Do the deletion
		sqlAcc.compile("DELETE FROM ocz WHERE oczobjkeyi = :1 AND ocztyps = :2");
		// Matching on the key and the type removes only assignments of this kind of object, not
		// other objects that share the key.
		sqlAcc.bind(0, uicRow.getUickeyi());
		sqlAcc.bind(1, uicRow.getUictyps());
		sqlAcc.execute();
		
		// Adding all deleted assignments to the delete log
		if (sqlAcc.getCount() > 0) log.addDeleted(data);
		return log;
	}
	
	/**
	 * Removes all user assignments to the given UI configuration in the DB.
	 * @param uicRow identification of the UI configuration.
	 * @return {@link DataSetChangeLog} describing the deleted assignments.
	 * @throws ComoException
	 */
	public DataSetChangeLog eraseUserAssignments(UicData uicRow) throws ComoException {
		// This mirrors eraseClusterAssignments, but for the obz table. If nothing matches, the
		// returned log is empty.
		final DataSetChangeLog log = new DataSetChangeLog();
		
		// Retrieve assignments that get deleted
		final Query<ObzData> query = new Query<>(
    			"SELECT %A FROM obz WHERE obzobjkeyi = :1 AND obztyps = :2", 
    			ObzData.class, sqlAcc);
    	// The rows are read first because afterwards they are gone. Index 0 binds ":1" and index 1
    	// binds ":2".
    	query.bind(0, uicRow.getUickeyi());
    	query.bind(1, uicRow.getUictyps());
    	List<ObzData> data = query.list();
    	
		// Do the deletion
		sqlAcc.compile("DELETE FROM obz WHERE obzobjkeyi = :1 AND obztyps = :2");
		sqlAcc.bind(0, uicRow.getUickeyi());
		sqlAcc.bind(1, uicRow.getUictyps());
		sqlAcc.execute();
		
		// Adding all deleted assignments to the delete log
		if (sqlAcc.getCount() > 0) log.addDeleted(data);
		return log;
	}

}
