/*
 * A tree base controller with a getText helper that resolves a text resource through the global
 * resource manager.
 */
package com.drasalor.dashboard.nxconnector.controller;

import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.netix.component.tree.core.controller.NxTreeBaseController;

/**
 * Standard tree controller
 */
public abstract class NxLagoTreeController extends NxTreeBaseController {

	public String getText(final BlockTextId resId) {
		return LagoGlobalContext.getResourceMgr().getText(resId);
	}

}
