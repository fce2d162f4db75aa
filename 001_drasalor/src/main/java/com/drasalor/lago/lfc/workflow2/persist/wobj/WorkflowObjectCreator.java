package com.drasalor.lago.lfc.workflow2.persist.wobj;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.WobData;

/**
 * This class handles creation of WobData objects on database-side.
 * No validation is happening on this layer.
 * 
 */
public class WorkflowObjectCreator extends WorkflowObjectPersistor {

	public WorkflowObjectCreator(SQLAccess sqlAcc) {
		super(sqlAcc);
	}
	
	public void create(WobData wobData) throws ComoException {
		// The row is inserted first. Then the last-change date of the owning pro or dok row is set
		// from the keys in wobData.
		DataHandler.insRow(wobData, sqlAcc, true);
		updateTimestamps(wobData);
	}

}
