/*
 * Base for processes that are also bus plugins: start keeps the context and settings for
 * subclasses to read through the getters, and stop only logs a shutdown line; subclasses supply
 * the id, names and process logic.
 */
package com.drasalor.lago.messagebus.processes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;

public abstract class AbstractProcess implements ILagoMessageBusPlugin, IProcess {

	private LMBContext context;
	private CMProperties settings;

	/* BEGIN ILagoMessageBusPlugin */

	@Override
	public void start(final LMBContext context, final CMProperties settings) throws ComoException {
		// Both fields stay null until start runs, so getters called earlier return null.
		this.context = context;
		this.settings = settings;
	}

	@Override
	public void stop() throws ComoException {
		// No state is cleared here; context and settings stay readable after stop.
		Logger.SERVER.log("### LagoMessageBusPlugin shut down");
	}

	/* END ILagoMessageBusPlugin */

	public LMBContext getContext() {
		return context;
	}

	public CMProperties getSettings() {
		return settings;
	}

}
