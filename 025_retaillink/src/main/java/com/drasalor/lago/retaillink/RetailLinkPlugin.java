/*
 * Plugin adapter that runs a `RetailLink` on its own thread. `start` replaces any running
 * instance, and `stop` blocks until that thread's loop has exited.
 */
package com.drasalor.lago.retaillink;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;

/**
 * Retail Link Plugin
 */
public class RetailLinkPlugin implements ILagoMessageBusPlugin {

	private static final String DISPLAY_NAME = "Retail Link";
	private static final String PROPERTY_PREFIX = "retaillink";

	private RetailLink retailLink;
	
	@Override
	public String getDisplayName() {
		return DISPLAY_NAME;
	}

	@Override
	public String getPropertyPrefix() {
		return PROPERTY_PREFIX;
	}
	
	/**
	 * start
	 */
	@Override
	public void start(LMBContext context, CMProperties properties) throws ComoException {
		// A repeated start first stops and waits for the previous instance, so two loops never run
		// at once.
		if (retailLink != null) {
			stop();
		}
		retailLink = new RetailLink(context);
		retailLink.init(properties);
		retailLink.start();
	}
	
	/**
	 * stop
	 */
	@Override
	public void stop() throws ComoException {
		Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
		retailLink.stopRunning();
		// Polls every second; an in-progress run must finish before `isRunning` turns false.
		while (retailLink.isRunning()) { // wait for termination ...
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ie) {
				Logger.APPLICATION.log(ie);
				Thread.currentThread().interrupt();
			}
		}
		Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
	}
	
}
