package com.drasalor.lago.lfc.pickup.config;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.compression2.LogLevel;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;

/**
 * Logging handler that writes to the application logger at trace level.
 */
public class DefaultLoggingHandler implements ILoggingHandler
{
  private final Logger logger = Logger.APPLICATION;

  private LogLevel logLevel = LogLevel.HIGH;

  /*
   * (non-Javadoc)
   * @see com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler#isLogging()
   */
  @Override
  public boolean isLogging()
  {
    // Reports logging as enabled only while the application logger has trace enabled, so callers
    // can skip building messages otherwise.
    return this.logger.isTrace();
  }

  /*
   * (non-Javadoc)
   * @see com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler#log(java.lang.String)
   */
  @Override
  public void log(String message)
  {
    // Every message is written at trace level.
    this.logger.trace(message);
  }
}
