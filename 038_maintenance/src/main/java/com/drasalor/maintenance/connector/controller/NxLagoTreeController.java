/*
 * Tree controller base that adds one helper, resolving a text resource id to text through the
 * global resource manager.
 */
package com.drasalor.maintenance.connector.controller;

import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.netix.component.tree.core.controller.NxTreeBaseController;

public abstract class NxLagoTreeController extends NxTreeBaseController {

	public String getText(final BlockTextId resId) {
		return LagoGlobalContext.getResourceMgr().getText(resId);
	}

}
