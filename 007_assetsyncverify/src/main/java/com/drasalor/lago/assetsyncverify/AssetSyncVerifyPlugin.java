/*
 * Ties an AssetSyncVerify instance to the message bus plugin lifecycle. start builds a fresh
 * instance from the context, gives it the properties and starts it. stop asks it to end
 * verification, then blocks until it reports it is no longer running.
 */
package com.drasalor.lago.assetsyncverify;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;

public class AssetSyncVerifyPlugin implements ILagoMessageBusPlugin
{
    private static final String displayName = "AssetSync Verification";
    private static final String propertyPrefix = "assetsyncverify";
    private AssetSyncVerify assetSyncVerify;

    @Override public String getDisplayName()
    {
        return displayName;
    }

    @Override public String getPropertyPrefix()
    {
        return propertyPrefix;
    }

    @Override public void start(LMBContext context, CMProperties properties) throws ComoException
    {
        // On a repeated start, the previous instance is stopped and waited for before it is
        // replaced.
        if (null != assetSyncVerify) {
            stop();
        }

        assetSyncVerify = new AssetSyncVerify(context);
        // Properties are applied before start so the instance runs with them.
        assetSyncVerify.setProperties(properties);
        assetSyncVerify.start();
    }

    @Override public void stop() throws ComoException
    {
        Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
        assetSyncVerify.stopVerification();

        // Polls once a second. An interrupt is only logged, so waiting continues until isRunning
        // returns false.
        while (assetSyncVerify.isRunning())
        {
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException ie)
            {
                Logger.APPLICATION.log(ie);
            }
        }

        Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
    }
}
