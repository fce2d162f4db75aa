/*
 * Stamps event-log entries with database time and inserts them as rows. Call startEvent when the
 * work begins and endEvent when it ends, or call logEvent alone for an entry whose times are
 * already set.
 */
package com.drasalor.lago.lfc.eventlog;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.EvlData;

public class EventLogger {
	private SQLAccess sqlAcc;
	
	public EventLogger(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Returns the same entry with its own static type, so it can be created and started in one
	 * expression.
	 */
	public <T extends EventLogEntry> T startEvent(T entry) throws ComoException {
		entry.setStartTime(sqlAcc.getCurrentDate());
		return entry;
	}
	
	public void endEvent(EventLogEntry entry) throws ComoException {
		entry.setEndTime(sqlAcc.getCurrentDate());
		logEvent(entry);
	}
	
	public void logEvent(EventLogEntry entry) throws ComoException {
		EvlData evlData = entry.createEvlData();
		// An empty user falls back to the database user, and to CM_POOL_USER if that is empty too.
		if (evlData.getEvlusrc().isEmpty()) {
			String user = sqlAcc.getDb().getUser();
			if (StringTools.isEmpty(user))
				user = "CM_POOL_USER";
			evlData.setEvlusrc(user);
		}
		DataHandler.insRow(evlData, sqlAcc, false);
	}
}
