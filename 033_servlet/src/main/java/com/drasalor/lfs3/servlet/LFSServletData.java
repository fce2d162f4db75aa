/*
 * Carries one servlet's settings: keys, URLs, name, debug and log settings, processor counts,
 * timing values and credentials. The constructor stores every value as given, except the job
 * processor count, which is raised to at least 1. Only the maintenance password, servlet user and
 * servlet password have setters, so they can be replaced after construction while the rest stays
 * fixed.
 */
package com.drasalor.lfs3.servlet;

public class LFSServletData {

  private int key;

  private int dispatcherKey;

  private String url;

  private String linkUrl;

  private String name;

  private String debugSettings;

  private int logLevel;

  /**
   * Stored unchanged, so unlike the job processor count it may be 0 or negative.
   */
  private int noOfReqProcs;

  private int noOfJobProcs;

  private int blockingTolerance;

  private int sleepTime;

  private int tryCount;

  private int copyLifetime;

  private String maintenancePassword;
  private String servletUser;
  private String servletPassword;

  private int keepConAlive;

  private int logLifetime;

  private int jobFileFetchTimeout;

  /**
   * The parameters are positional and many share a type, so swapped int or String arguments still
   * compile. The order url, linkUrl, name must be kept by callers even though the fields are
   * assigned in a different order.
   */
  public LFSServletData (int key,
                   int dispatcherKey,
                   String url,
                   String linkUrl,
                   String name,
                   String debugSettings,
                   int logLevel,
                   int noOfReqProcs,
                   int noOfJobProcs,
                   int blockingTolerance,
                   int sleepTime,
                   int tryCount,
                   int copyLifetime,
                   String maintenancePassword,
                   String servletUser,
                   String servletPassword,
                   int keepConAlive,
                   int logLifetime,
                   int jobFileFetchTimeout) {
    this.key = key;
    this.dispatcherKey = dispatcherKey;
    this.name = name;
    this.url = url;
    this.linkUrl = linkUrl;
    this.debugSettings = debugSettings;
    this.logLevel = logLevel;
    this.noOfReqProcs = noOfReqProcs;
    // Ensures at least one job processor: 0 or -2 become 1, while 4 stays 4.
    this.noOfJobProcs = Math.max(noOfJobProcs, 1);
    this.blockingTolerance = blockingTolerance;
    this.sleepTime = sleepTime;
    this.tryCount = tryCount;
    this.copyLifetime = copyLifetime;
    this.maintenancePassword = maintenancePassword;
    this.servletUser = servletUser;
    this.servletPassword = servletPassword;
    this.keepConAlive = keepConAlive;
    this.logLifetime = logLifetime;
    this.jobFileFetchTimeout = jobFileFetchTimeout;
  }

  public int getBlockingTolerance () {
    return this.blockingTolerance;
  }

  public int getCopyLifetime () {
    return this.copyLifetime;
  }

  public String getDebugSettings () {
    return this.debugSettings;
  }

  public int getKey () {
    return this.key;
  }

  public int getDispatcherKey () {
    return this.dispatcherKey;
  }

  public String getName () {
    return this.name;
  }

  public String getUrl () {
    return this.url;
  }
  
  public String getLinkUrl () {
    return this.linkUrl;
  }

  public int getLogLevel () {
    return this.logLevel;
  }

  public String getMaintenancePassword () {
      return maintenancePassword;
    }

  /**
   * One of the three setters; callers can replace these credentials after construction.
   */
  public void setMaintenancePassword(String password) {
    maintenancePassword = password;
  }

  public int getNoOfReqProcs () {
    return this.noOfReqProcs;
  }

  /**
   * Returns the value raised to at least 1 by the constructor, not necessarily the number passed
   * in.
   */
  public int getNoOfJobProcessors () {
    return this.noOfJobProcs;
  }

  public String getServletPassword () {
    return this.servletPassword;
  }

  public void setServletPassword (String password) {
    this.servletPassword = password;
  }

  public String getServletUser () {
    return this.servletUser;
  }

  public void setServletUser (String user) {
    this.servletUser = user;
  }

  public int getSleepTime () {
    return this.sleepTime;
  }

  public int getTryCount () {
    return this.tryCount;
  }

  public int getKeepConAlive () {
    return this.keepConAlive;
  }

  public int getLogLifetime () {
    return logLifetime;
  }

  public int getJobFileFetchTimeout () {
    return jobFileFetchTimeout;
  }
}
