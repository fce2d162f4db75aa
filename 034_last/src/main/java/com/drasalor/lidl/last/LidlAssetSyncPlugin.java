/*
 * Adapts the asset synchronization to the message bus plugin lifecycle under the name and property
 * prefix it reports. start builds a fresh LidlAssetSync from the bus context and instance
 * properties and starts it. stop asks it to stop and waits until it reports it is no longer
 * running.
 */
package com.drasalor.lidl.last;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;

public class LidlAssetSyncPlugin implements ILagoMessageBusPlugin {

    private static final String displayName = "Lidl Asset Synchronization Tool";
    private static final String propertyPrefix = "last";
    private LidlAssetSync lidlAssetSync;

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getPropertyPrefix() {
        return propertyPrefix;
    }

    @Override
    public void start(LMBContext context, CMProperties instanceProperties) throws ComoException {
        // A second start first shuts down the existing instance, so two synchronizations never run
        // side by side from this plugin.
        if (lidlAssetSync != null) {
            stop();
        }
        lidlAssetSync = new LidlAssetSync(context);
        lidlAssetSync.setProperties(instanceProperties);
        lidlAssetSync.start();
    }

    @Override
    public void stop() throws ComoException {
        Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());

        if (lidlAssetSync != null) {
            lidlAssetSync.stopSynchronization();
            // Polls once per second and blocks until the sync reports it has finished; an
            // interrupt is only logged and the wait goes on.
            while (lidlAssetSync.isRunning()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    Logger.APPLICATION.log(ie);
                }
            }
        }
        Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
    }
}
