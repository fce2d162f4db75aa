/*
 * Gives code outside the package a public way to fill the thread-local LagoGlobalContext. Each
 * method passes its argument straight to the matching package-private setter and only affects the
 * calling thread and threads it starts later. There is no removal here; LagoGlobalContext.unload
 * clears the values.
 */
package com.drasalor.dashboard.common;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.dashboard.configuration.configs.ConfigDatabase;
import com.drasalor.dashboard.configuration.configs.ConfigDev;
import com.drasalor.dashboard.configuration.configs.ConfigSystem;
import com.drasalor.dashboard.security.session.Session;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;

import java.util.List;

public class LagoGlobalContextSetter {
  
  /** hidden constructor */
  private LagoGlobalContextSetter () {
    
    // only static methods allowed
  }

  public static void setCursorFactory (final CMDataSourceAwareCursorFactory cursorFactory) {

    LagoGlobalContext.setCursorFactory(cursorFactory);
  }

  public static void setMasterDataAccessor (final IMasterDataAccessor masterDataAccessor) {

    LagoGlobalContext.setMasterDataAccessor(masterDataAccessor);
  }

  /**
   * Setting the session makes the session-backed getters of LagoGlobalContext, such as getUser,
   * getPassword and getRightsChecker, usable on this thread.
   */
  public static void setSession (final Session session) {

    LagoGlobalContext.setSession(session);
  }

  public static void setConfigDev (final ConfigDev configDev) {

    LagoGlobalContext.setConfigDev(configDev);
  }

  public static void setConfigSystem (final ConfigSystem configSystem) {

    LagoGlobalContext.setConfigSystem(configSystem);
  }
  
  public static void setConfigDatabase (final ConfigDatabase configDatabase) {

    LagoGlobalContext.setConfigDatabase(configDatabase);
  }

  public static void setPwCrypt (final PwCrypt pwCrypt) {

    LagoGlobalContext.setPwCrypt(pwCrypt);
  }

  /**
   * The list reference is stored as given, so later changes the caller makes to it are visible to
   * readers of the context.
   */
  public static void setAvailableApplications (final List<ApplicationEnum> applications) {
    LagoGlobalContext.setAvailableApplications(applications);
  }
}
