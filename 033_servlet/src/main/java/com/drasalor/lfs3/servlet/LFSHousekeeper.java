package com.drasalor.lfs3.servlet;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Takes care of regular cleanup work
 *
 * the housekeeper will do the following operations:
 * <ol>
 * <li>unlock request processors that have been blocked for too long</li>
 * <li>report <b>incorrectly mastered files</b> (a summary will be logged)</li>
 * <li>remove <b>old file copies</b> if a copy lifetime is configured</li>
 * <li>cleanup <b>logfiles</b> - remove some old logfiles from debug folder</li>
 * <li>cleanup <b>outdated temporary files</b> (*.t and *.tmp) in the LFS directories</li> 
 * </ol>
 * 
 */
public class LFSHousekeeper extends Thread {

  /** reference to LFSServer instance */
  private LFSServer server = null;

  /** the time to pause in minutes */
  private int minutesToPause = 15;	// the houskeeper runs every X minutes

  /**
   * active is true only while a housekeeping pass runs; stopRunning polls it.
   */
  private boolean active = false; 		// the houskeeper is currently active
  private boolean stop = false;			// the housekeeper should terminate

  private LFSDirectoryIterator dirIterator = null;

  /**
   * creates the housekeeper
   */
  public LFSHousekeeper(LFSServer server, int housekeepingInterval) {
    this.server = server;
    this.active = false;

    this.minutesToPause = housekeepingInterval;
  }

  /**
   * return active status
   */
  public boolean isActive() {
    return active;
  }

  /**
   * stop housekeeper task safely
   */
  public void stopRunning() {
    server.getLogger().log(3, "try to stop housekeeper thread");
    stop = true;

    // Interrupt only while idle, i.e. sleeping between runs. A running pass checks stop between
    // its steps and ends by itself.
    if (!active) {
      interrupt();
    }

    // wait while housekeeper is active
    do {
      try {
        server.getLogger().log(3, "sleep a second while waiting for housekeeper thread to stop");
        Thread.sleep(1000);
      }
      catch (InterruptedException ie) {
        server.getLogger().log(3, "interrupted while waiting for housekeeper thread to stop");
      }
    }
    while (active);
    server.getLogger().log(3, "housekeeper thread successfully stopped");
  }

