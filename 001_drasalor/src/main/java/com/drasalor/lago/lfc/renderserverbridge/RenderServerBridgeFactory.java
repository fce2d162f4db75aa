/*
 * Chooses the bridge implementation that matches the server type in a loaded config.
 */
package com.drasalor.lago.lfc.renderserverbridge;

import com.drasalor.common.tools.exceptions.SafeGuard;

/**
 * Factory that creates the access to the render server
 */
public class RenderServerBridgeFactory
{	
	public static IRenderServerBridge getRenderServerBridge(RenderServerConfig config)
    {
		IRenderServerBridge bridge = null;
		// Only XPRESS yields a bridge; any other type calls SafeGuard.fail and leaves bridge null.
		if(config.getType().equals(RenderServerTypeEnum.XPRESS))
            bridge = new XPressServerBridge(config);
		else
			SafeGuard.fail("Not implemeneted");
        return bridge;
    }


}
