package com.drasalor.lago.transfer.runners;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobLiveUpdater;

/**
 * Extends {@link TransferServerJobLiveUpdater} for logging job activities.
 *
 * <p/>
 * JobLogger is used by runner implementations to interact with
 * {@link JobContext} which hands out an instance of this class via
 * {@link JobContext#getLogger()}.
 *
 */
public class JobLogger extends TransferServerJobLiveUpdater {
  private Logger logger = Logger.APPLICATION;
  private String prefix;

  JobLogger(JobContext context) {
    super(context, context.getJob());
    // The prefix is fixed at construction, e.g. key 42 gives "Job ID=42: ". A later change of the
    // key is not reflected.
    prefix = "Job ID=" + context.getJob().getKey() + ": ";
  }

  /**
   * Log a message in the form 'Job ID=id: message'.
   *
   * @param line
   *          a descriptive, human readable text
   */
  public void log(String line) {
    logger.log(prefix + line);
  }

  /**
   * Log an error in the form 'Job ID=id: trace'.
   *
   * @param t
   *          exception or error
   */
  public void log(Throwable t) {
    // Only the prefix is passed as the message, so the entry reads "Job ID=42: " followed by the
    // trace.
    logger.error(prefix, t);
  }

  /**
   * Log an error in the form 'Job ID=id: message: trace'.
   *
   * @param line
   * @param t
   */
  public void log(String line, Throwable t) {
    logger.error(prefix + line, t);
  }
}
