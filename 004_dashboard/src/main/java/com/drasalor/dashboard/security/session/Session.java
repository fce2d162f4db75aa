/*
 * Holds the state of one logged-in user. The id, user and creation time are fixed at construction,
 * and the other fields are filled in later through setters. Sessions creates the instances and
 * calls cleanup when it drops one; cleanup deletes the temp files directory and releases the
 * client references. The web services session id is fetched on its first request and then kept for
 * the life of the object.
 */
package com.drasalor.dashboard.security.session;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.dashboard.cleanup.CleanupTools;
import com.drasalor.dashboard.common.ApplicationEnum;
import com.drasalor.dashboard.common.tools.ConnectionTools;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Session {
  private final String id;
  private final BnuKeyObj user;
  private final long creationTime;
  private String password;
  /**
   * Stays 0 until setLastAccessTime is called. Sessions.cleanup compares it with the current epoch
   * milliseconds, so a session never touched counts as expired at the next sweep.
   */
  private long lastAccessTime;

  private KtyKeyObj projectType;

  private String tempFilesDirectory;
  private RightsChecker rightsChecker;
  private LFSClient lfsClient;
  private IMasterAccessor masterAccessor;

  private List<ApplicationEnum> availableApplications;

  private String webServicesSid;

  private Locale locale;
  private TimeZone timeZone;

  /**
   * Package-private, so instances are made within this package, as Sessions.createSession does;
   * creationTime is the epoch milliseconds at that moment.
   */
  Session(final String id, final BnuKeyObj user) {
    this.id = id;
    this.user = user;
    this.creationTime = Instant.now().toEpochMilli();
  }

  /**
   * Only the three client references are nulled, so their getters return null afterwards, while
   * user, password and the cached web services id remain.
   */
  public void cleanup() {
    CleanupTools.cleanupTempFilesDirectory(this.tempFilesDirectory);
    this.lfsClient = null;
    this.masterAccessor = null;
    this.rightsChecker = null;
  }

  public String getWebServicesSessionId() throws ComoException {
    // The first call asks ConnectionTools for an id and later calls return the cached one. If that
    // call throws, the field stays null and the next call tries again.
    if (this.webServicesSid == null) {
      this.webServicesSid = ConnectionTools.getWebServicesSid();
    }
    return this.webServicesSid;
  }

  public long getLastAccessTime() {
    return lastAccessTime;
  }

  public void setLastAccessTime(long lastAccessTime) {
    this.lastAccessTime = lastAccessTime;
  }

  public String getId() {
    return id;
  }

  public long getCreationTime() {
    return creationTime;
  }

  public Locale getLocale() {
    return locale;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  public KtyKeyObj getProjectType() {
    return projectType;
  }

  public void setProjectType(KtyKeyObj projectType) {
    this.projectType = projectType;
  }

  public BnuKeyObj getUser() {
    return user;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getTempFilesDirectory() {
    return tempFilesDirectory;
  }

  public void setTempFilesDirectory(String tempFilesDirectory) {
    this.tempFilesDirectory = tempFilesDirectory;
  }

  public RightsChecker getRightsChecker() {
    return rightsChecker;
  }

  public void setRightsChecker(RightsChecker rightsChecker) {
    this.rightsChecker = rightsChecker;
  }

  public LFSClient getLfsClient() {
    return lfsClient;
  }

  public void setLfsClient(LFSClient lfsClient) {
    this.lfsClient = lfsClient;
  }

  public TimeZone getTimeZone() {
    return timeZone;
  }

  public void setTimeZone(TimeZone timeZone) {
    this.timeZone = timeZone;
  }

  public IMasterAccessor getMasterAccessor() {
    return masterAccessor;
  }

  public void setMasterAccessor(IMasterAccessor masterAccessor) {
    this.masterAccessor = masterAccessor;
  }

  public List<ApplicationEnum> getAvailableApplications() {
    return availableApplications;
  }

  public void setAvailableApplications(List<ApplicationEnum> availableApplications) {
    this.availableApplications = availableApplications;
  }
}
