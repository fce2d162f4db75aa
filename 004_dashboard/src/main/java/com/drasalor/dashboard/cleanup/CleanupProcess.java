/*
 * Runs a Spring-scheduled cleanup pass at a fixed rate that calls the shared Sessions instance's
 * cleanup, logging start, finish and any failure.
 */
package com.drasalor.dashboard.cleanup;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.dashboard.security.session.Sessions;

import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class CleanupProcess {
  
  /** cleanup interval in minutes */
  private static final int CLEANUP_INTERVAL = 5;
  
  /**
   * fixedRate measures each period from the start of the previous run, not from its end.
   */
  @Scheduled(fixedRate = CLEANUP_INTERVAL * 60 * 1000) // every 300000ms (5 minutes) cleanup old stuff
  public void cleanup () {
    
    // Any exception is caught here and logged as an error, so a failing pass is recorded in the
    // application log.
    try {
      Logger.APPLICATION.trace("Cleanup (started)");
      Sessions.getInstance().cleanup();
      Logger.APPLICATION.trace("Cleanup (finished)");
    }
    catch (Exception e) {
      Logger.APPLICATION.error("Cleanup failed", e);
    }
  }

}
