/*
 * Hooks the reporter into the message bus plugin lifecycle. start replaces any existing reporter:
 * it stops the old one, builds a new one from the context, applies the properties and only then
 * launches its thread, so a configuration error from setProperties leaves no new thread started.
 * stop asks the reporter to stop and then polls isRunning once a second until it returns false; an
 * interrupt during that wait is logged and the polling carries on.
 */
package com.drasalor.lidl.lastreporter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;

public class LidlAssetSyncReporterPlugin implements ILagoMessageBusPlugin {

    private static final String displayName = "Lidl Asset Synchronization Reporter";
	private static final String propertyPrefix = "lastReporter";

    private LidlAssetSyncReporter reporter;

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String getPropertyPrefix() {
		return propertyPrefix;
	}

	@Override
	public void start(LMBContext context, CMProperties properties) throws ComoException {

        if (reporter != null) {
            stop();
        }
        
        reporter = new LidlAssetSyncReporter(context);
        reporter.setProperties(properties);
        reporter.start();
	}

	@Override
	public void stop() throws ComoException {

        com.drasalor.common.tools.logging.Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());

        if (reporter != null) {
            reporter.stopReporting();
            while (reporter.isRunning()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    Logger.APPLICATION.log(ie);
                }
            }
        }

        com.drasalor.common.tools.logging.Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
	}

}
