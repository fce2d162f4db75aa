/*
 * Filters messages by a numeric level and sends them to one of three sinks chosen by the
 * output-channel string: standard output, an in-memory list, or a per-day file inside a directory.
 * Both log overloads share the filter level, the channel and the buffer. Text messages can get a
 * thread-name and timestamp prefix. Throwables are written as stack traces, followed by the SQL
 * error code and state when they are SQLExceptions. logLFSError builds a key=value line from an
 * error code and cleaned context values, then hands it to the text log. Buffered entries pile up
 * until resetBuffer drains them.
 */
package com.drasalor.lfs3.servlet;

import com.drasalor.common.tools.lfs3.LFSError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class LFSLogger {
	
	// Levels:
	// 3 verbose
	// 2 important
	// 1 error
	// 0 off
	private int level;
	/**
	 * Only "console" and "buffered" are special; any other value is taken as a directory path for
	 * file logging. It must not be null, since every log call compares it with equals.
	 */
	private String out;
	
	private boolean tagOutput = true;

  /**
   * Filled only while the channel is BUFFERED; each element is one finished message or one whole
   * stack trace.
   */
  private Vector<String> buffer = new Vector<String>();

  public static final String CONSOLE = "console";
	public static final String BUFFERED = "buffered";

  /**
   * Day.month.two-digit-year, then 24-hour time with milliseconds, used for the tag prefix.
   */
  private static final SimpleDateFormat DATE_FORMAT =new SimpleDateFormat("dd.MM.yy, HH:mm:ss.S");

  /**
   * Prefix of the daily file name; getOutputChannel appends year-MM-dd and ".log".
   */
  public static final String LOG_FILE = "LagoFS.";

  public static final int LOG_OFF = 0;
  public static final int LOG_HIGH = 1;
  public static final int LOG_MEDIUM = 2;
  public static final int LOG_LOW = 3;

  public LFSLogger () {
    level = LOG_LOW;
    out = BUFFERED;
    tagOutput = true;
  }

  public void setTagOutput (boolean tag) {
    this.tagOutput = tag;
  }
  public boolean getTagOutput () {
    return tagOutput;
  }

  public void setOutputChannel (String out) {
    this.out = out;
  }
  /**
   * Rebuilt on every file write, so a new file starts when the day changes. Example: out
   * "logs/app" on a system whose separator is '\' gives "logs\app\LagoFS.<year>-03-07.log" for the
   * 7th of March.
   */
  public String getOutputChannel () {
    if ((out.equals(BUFFERED)) || (out.equals(CONSOLE))) {
      return out;
    } else {
      StringBuffer name = new StringBuffer(out);
      for (int i = 0; i < name.length(); i++) {
        if ((name.charAt(i) == '\\') || (name.charAt(i) == '/')) {
          name.setCharAt(i, File.separatorChar);
        }
      }
      name.append(File.separator);
      name.append(LOG_FILE);
      // append date
      Calendar cal = Calendar.getInstance();
      int year = cal.get(Calendar.YEAR);
      // Calendar.MONTH counts from 0, hence the +1.
      int month = cal.get(Calendar.MONTH) + 1;
      int day = cal.get(Calendar.DAY_OF_MONTH);
      name.append(year);
      name.append("-");
      // Month and day are padded to two digits so file names sort by date.
      if (month < 10)
        name.append("0");
      name.append(month);
      name.append("-");
      if (day < 10)
        name.append("0");
      name.append(day);
      name.append(".log");
      return name.toString();
    }
  }

  /**
   * Clamps out-of-range values instead of rejecting them: 7 becomes 3, -2 becomes 0.
   */
  public void setFilter (int filter) {
    if (filter > LOG_LOW) {
      filter = LOG_LOW;
    }
    if (filter < LOG_OFF) {
      filter = LOG_OFF;
    }
    this.level = filter;
  }
  public int getFilter () {
    return level;
  }
  public String getFilterString () {
    String s;
    switch (level) {
      case LOG_OFF:
        s = "OFF";
        break;
      case LOG_HIGH:
        s = "HIGH";
        break;
      case LOG_MEDIUM:
        s = "MEDIUM";
        break;
      case LOG_LOW:
        s = "LOW";
        break;
      default:
        s = "?";
        break;
    }
    return s;
  }

  /**
   * Copies the entries and then clears the list, so the caller gets a snapshot and the logger
   * keeps buffering into an empty list.
   */
  public Vector<String> resetBuffer () {
    Vector<String> temp = new Vector<String>();
    temp.addAll(buffer);
    buffer.clear();
    return temp;
  }

  /**
   * A filter of 2 keeps levels 1 and 2 and drops 3; a filter of 0 drops everything. With tagging
   * on, the line reads "<thread> [timestamp] message", and the thread part is left out when the
   * thread name is empty.
   */
  public synchronized void log (int level, String message) {
    if (this.level > 0) {
      if (level <= this.level) {
        StringBuffer msg = new StringBuffer();
        if (tagOutput) {
          Thread thread = Thread.currentThread();
          if (thread.getName().length() > 0) {
            msg.append("<" + thread.getName() + ">");
          }
          Date now = new Date();
          msg.append(" [" + DATE_FORMAT.format(now) + "] ");
        }
        msg.append(message);
        if (out.equals(CONSOLE)) {
          System.out.println(msg);
        } else if (out.equals(BUFFERED)) {
          buffer.add(msg.toString());
        } else {
          // The directory is created before the file is opened, so the first write to a new path
          // works. The stream is opened in append mode and closed after each message.
          File logFile = new File(getOutputChannel());
          File dir = new File(out);
          dir.mkdirs();
          // append to file
          try (FileOutputStream fos = new FileOutputStream(logFile, true)) {
            PrintStream ps = new PrintStream(fos);
            ps.println(msg);
            ps.flush();
            fos.flush();
          } catch (IOException e) {
            System.out.println("can't write to log file '" + logFile.getAbsolutePath () + "'");
            e.printStackTrace();
            Runtime rt = Runtime.getRuntime();
            long max = rt.maxMemory();
            long tot = rt.totalMemory();
            long free = rt.freeMemory();
            long used = tot-free;
            System.out.println("Memory max. avail. / allocated / used: " + NumberFormat.getInstance().format(max) + " / " + NumberFormat.getInstance().format(tot) + " / " + NumberFormat.getInstance().format(used) + " bytes");
            System.out.println("--- START of log message ---");
            System.out.println(msg);
            System.out.println("--- END of log message ---");
          }
        }
      }
    }
  }

  /**
   * Example: code 5, command "PUT", type null, id "a\nb", reason null gives LFS error code=5
   * error=<name for 5> command="PUT" id="a b" reason="UNSPECIFIED"; the null type is left out.
   */
  public synchronized void logLFSError (int level, int errorCode, String command,
      String type, String id, String reason) {
    StringBuilder message = new StringBuilder();
    message.append("LFS error");
    message.append(" code=").append(errorCode);
    message.append(" error=").append(LFSError.getErrorName(errorCode));
    appendContext(message, "command", command);
    appendContext(message, "type", type);
    appendContext(message, "id", id);
    appendContext(message, "reason", reason != null ? reason : "UNSPECIFIED");
    log(level, message.toString());
  }

  /**
   * Null or blank values are left out entirely rather than written as empty quotes.
   */
  private static void appendContext (StringBuilder message, String name, String value) {
    if (value != null && !value.isBlank()) {
      message.append(" ").append(name).append("=\"")
          .append(sanitizeLogValue(value)).append("\"");
    }
  }

  /**
   * Keeps each entry on one line and its quotes balanced. CR, LF and tab become a space, a double
   * quote becomes a single quote, and other ISO control characters become '?'. Example: a"b plus a
   * BEL character becomes a'b?.
   */
  static String sanitizeLogValue (String value) {
    StringBuilder sanitized = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char character = value.charAt(i);
      if (character == '\r' || character == '\n' || character == '\t') {
        sanitized.append(' ');
      } else if (character == '"') {
        sanitized.append('\'');
      } else if (Character.isISOControl(character)) {
        sanitized.append('?');
      } else {
        sanitized.append(character);
      }
    }
    return sanitized.toString();
  }

  /**
   * No tag prefix is added here. In console mode the stack trace uses printStackTrace's default
   * stream, while the SQL lines go to standard output.
   */
  public synchronized void log (int level, Throwable t) {
    if (this.level > 0) {
      if (level <= this.level) {
        if (out.equals(CONSOLE)) {
          t.printStackTrace();
          if (t instanceof java.sql.SQLException) {
            System.out.println("SQL error: "+ ((java.sql.SQLException)t).getErrorCode());
            System.out.println("SQL state: "+ ((java.sql.SQLException)t).getSQLState());
          }
        } else if (out.equals(BUFFERED)) {
          StringWriter sw = new StringWriter();
          PrintWriter pw = new PrintWriter(sw);
          t.printStackTrace(pw);
          // The whole trace is one buffer entry, and the SQL code and state lines are added as two
          // separate entries, each ending in the line separator.
          buffer.add(new String(sw.toString()));
          if (t instanceof java.sql.SQLException) {
            buffer.add("SQL error: "+ ((java.sql.SQLException)t).getErrorCode() + System.getProperty("line.separator"));
            buffer.add("SQL state: "+ ((java.sql.SQLException)t).getSQLState() + System.getProperty("line.separator"));
          }
        } else {
          File file = new File (getOutputChannel());
          try (FileOutputStream fos = new FileOutputStream (file, true)) { // append to file
            PrintStream ps = new PrintStream (fos);
            t.printStackTrace(ps);
            if (t instanceof java.sql.SQLException) {
              ps.print("SQL error: " + ((java.sql.SQLException)t).getErrorCode() + System.getProperty("line.separator"));
              ps.print("SQL state: " + ((java.sql.SQLException)t).getSQLState() + System.getProperty("line.separator"));
            }
            ps.flush();
            fos.flush();
          } catch (IOException e) {
            System.out.println("can't write to log file '" + file.getAbsolutePath() + "'");
            e.printStackTrace();
            Runtime rt = Runtime.getRuntime();
            long max = rt.maxMemory();
            long tot = rt.totalMemory();
            long free = rt.freeMemory();
            long used = tot-free;
            System.out.println("Memory max. avail. / allocated / used: " + NumberFormat.getInstance().format(max) + " / " + NumberFormat.getInstance().format(tot) + " / " + NumberFormat.getInstance().format(used) + " bytes");
            System.out.println("--- START of log message ---");
            t.printStackTrace();
            if (t instanceof java.sql.SQLException) {
              System.out.println("SQL error: "+ ((java.sql.SQLException)t).getErrorCode());
              System.out.println("SQL state: "+ ((java.sql.SQLException)t).getSQLState());
            }
            System.out.println("--- END of log message ---");
          }
        }
      }
    }
  }

  /**
   * Returns the live list, not a copy, so changes made through it affect what the logger holds.
   */
  public Vector<String> getBuffer () {
    return this.buffer;
  }

}
