/*
 * Bridge controller base that adds one helper, resolving a text resource id to text through the
 * global resource manager.
 */
package com.drasalor.maintenance.connector.controller;

import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController;

public abstract class NxLagoBridgeController<T> extends NxBridgeBaseController<T> {

	public String getText(final BlockTextId resId) {
		return LagoGlobalContext.getResourceMgr().getText(resId);
	}

}
