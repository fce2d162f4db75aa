/*
 * Background thread that repeats until stopped: it sleeps minutesToPause minutes, then, if the
 * server has a non-zero process id, opens a database connection and records a "still alive" state
 * for that process. The flags stop and active are shared with stopRunning. active marks a run in
 * progress, so stopRunning interrupts the thread only while it sleeps; otherwise it polls once a
 * second until the run ends. The connection is closed after each run.
 */
package com.drasalor.lfs3.servlet;

import com.drasalor.common.tools.registrationprocess.JdbcProcessRegistrationDataAccessor;
import com.drasalor.common.tools.registrationprocess.ProcessFieldsDescription;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;

import java.sql.Connection;
import java.util.Calendar;

public class LFSProcessRegistrator extends Thread {

  private LFSServer server = null;

  private int minutesToPause = 5;

  private volatile boolean stop = false;

  private volatile boolean active = false;

  public LFSProcessRegistrator (LFSServer server) {
    this.server = server;
  }

  /**
   * stop is set and active is read under the same lock that run uses to set active. So either the
   * thread sees stop before a run starts, or the caller sees a run in progress and does not
   * interrupt it. The caller then blocks until active is false.
   */
  public void stopRunning () {
    server.getLogger().log(3, "try to stop registrator thread");
    synchronized (this) {
      stop = true;
      if (!active) {
        interrupt();
      }
    }
    do {
      try {
        server.getLogger().log(3, "sleep a second while waiting for registrator thread to stop");
        sleep(1000);
      } catch (InterruptedException ie) {
        server.getLogger().log(3, "interrupted while waiting for registrator thread to stop");
      }
    } while (active);
    server.getLogger().log(3, "registrator thread successfully stopped");
  }

  @Override
  public void run () {
    Connection con = null;
    stop = false;
    active = false;
    while (!stop) {
      try {
        // sleep first
        try {
          // 5 * 60 * 1000L = 300000 ms; the long literal makes the product a long.
          sleep(minutesToPause*60*1000L);
        } catch (InterruptedException ie) {
          server.getLogger().log(3, "sleeping registrator has been interrupted");
        } catch (Exception e) {
          server.getLogger().log(3, "encountered exception when putting registrator thread to sleep");
          server.getLogger().log(3, e);
        }
        // after sleeping and while running the following stuff watch the "stop"
        // set active!
        synchronized (this) {
          // A stop that arrived during the sleep prevents the run from starting.
          active = !stop;
        }
        if (active) {
          server.getLogger().log(3, "registrator starts...");
          // process registration
          if (server.getProcessId() != 0) {
            // update process registration
            LFSDatabaseService dbService = server.getDBService();
            con = dbService.createConnection();
            ProcessFieldsDescription desc = new ProcessFieldsDescription();
            desc.setMessageDescription("still alive");
            ProcessRegistrationTools tools = new ProcessRegistrationTools(new JdbcProcessRegistrationDataAccessor(con));
            tools.updateProcessState(server.getProcessId(), desc);
          } else {
            server.getLogger().log(3, "update process registration: disabled");
          }
        }
      } catch (Exception e) {
        server.getLogger().log(1, "registrator run abnormally terminated by exception");
        server.getLogger().log(1, e);
      } finally {
        try {
          if (con != null) {
            con.close();
            con = null;
          }
        } catch (Exception e) {
          server.getLogger().log(3, "encountered exception when closing database connection for process registration");
          server.getLogger().log(3, e);
        }
        // The time shown is the current time plus minutesToPause, only an estimate because the
        // next sleep starts after this.
        if (!stop) {
          Calendar cal = Calendar.getInstance();
          cal.add(Calendar.MINUTE, minutesToPause);
          server.getLogger().log(3, "registrator finished, next run expected at " + cal.getTime().toString());
        }
      }
      // after the run we maybe quickly check stop and then sleep again
      active = false;
    }
  }
}
