/*
 * Registers a running module as a process in the registration store, refreshes that entry over
 * time and removes it again at logout. register must run first, since it stores the processId that
 * update, updateWithStatusChange and unregister pass on, and each call builds fresh
 * ProcessRegistrationTools over the session's cursor factory. Both update methods share
 * lastUpdated as a throttle. Each of the four methods catches any exception and only logs it, so
 * callers never see a failure.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.CMVersion;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.registrationprocess.ProcessFieldsDescription;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationFlagsEnum;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.processregistration.LFCProcessRegistrationDataAccessor;

import java.net.InetAddress;
import java.util.Date;

public class AssetServerProcessRegistrator {

   private ApplicationId moduleId;

   private String sid;

   private int processId;

   private String taskName;

   /**
    * Minimum gap in minutes between two updates; times 1000 * 60, the value 5 gives 300000 ms.
    */
   private final static long intervalMin = 5;

   /**
    * Epoch milliseconds of the last successful register, update or unregister. It stays 0 until
    * one of them succeeds, so until then the first update call passes the throttle at once.
    */
   private long lastUpdated;


   /**
    * Uses the module's own name as the task name.
    */
   public AssetServerProcessRegistrator(final ApplicationId moduleId, String sid) {
      this.moduleId = moduleId;
      this.taskName = moduleId.getName();
      this.sid = sid;
   }


   public AssetServerProcessRegistrator(final ApplicationId moduleId, String taskName, String sid) {
      // Only this constructor checks taskName with SafeGuard.notEmptyString before storing it.
      SafeGuard.notEmptyString(taskName);
      this.moduleId = moduleId;
      this.taskName = taskName;
      this.sid = sid;

   }


   public void register() {
      try {
         ProcessFieldsDescription desc = new ProcessFieldsDescription();
         desc.setMessageDescription("Login");
         final ProcessRegistrationTools tools = new ProcessRegistrationTools(
                 new LFCProcessRegistrationDataAccessor(DataSourceAccessHandler.getCursorFactory(this.sid)));
         processId = tools.registerProcess(moduleId,
                 CMVersion.getAppVersion().major + "." + CMVersion.getAppVersion().minor + "." + CMVersion.getAppVersion().build
                 + "." + CMVersion.getAppVersion().release, CMVersion.getBuildId(), moduleId.getName(),
                 taskName, ProcessRegistrationTools.getServiceURL(InetAddress.getLocalHost()), desc);
         lastUpdated = new Date().getTime();
      } catch (Exception e) {
         Logger.APPLICATION.log("Could not register process:");
         Logger.APPLICATION.log(e);
      }
   }


   public void update() {
      // Acts only when more than intervalMin minutes have passed: with lastUpdated at 10000 ms,
      // calls up to 310000 ms do nothing.
      if (new Date().getTime() > lastUpdated + 1000 * 60 * intervalMin)
         try {
            ProcessFieldsDescription desc = new ProcessFieldsDescription();
            desc.setMessageDescription("Update");
            final ProcessRegistrationTools tools = new ProcessRegistrationTools(
                    new LFCProcessRegistrationDataAccessor(DataSourceAccessHandler.getCursorFactory(this.sid)));
            tools.updateProcessState(processId, desc);
            lastUpdated = new Date().getTime();
         } catch (Exception e) {
            Logger.APPLICATION.log("Could not update process registration:");
            Logger.APPLICATION.log(e);
         }

   }


   public void updateWithStatusChange(ProcessRegistrationFlagsEnum status, String message, String userField2,
           String userField3) {
      // Same throttle as update, so a status change that arrives within the window is neither sent
      // nor logged.
      if (new Date().getTime() > lastUpdated + 1000 * 60 * intervalMin)
         try {
            ProcessFieldsDescription desc = new ProcessFieldsDescription();
            desc.setMessageDescription(message);
            desc.setStringUserField2(userField2);
            desc.setStringUserField3(userField3);

            final ProcessRegistrationTools tools = new ProcessRegistrationTools(
                    new LFCProcessRegistrationDataAccessor(DataSourceAccessHandler.getCursorFactory(this.sid)));
            tools.updateProcessStateWithStatusChange(processId, desc, status);
            lastUpdated = new Date().getTime();
         } catch (Exception e) {
            Logger.APPLICATION.log("Could not update process registration:");
            Logger.APPLICATION.log(e);
         }

   }


   public void unregister() {
      try {
         ProcessFieldsDescription desc = new ProcessFieldsDescription();
         desc.setMessageDescription("Logout");
         final ProcessRegistrationTools tools = new ProcessRegistrationTools(
                 new LFCProcessRegistrationDataAccessor(DataSourceAccessHandler.getCursorFactory(this.sid)));
         tools.unregisterProcess(processId, desc);
         // Stamping the time here also makes update calls in the next five minutes do nothing.
         lastUpdated = new Date().getTime();
      } catch (Exception e) {
         Logger.APPLICATION.log("Could not unregister process:");
         Logger.APPLICATION.log(e);
      }
   }

}
