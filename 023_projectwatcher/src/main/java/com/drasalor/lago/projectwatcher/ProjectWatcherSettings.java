/*
 * Plain holder for one set of watcher options, filled by the plugin once for all clusters and once
 * for each named cluster.
 */
package com.drasalor.lago.projectwatcher;

public class ProjectWatcherSettings {
  private String  validToFieldName;
  /**
   * Both offsets are days added to the validity end date before a project is due; 0 makes it due
   * the day after that date, and negative values make it due earlier.
   */
  private int     setDoneOffset;
  private int     setClosedOffset;
  private boolean deleteClosedJobs;

  public String getValidToFieldName() {
    return validToFieldName;
  }

  public void setValidToFieldName(String validToFieldName) {
    this.validToFieldName = validToFieldName;
  }

  public int getSetDoneOffset() {
    return setDoneOffset;
  }

  public void setSetDoneOffset(int setDoneOffset) {
    this.setDoneOffset = setDoneOffset;
  }

  public int getSetClosedOffset() {
    return setClosedOffset;
  }

  public void setSetClosedOffset(int setClosedOffset) {
    this.setClosedOffset = setClosedOffset;
  }

  public boolean isDeleteClosedJobs() {
    return deleteClosedJobs;
  }

  public void setDeleteClosedJobs(boolean deleteClosedJobs) {
    this.deleteClosedJobs = deleteClosedJobs;
  }
}
