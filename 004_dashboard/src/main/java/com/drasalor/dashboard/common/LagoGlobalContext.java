/*
 * Holds per-thread state (cursor factory, master data accessor, session, configs, password crypt
 * and available applications) in inheritable thread locals behind static getters. Values are put
 * in through package-private setters, which code in other packages reaches through
 * LagoGlobalContextSetter, and unload clears them all. Many getters, such as user, password,
 * rights checker, time zone, temp dir, LFS client, project type and master accessor, read through
 * the current session. They therefore need a session set on this thread or on a parent thread
 * before a child thread was created.
 */
package com.drasalor.dashboard.common;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.dashboard.configuration.configs.ConfigDatabase;
import com.drasalor.dashboard.configuration.configs.ConfigDev;
import com.drasalor.dashboard.configuration.configs.ConfigSystem;
import com.drasalor.dashboard.security.session.Session;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This is a static context to provide some important objects troughout the whole threaded application.
 * 
 */
@SuppressWarnings("JdkObsolete")
public class LagoGlobalContext {

  /**
   * InheritableThreadLocal gives each thread created afterwards the parent's value at creation
   * time, as the same object reference. Later set or remove calls on either thread do not change
   * the other's slot.
   */
  private final static ThreadLocal<CMDataSourceAwareCursorFactory> cursorFactory = new InheritableThreadLocal<>();
  private final static ThreadLocal<IMasterDataAccessor> masterDataAccessor = new InheritableThreadLocal<>();
  private final static ThreadLocal<Session> session = new InheritableThreadLocal<>();
  private final static ThreadLocal<ConfigDev> configDev = new InheritableThreadLocal<>();
  private final static ThreadLocal<PwCrypt> pwCrypt = new InheritableThreadLocal<>();
  private final static ThreadLocal<ConfigSystem> configSystem = new InheritableThreadLocal<>();
  private final static ThreadLocal<ConfigDatabase> configDatabase = new InheritableThreadLocal<>();
  private static final ThreadLocal<List<ApplicationEnum>> availableApplications = new InheritableThreadLocal<>();


  /** hidden constructor */
  private LagoGlobalContext () {

    // no instances of this class are allowed
  }

  /**
   * Unloads the lago global context (removes the thread locals to avoid "memory leaks").
   */
  public static void unload () {

    // Every slot is removed because a pooled thread otherwise keeps the previous session and
    // config for the next task it runs.
    cursorFactory.remove();
    masterDataAccessor.remove();
    session.remove();
    configDev.remove();
    pwCrypt.remove();
    configSystem.remove();
    configDatabase.remove();
    availableApplications.remove();
  }

  public static CMDataSourceAwareCursorFactory getCursorFactory () {

    return cursorFactory.get();
  }

  public static IMasterDataAccessor getMasterDataAccessor () {

    return masterDataAccessor.get();
  }

  /**
   * Delegates to the session, so with no session set this throws NullPointerException; the other
   * session-backed getters below behave the same way.
   */
  public static IMasterAccessor getMasterAccessor () {

    return getSession().getMasterAccessor();
  }

  public static Session getSession () {

    return session.get();
  }

  public static ConfigDev getConfigDev () {

    return configDev.get();
  }
  
  public static ConfigSystem getConfigSystem () {
    
    return configSystem.get();
  }

  public static ConfigDatabase getConfigDatabase () {

    return configDatabase.get();
  }

  public static KtyKeyObj getProjectType () {

    return getSession().getProjectType();
  }

  /**
   * Falls back to Locale.ENGLISH when there is no session or the session has no locale. Unlike the
   * other session getters, this one never fails when the session is missing.
   */
  public static Locale getLocale () {

    Locale locale = null;

    Session session = getSession();

    if (session != null) {
      locale = session.getLocale();
    }

    if (locale == null) {
      locale = Locale.ENGLISH;
    }

    return locale;
  }

  public static BnuKeyObj getUser () {

    return getSession().getUser();
  }

  public static String getPassword () {

    return getSession().getPassword();
  }

  public static RightsChecker getRightsChecker () {

    return getSession().getRightsChecker();
  }

  public static String getSessionUID () {

    return getSession().getId();
  }

  public static String getUserTempFilesDir () {

    return getSession().getTempFilesDirectory();
  }

  public static LFSClient getLFSClient () {

    return getSession().getLfsClient();
  }

  /**
   * Resolves through getLocale, so it still works without a session, using the English resources.
   */
  public static ResourceMgr getResourceMgr () {

    return ResourceMgr.getInstance(getLocale());
  }

  public static TimeZone getTimeZone () {

    return getSession().getTimeZone();
  }

  public static PwCrypt getPwCrypt () {

    return pwCrypt.get();
  }

  /**
   * The setters are package-private, so code outside this package has to go through
   * LagoGlobalContextSetter.
   */
  static void setCursorFactory (final CMDataSourceAwareCursorFactory cursorFactory) {

    LagoGlobalContext.cursorFactory.set(cursorFactory);
  }

  static void setMasterDataAccessor (final IMasterDataAccessor masterDataAccessor) {

    LagoGlobalContext.masterDataAccessor.set(masterDataAccessor);
  }

  static void setSession (final Session session) {

    LagoGlobalContext.session.set(session);
  }

  static void setConfigDev (final ConfigDev configDev) {

    LagoGlobalContext.configDev.set(configDev);
  }

  static void setConfigSystem (final ConfigSystem cfgSystem) {

    LagoGlobalContext.configSystem.set(cfgSystem);
  }

  static void setConfigDatabase (final ConfigDatabase configDatabase) {

    LagoGlobalContext.configDatabase.set(configDatabase);
  }

  static void setPwCrypt (final PwCrypt pwCrypt) {

    LagoGlobalContext.pwCrypt.set(pwCrypt);
  }

  /**
   * Returns the stored list itself, or null if it was never set on this thread or an ancestor.
   */
  public static List<ApplicationEnum> getAvailableApplications () {
    return availableApplications.get();
  }

  static void setAvailableApplications (final List<ApplicationEnum> applications) {
    availableApplications.set(applications);
  }
}
