/*
 * Wraps the application logger so every link generator message carries the "LinkGenerator: "
 * prefix, with variants that also add a StopWatch's elapsed time.
 */
package com.drasalor.lago.lfc.link.generator;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StopWatch;

/**
 * Logging functionality
 */
class LinkGeneratorLogging {
  private static final Logger logger = Logger.APPLICATION;
  private static final String prefix = "LinkGenerator: ";


  private LinkGeneratorLogging() {}


  static void info(String msg) {
    logger.info(prefix + msg);
  }

  static void error(String msg) {
    logger.error(prefix + msg);
  }


  static void info(String msg, StopWatch stopWatch) {
    String logStr = logString(msg, stopWatch);
    logger.info(logStr);
  }

  static void trace(String msg) {
    logger.trace(prefix + msg);
  }

  static void trace(String msg, StopWatch stopWatch) {
    String logStr = logString(msg, stopWatch);
    logger.trace(logStr);
  }

  /**
   * The prefix already ends in a space, so 12 ms and "Created 3 links" give "LinkGenerator:  12 ms
   * Created 3 links ", with two spaces after the colon and one at the end.
   */
  private static String logString(String msg, StopWatch stopWatch) {
    return String.format("%s %d ms %s ", prefix, stopWatch.getElapsedMillis(), msg);
  }
}
