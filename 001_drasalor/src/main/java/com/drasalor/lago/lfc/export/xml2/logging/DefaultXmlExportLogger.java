/*
 * Writes timestamped export log entries as single lines of the form [time][ERR|WAR|INF]: text to
 * the given Writer, flushing after each entry. The three level methods all go through writeLine.
 * The richer error overloads first unwrap the throwable, then write its stack trace followed by
 * the message. They use the errorContexts set to report a given context only once per logger. I/O
 * failures while logging go to the application logger instead of propagating.
 */
package com.drasalor.lago.lfc.export.xml2.logging;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlFormatter;
import com.drasalor.lago.resources.enum2resource.ErrorTypeEnum2Resource;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class DefaultXmlExportLogger implements IXmlExportLogger, Closeable
{
  /**
   * Difference between the export start time and the clock at construction, added to the current
   * time so entries are stamped relative to timeOfStart; e.g. a start of 10:00 passed in at 10:05
   * gives -5 min, so an entry written at 10:07 shows 10:02.
   */
  private final long timeOffset;
  private final BufferedWriter writer;
  private final XmlFormatter formatter;
  /**
   * Contexts already reported through error(msg, t, context); a later call with the same non-empty
   * context writes nothing.
   */
  private Set<String> errorContexts = new HashSet<String>();

  public DefaultXmlExportLogger(Writer output, Date timeOfStart, Xml2ExportConfig config)
  {
    this.writer = new BufferedWriter(output);
    this.formatter = new XmlFormatter(config);
    this.timeOffset = timeOfStart.getTime() - System.currentTimeMillis();
  }

  private void writeLine(String type, String line)
  {
    Date time = new Date(System.currentTimeMillis() + this.timeOffset);
    try
    {
      writer.write("[");
      writer.write(formatter.formatDateTime(time));
      writer.write("][");
      writer.write(type);
      writer.write("]: ");
      writer.write(line);
      writer.newLine();
      writer.flush();
    }
    catch (IOException e)
    {
      // The entry's type and text go to the application logger with the exception, so the entry is
      // not lost.
      Logger.APPLICATION.error("Exception during logging, original entry: " + type + "/" + line, e);
    }
  }

  @Override
  public void error(String message)
  {
    writeLine("ERR", message);
  }

  @Override
  public void warning(String message)
  {
    writeLine("WAR", message);
  }

  @Override
  public void log(String message)
  {
    writeLine("INF", message);
  }

  @Override
  public void error(String message, Throwable t)
  {
    error(message, t, null);
  }

  @Override
  public void error(String msg, Throwable exception, String errorContext)
  {
    String message = msg;
    try
    {
      // A repeated context returns before anything is written, so only the first error per context
      // reaches the log.
      if(!StringTools.isEmpty(errorContext) && errorContexts.contains(errorContext))
        return;
      Throwable t = exception;
      // A ServiceException is unwrapped and its cause is reported instead; without a cause the
      // wrapper itself is used.
      if(t instanceof ServiceException)
      {
        t = t.getCause();
        if(t == null)
          t = exception;
      }
      String error = null;
      if(t instanceof ComoException)
      {
        ComoException e = (ComoException)t;
        // Error-type text is resolved in English and later appended in parentheses after the
        // message.
        error = ErrorTypeEnum2Resource.getText(Locale.ENGLISH, e.getErrorType(), e.getLocalizedMessage());
      }
      // The stack trace line is written before the message line, both at ERR level.
      error(getStackTrace(t));
      if(error != null && !error.isEmpty())
        message += " (" + error + ")";
      error(message);
      // The context is recorded only after both lines were written, so a failure above leaves it
      // unrecorded and a later call with that context reports again.
      if(!StringTools.isEmpty(errorContext) && !errorContexts.contains(errorContext))
        errorContexts.add(errorContext);
    }
    catch (Exception th)
    {
      Logger.APPLICATION.error("Error on logging an error: " + message + " / " + th.getMessage(), th);
    }
  }

  @Override
  public void close() throws IOException
  {
    writer.close();
  }

  private static String getStackTrace(Throwable t)
  {
    return getStackTraceWithException(t);
  }

  private static String getStackTraceWithException(Throwable t)
  {
    return ExceptionUtils.getStackTrace(t);
  }
}
