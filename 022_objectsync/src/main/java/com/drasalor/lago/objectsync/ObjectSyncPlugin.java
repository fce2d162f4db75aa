/*
 * Plugs the object synchronization thread into the message bus: start launches a fresh ObjectSync
 * worker, and stop asks that worker to end and then blocks until it has left its loop.
 */
package com.drasalor.lago.objectsync;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;

public class ObjectSyncPlugin implements ILagoMessageBusPlugin {

    private static final String displayName = "Object Synchronization";

    private static final String propertyPrefix = "objectsync";

    private static final int SLEEP_INTERVAL = 1000;

    private ObjectSync objectSync;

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
        // A second start first shuts down the existing worker, so this plugin keeps at most one
        // sync thread running.
        if (objectSync != null) {
            stop();
        }

        objectSync = new ObjectSync(context);
        objectSync.start();
    }

    @Override
    public void stop() throws ComoException {
        Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());

        objectSync.stopSynchronization();
        // Polls once per second; the caller stays blocked until the worker finishes its current
        // run and sleep step.
        while (objectSync.isRunning()) {
            try {
                Thread.sleep(SLEEP_INTERVAL);
            } catch (InterruptedException ie) {
                // An interrupt is only logged; the wait continues until the worker stops.
                Logger.APPLICATION.log(ie);
            }
        }

        Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
    }
}
