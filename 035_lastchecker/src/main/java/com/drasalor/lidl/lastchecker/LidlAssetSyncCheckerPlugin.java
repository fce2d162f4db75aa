/*
 * Connects the checker thread to the message bus plugin lifecycle. start builds a new checker from
 * the context and properties, stopping any existing one first, then starts its thread. stop
 * signals the checker and waits, polling once per second, until it reports that it is no longer
 * running.
 */
package com.drasalor.lidl.lastchecker;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;

public class LidlAssetSyncCheckerPlugin implements ILagoMessageBusPlugin
{
   private static final String displayName = "Acme Asset Synchronization Checker";
   private static final String propertyPrefix = "lastChecker";
   private LidlAssetSyncChecker checker;
   
   @Override
   public String getDisplayName()
   {
      return displayName;
   }
   
   @Override
   public String getPropertyPrefix()
   {
      return propertyPrefix;
   }
   
   @Override
   public void start(LMBContext context, CMProperties properties) throws ComoException
   {
      // Restarting first shuts down the previous checker, so two checkers never run at the same
      // time from one plugin.
      if (this.checker != null)
      {
         stop();
      }
      checker = new LidlAssetSyncChecker(context);
      // read properties
      checker.setProperties(properties);
      // start checker thread
      checker.start();
   }

   @Override
   public void stop() throws ComoException
   {
      Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
      // The wait ends as soon as isRunning is false. An interrupt during the wait is logged and
      // polling continues.
      if (this.checker != null)
      {
         // notify checker to stop
         this.checker.stopReporting();
         // wait until checker is really stopped
         while (this.checker.isRunning())
         {
            try
            {
               Thread.sleep(1000);
            }
            catch (InterruptedException ie)
            {
               Logger.APPLICATION.log(ie);
            }
         }
      }
      Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
   }
}
