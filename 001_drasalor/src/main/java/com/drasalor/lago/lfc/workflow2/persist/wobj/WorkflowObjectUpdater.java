package com.drasalor.lago.lfc.workflow2.persist.wobj;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.WobData;

/**
 * This class handles updating of existing WobData objects on database-side.
 * No validation is happening on this layer.
 * 
 */
public class WorkflowObjectUpdater extends WorkflowObjectPersistor {

	public WorkflowObjectUpdater(SQLAccess sqlAcc) {
		super(sqlAcc);
	}
	
	public void update(WobData wobData) throws ComoException {
		// The timestamps come from the passed wobData, not the stored row, so the owner named by
		// the new keys gets the date.
		DataHandler.updRow(wobData, sqlAcc);
		updateTimestamps(wobData);
	}

}