  /**
   * code to be executed in the housekeeper thread context
   */
  public void run() {
    Connection con = null;
    this.stop = false;
    this.active = false;
    
    while(!stop) {
      try {
        try {
          // Minutes to milliseconds as long, e.g. 15 gives 900000 ms. An interrupt wakes the
          // thread early.
          Thread.sleep(minutesToPause * 60000L);
        }	catch (InterruptedException ie) {
          server.getLogger().log(3, "sleeping housekeeper has been interrupted");
        }	catch (Exception e) {
          server.getLogger().log(3, "encountered exception when putting housekeeper thread to sleep");
          server.getLogger().log(3, e);
        }

        // Checking stop again after sleeping lets an interrupt from stopRunning end the thread
        // without starting a run.
        if(!stop) {
          this.active = true;
          server.getLogger().log(1, "housekeeping starts...");
          
          // Proc's OK?
          Vector<LFSRequestProcessor> reqProcs = server.getRequestProcessors();
          for(int nProc = 0; !stop && nProc < reqProcs.size(); nProc++) {
            LFSRequestProcessor proc = reqProcs.elementAt(nProc);
            // missedSince is compared in milliseconds; the tolerance is in minutes, e.g. 5 gives
            // 300000 ms.
            if(proc.missedSince() > server.getBlockingTolerance() * 60000) {
              server.getLogger().log(3, "housekeeping: unlock proc# "+nProc);
              proc.closeConnection(false);	// Free connection
              proc.unlock();	// Unlock processor
              server.getLogger().log(2, "processor "+nProc+" unlocked");
            }
            else {
              proc.closeConnection(true);	// Healthy -> Only close unused connection
            }
          }
          
          LFSDatabaseService dbService = server.getDBService();
          con = dbService.createConnection();

          java.util.Vector<int[]> files = null;

          // Detect and report incorrectly mastered files
          server.getLogger().log(3, "housekeeping: detect and report incorrectly mastered files...");
          // Each entry holds the type key in ar[0] and, if its length is 2, the id in ar[1].
          files = server.getDBService().getIncorrectlyMasteredFiles(con);

          if (files.size() > 0) {
            server.getLogger().log(1, "");
            server.getLogger().log(1, "Error detected: incorrectly mastered files have been found");

            for (int i = 0; i < files.size(); i++) {
              int[] ar = files.elementAt(i);
              if (ar == null || ar.length <= 0) {
                server.getLogger().log(1, "file element at " + i + " is empty.");
                continue;
              }

              LFSTypeData typeData = (LFSTypeData)server.getTypes().get(ar[0]);
              String typeName = typeData != null ? typeData.getName() : "is missing";
              // Any length other than 2 is reported as a missing id.
              String typeId = ar.length == 2 ? "" + ar[1] : "is missing";
              server.getLogger().log(1, "type: " + typeName + ", id: " + typeId);
            }
            server.getLogger().log(1, "");
          }
  
          // Clean up old file copies (only if a copy lifetime is configured)
          server.getLogger().log(3, "housekeeping: remove old file copies...");
          if (server.getCopyLifetime() > 0) {
            java.util.Vector<File> oldFiles = server.getDBService().getOldFileCopies(con);
  
            for (int i = 0; !stop && i < oldFiles.size(); i++) {
              // delete file (if lockable)
              File file = oldFiles.get(i);
              String type = LFSServer.getTypeFromFilename(file.getName());
              int id = LFSServer.getIdFromFilename(file.getName());
              int version = LFSServer.getVersionFromFilename(file.getName());
              int masterServletKey = server.getDBService().getFileMaster(type, id, con);
              // A copy is removed only when the database names a master (key > 0); otherwise the
              // file is kept.
              if (masterServletKey > 0) {
                // Master is known - remove the copy
                LFSLock lock = server.getLockMgr().acquireLock(file.getName(), true);
                if (lock != null) {
                  try {
                    // The database row is deleted in a transaction that commits only if the file
                    // deletion succeeds and is rolled back otherwise, so database and disk stay in
                    // step.
                    con.setAutoCommit(false);
                    server.getDBService().delFile(type, id, version, con);
                    if (file.delete()) {
                      con.commit();
                      server.getLogger().log(3, "housekeeping: deleted old file copy " + file.getAbsolutePath());
                    }	else {
                      con.rollback();
                      server.getLogger().log(3, "housekeeping: failed to delete old file copy " + file.getAbsolutePath());
                    }
                  }	catch (SQLException e) {
                    server.getLogger().log(1, "housekeeping encountered exception when deleting DB entry for old file copy");
                    server.getLogger().log(1, e);
                    try {
                      con.rollback();
                    }	catch (Exception eAll) {
                      server.getLogger().log(1, "housekeeping encountered exception when rolling back after catching exception");
                      server.getLogger().log(1, eAll);
                    }
                  }	finally {
                    // Restore autocommit because the same connection is used by the later steps of
                    // this run.
                    con.setAutoCommit(true);
                  }
                }	else {
                  server.getLogger().log(3, "housekeeping: failed to acquire lock for old file copy " + file.getAbsolutePath());
                }
                server.getLockMgr().releaseLock(lock);
              }	else {
                server.getLogger().log(1, "housekeeping could not determine master of old file copy, file copy NOT removed");
              }
            }
          }
  
          // Remove old log files (older than X days)
          server.getLogger().log(3, "housekeeping: remove old log files...");
          Date now = new Date();
          int logLifetime = server.getLogLifetime();
          // Days to milliseconds with long factors, e.g. 7 days gives 604800000 ms. A lifetime of
          // 0 or less disables log deletion.
          long logLifeTimeMsec = 1000l * 60l * 60l * 24l * logLifetime;
          File logFolder = new File(server.getDebugSettings());
          String currentLogFile = server.getLogger().getOutputChannel();
          File[] logFiles = logFolder.listFiles();
          if (logFiles != null && logLifeTimeMsec > 0) {
            for(int i = 0; i < logFiles.length; i++) {
              // A file name must match the 'LagoFS.<4-digit year>-<2-digit month>-<2-digit day>.log' 
              if (Pattern.matches("LagoFS.\\d\\d\\d\\d-\\d\\d-\\d\\d\\.log", logFiles[i].getName())) {
                // Check if the file is already older than the predefined value and not currently in use.
                if(
                    (now.getTime() - logLifeTimeMsec) > logFiles[i].lastModified()
                  && !currentLogFile.endsWith(logFiles[i].getName())
                ) {
                  // Only matching files older than the lifetime are deleted, and never the log
                  // file currently being written.
                  if(!logFiles[i].delete()) {
                    server.getLogger().log(2, "can't delete old logfile " + logFiles[i].getAbsolutePath());
                  }
                  else {
                    server.getLogger().log(2, "old logfile " + logFiles[i].getAbsolutePath() + " deleted");
                  }
                }
              }
            }
          }
  
          // (Temp-files cleanup)
          server.getLogger().log(3, "housekeeping: remove outdated temporary files (*.tmp and *.t) ...");
          // The iterator is kept across runs, so each run continues where the previous one stopped
          // and the whole tree is covered in chunks.
          if (dirIterator == null) {
            dirIterator = new LFSDirectoryIterator(server);
          }
          File f;
          now = new Date();
          // Only directories that exist count toward the limit of 100 per run; missing ones are
          // skipped free of charge.
          final int dirsPerRun = 100; 
          int dirsTested = 0;
          // When the tree has fewer than 100 existing directories, seeing the first directory
          // again ends the run instead of scanning it twice.
          File firstVisited = null;
          while (dirsTested < dirsPerRun) {
            if (dirIterator.hasNext()) {
              f = dirIterator.next();

              // Stop when the first directory of this run is visited again
              if (firstVisited == null) {
                firstVisited = f;
              }
              else if (f.equals(firstVisited)) {
                // Well, stop
                break;
              }

              if (f.exists()) {
                // Test this directory
                dirsTested++;

                server.getLogger().log(3, "test " + f.getAbsolutePath() + " for outdated temporary files");
                File[] filesInDir = f.listFiles();
                for (File file: filesInDir) {
                  if (file.getName().endsWith(".t") || file.getName().endsWith(".tmp")) {
                    // Delete if older than 24 hours
                    long mod = file.lastModified();

                    // Whole hours by integer division, so a file must be at least 25 hours old: 24
                    // h 59 min gives 24 and is kept.
                    if (((now.getTime() - mod)/1000/60/60) > 24) {
                	  if(file.delete()) {
                        server.getLogger().log(3, "outdated temporary file " + file.getAbsolutePath() + " deleted");
                	  }
                	  else {
                        server.getLogger().log(3, "could not delete outdated temporary file " + file.getAbsolutePath());
                	  }
                    }
                  }
                }
              }
            }
            else {
              // Start again from the beginning; if the new iterator
              // has no directories at all, end this run
              dirIterator = new LFSDirectoryIterator(server);
              // A fresh iterator without any directories forces the loop to end.
              if (!dirIterator.hasNext()) {
                dirsTested = dirsPerRun;
              }
            }
          }
        }	// (if stop condition is not met then run tasks)
      }	catch(Exception e) {
        // An exception ends only the current run; the thread sleeps and tries again.
        server.getLogger().log(1, "housekeeping run abnormally terminated by exception");
        server.getLogger().log(1, e);
      }	finally {
        try {
          if(con != null) {
            // The connection is closed after every run; the next run creates a new one.
            con.close();
            con = null;
          }
        }	catch(Exception e) {
          server.getLogger().log(3, "encountered exception when closing database connection");
          server.getLogger().log(3, e);
        }

        if (!stop) {
          Calendar cal = Calendar.getInstance();
          cal.add(Calendar.MINUTE, this.minutesToPause);
          server.getLogger().log(1, "housekeeping finished, next run expected at " + cal.getTime().toString());
        }
      }
      // Cleared only after the connection is closed, so stopRunning returns after cleanup has
      // finished.
      this.active = false;
    }	// while(!stop)
  }
}
