/*
 * Export logger contract adding warnings and error overloads with a throwable and optional
 * de-duplication context.
 */
package com.drasalor.lago.lfc.export.xml2.logging;

import com.drasalor.common.tools.logging.ILogger;

public interface IXmlExportLogger extends ILogger
{
  void warning(String message);

  void error(String message, Throwable t);

  void error(String message, Throwable t, final String errorContext);
}
