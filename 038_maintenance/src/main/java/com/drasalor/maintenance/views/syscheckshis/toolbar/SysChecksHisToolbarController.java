/*
 * Builds a toolbar by adding, in its constructor, a bridge operations group created for the
 * "BUTTON_REFRESH" button id.
 */
package com.drasalor.maintenance.views.syscheckshis.toolbar;

import com.drasalor.maintenance.connector.controller.NxLagoToolbarController;

public class SysChecksHisToolbarController extends NxLagoToolbarController {
	
	public SysChecksHisToolbarController() {
		addGroup(createGroupBridgeOpearations("BUTTON_REFRESH"));
	}

}
