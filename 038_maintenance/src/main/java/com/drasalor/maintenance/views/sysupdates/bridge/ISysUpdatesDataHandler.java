/*
 * Package-private contract for update data access, implemented by SysUpdatesDataHandler: load one
 * entry, run the update script, monitor progress by client and event id, and query update status.
 */
package com.drasalor.maintenance.views.sysupdates.bridge;

import com.drasalor.lago.model.datasets.DbuData;
import com.drasalor.lago.model.datasets.DbuKeyObj;

import java.util.function.BooleanSupplier;

interface ISysUpdatesDataHandler {
	DbuData loadUpdate(DbuKeyObj dbuKey);
	void runUpdateScript(String clientId, String eventId);
	void startProgressAnalysis(String clientId, String eventId, BooleanSupplier stopRequested);
	boolean isAnyUpdateScriptRunning();
	boolean hasAnyUpdateScriptsToRun();
}
