/*
 * Controls one background sync worker and reports its state changes to observers. startSync
 * creates and starts an XinetSyncWorker2 only when none is held, passing this manager, an image
 * rights checker for the media manager's session and the interval. The package-private getters,
 * changeState, log and done are reachable from code in this package, such as the worker that
 * receives this manager. stopSync only signals the worker, so isWorking stays true until done
 * clears it and notifies observers. log appends lines to one text file per day in the protocol
 * folder.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.AccessSerializer;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Observable;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class XinetSyncMgr extends Observable {

  private MediaMgr mediaMgr = null;

  private String user = null;

  private XinetSyncWorker2 worker = null;

  /**
   * Cleared each time startSync creates a new worker.
   */
  private Exception fatalError = null;

  private String state = "";

  private AccessSerializer as = null;

  private String exName = null;

  /**
   * Minutes passed to each new worker; the constructor overwrites the default of 60.
   */
  private int intervalMinutes = 60;

  private File protFolder = null;

  public XinetSyncMgr(
    final MediaMgr mediaMgr,
    final String user,
    final File protFolder,
    final int intervalMinutes) {

    this.mediaMgr = mediaMgr;
    this.user = user;
    this.protFolder = protFolder;
    this.intervalMinutes = intervalMinutes;
  }

  MediaMgr getMediaMgr() {
    return this.mediaMgr;
  }

  String getUser() {
    return this.user;
  }

  File getProtFolder() {
    return this.protFolder;
  }

  public void setAccessSerializer(AccessSerializer as, String name) {
    this.as = as;
    this.exName = name;
  }

  public AccessSerializer getAccessSerializer() {
    return this.as;
  }

  public String getExecutorName() {
    return this.exName;
  }

  /**
   * Does nothing while a worker is held, so repeated calls cannot start a second worker.
   */
  public void startSync() throws ComoException {
    if (this.worker == null) {
      this.fatalError = null;
      RightsMgr rightsMgr = new RightsMgr(this.mediaMgr.getSid());
      ImageRightsChecker ir = rightsMgr.createImageRightsChecker();
      this.worker = new XinetSyncWorker2(this, ir, this.intervalMinutes);
      this.worker.start();
    }
  }

  /**
   * Only signals the worker; the reference stays until done is called.
   */
  public void stopSync() {
    if (this.worker != null) {
      this.worker.stopWorking();
    }
  }

  public boolean isWorking() {
    return this.worker != null;
  }

  /**
   * Clearing the worker lets startSync create a new one; observers are notified afterwards.
   */
  void done() {
    this.worker = null;
    setChanged();
    notifyObservers();
  }

  void changeState(final String newState) {
    this.state = newState;
    setChanged();
    notifyObservers();
  }

  public String getState() {
    return this.state;
  }

  void log(final String msg) {
    Calendar cal = Calendar.getInstance();
    int year = cal.get(Calendar.YEAR);
    int month = cal.get(Calendar.MONTH) + 1; // Jan. = 0 !
    int day = cal.get(Calendar.DAY_OF_MONTH);
    int hour = cal.get(Calendar.HOUR_OF_DAY);
    int min = cal.get(Calendar.MINUTE);
    int sec = cal.get(Calendar.SECOND);

    // Single-digit parts get a leading zero, e.g. month 3 gives 03 and hour 9 gives 09.
    final String name = "p" + year + "-" + (month < 10 ? "0" : "") + month +
        "-" + (day < 10 ? "0" : "") + day + ".txt";
    final String time = (hour < 10 ? "0" : "") + hour + ":" +
        (min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec + " ";

    final File logFile = new File(this.protFolder, name);
    try (FileWriter fw = new FileWriter(logFile, true)) {
      // An empty message writes only a line separator, without a timestamp.
      if (msg.length() > 0) {
        fw.write(time);
      }
      fw.write(msg);
      fw.write(System.getProperty("line.separator"));
    } catch (IOException ioe) {
      String message = ExceptionUtils.getStackTrace(ioe);
      Debug.println("can't write to script protocol", "APPLICATION", 1);
      Debug.println("reason: " + message, "APPLICATION", 1);
    }
  }

  /**
   * Writes the full stack trace as one timestamped message.
   */
  void log(Throwable th) {

    String message = ExceptionUtils.getStackTrace(th);
    this.log(message);

  }

}
