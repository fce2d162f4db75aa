/*
 * Lifecycle contract for message bus plugins: a display name and property prefix identify the
 * plugin, start hands it the bus context and its settings, and stop ends it.
 */
package com.drasalor.lago.messagebus.plugins;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;

public interface ILagoMessageBusPlugin {
	
	public abstract String getDisplayName();
	public abstract String getPropertyPrefix();
	
	public abstract void start(final LMBContext context, final CMProperties settings) throws ComoException;
	public abstract void stop() throws ComoException;

}
