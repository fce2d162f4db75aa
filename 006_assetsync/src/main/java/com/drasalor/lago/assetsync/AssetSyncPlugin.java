package com.drasalor.lago.assetsync;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;

/**
 * Starts and stops asset synchronization.
 * 
 */
public class AssetSyncPlugin implements ILagoMessageBusPlugin
{
	private static final String displayName = "Asset Synchronization";
	private static final String propertyPrefix = "assetsync";
    private AssetSync assetSync;

	/**
	 * Get the descriptive name of this plugin.
	 */
	public String getDisplayName() 
	{
		return displayName;
	}
	
	/**
	 * Get the prefix of property keys that relate to this plugin.
	 */
	public String getPropertyPrefix()
	{
		return propertyPrefix;
	}
	
	/**
	 * Start the plugin. A running synchronization is stopped first.
	 * 
	 * @throws ComoException if the plugin fails to start.
	 */
	public void start(LMBContext context, CMProperties props) throws ComoException 
	{
		// Stops the previous synchronization first, so the old instance has finished before the
		// new one is created and started.
		if (assetSync != null) this.stop();
		assetSync = new AssetSync(context);
		assetSync.start();
	}

	/**
	 * Stop the plugin and wait until the synchronization has finished.
	 * 
	 * @throws ComoException if the plugin fails to stop.
	 */
	public void stop() throws ComoException 
	{
		Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + this.getDisplayName());
        assetSync.stopSynchronization();
        // Polls once per second; stop returns only after isRunning reports false, so a
        // synchronization that never ends blocks this call.
        while (assetSync.isRunning()) 
        {
        	try
        	{
        		Thread.sleep(1000);
        	}
        	catch (InterruptedException ie)
        	{
        		// An interrupt is only logged, and the loop keeps waiting.
        		Logger.APPLICATION.log(ie);
        	}
        }
		Logger.SERVER.log("### LagoMessageBusPlugin " + this.getDisplayName() + " shut down");
	}
}
