/*
 * Static helpers for the configuration checks: they set up the debug log from the logging
 * settings, enforce required properties, decrypt secured values and print a boxed fatal-error
 * banner. Every failure path prints the banner first and then throws a RuntimeException, so a
 * misconfiguration both appears in the output and stops the calling check.
 */
package com.drasalor.lago.link.configuration;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.debug.DebugPrinter;
import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.link.SpringBootWebApplication;
import com.drasalor.lago.link.configuration.configs.LinkConfigLogging;
import com.drasalor.lago.link.configuration.configs.PropertyEntry;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.lang3.StringUtils;

public class ConfigurationTools
{

  /**
   * The log directory must name an existing folder; a missing setting or a path that is not a
   * directory is fatal.
   */
  public static void initLogging(LinkConfigLogging configLogging)
  {
    if (isEnabled(configLogging.getLog())) Debug.on();

    String logFilesDir = configLogging.getLogFilesDir();
    if (StringTools.isEmpty(logFilesDir))
    {
      String error = "Log folder not specified";
      showFatalConfigurationError(error);
      throw new RuntimeException(error);
    }

    File path = new File(logFilesDir);

    if (path.isDirectory())
    {
      // With console logging off, the existing printers are dropped before the file printer is
      // added.
      if (!isEnabled(configLogging.getLogToConsole())) Debug.removeAllDebugPrinters();

      String name = "LagoLink";
      // Removing any printer with this name first keeps a repeated call from registering the same
      // name twice.
      Debug.removeDebugPrinter(name);

      try
      {
        // Writes to files in the log folder whose names come from the date pattern and end in
        // .log.
        Debug.addDebugPrinter(new DebugPrinter(name, path, "yyyy-MM-dd'.log'"));
      }
      catch (FileNotFoundException e)
      {
        showFatalConfigurationError(String.format("Log file not found [%s]", e.getMessage()));
        throw new RuntimeException("Log file not found", e);
      }

      Debug.println("");
      Debug.println(StringUtils.leftPad("#", 50, "#"));
      Debug.println(String.format("LagoLink (v%s)", SpringBootWebApplication.getFullVersionNumber()));
      Debug.println(StringUtils.leftPad("#", 50, "#"));

      // Filters are applied only after the file printer exists; a blank value leaves that
      // category's filter untouched.
      setFilter(configLogging.getFilterApplication(), "APPLICATION");
      setFilter(configLogging.getFilterDatabase(), "DATABASE");
      setFilter(configLogging.getFilterFile(), "FILE");
      setFilter(configLogging.getFilterHttp(), "HTTP");
      setFilter(configLogging.getFilterServer(), "SERVER");
      setFilter(configLogging.getFilterPerformance(), "PERFORMANCE");
    }
    else
    {
      String error = String.format("Log folder not found [%s]", path);
      showFatalConfigurationError(error);
      throw new RuntimeException(error);
    }
  }

  private static void setFilter(String value, String filter)
  {
    if (StringUtils.isNoneBlank(value))
    {
      try
      {
        // The level name is upper-cased before the enum lookup, so "debug" and "DEBUG" resolve to
        // the same level; an unknown name is fatal.
        Debug.Level level = Debug.Level.valueOf(value.toUpperCase());
        Debug.setFilter(filter, level.value);
      }
      catch (IllegalArgumentException e)
      {
        String error = String.format("Unknown filter level: %s", value);
        showFatalConfigurationError(error);
        throw new RuntimeException(error, e);
      }
    }
  }

  static private boolean isEnabled(String param)
  {
    // True for "ON" in any letter case, or when ConfigTool.readBool reads the value as true; false
    // is passed as its default.
    return "ON".equalsIgnoreCase(param) || ConfigTool.readBool(param, false);
  }

  public static void checkMandatoryProperty(PropertyEntry propertyEntry)
  {
    checkMandatoryProperty(null, propertyEntry);
  }

  public static void checkMandatoryProperty(String prefix, PropertyEntry propertyEntry)
  {
    if (propertyEntry.getValue() == null)
    {
      String finalPropertyName = propertyEntry.getName();
      // With a prefix the name is reported in full, e.g. LfsConfig[x] and Url give
      // LfsConfig[x].Url.
      if (prefix != null) finalPropertyName = String.format("%s.%s", prefix, finalPropertyName);

      String error = String.format("Required configuration property not specified [%s]", finalPropertyName);
      showFatalConfigurationError(error);
      throw new RuntimeException(error);
    }
  }

  public static String decryptProperty(String prefix, PropertyEntry propertyEntry, PwCrypt pwCrypt)
  {
    try
    {
      // Any exception from decrypt is replaced by a fatal error that names the property instead of
      // giving the cause.
      return pwCrypt.decrypt(propertyEntry.getValue());
    }
    catch (Exception e)
    {
      String finalPropertyName = propertyEntry.getName();
      if (prefix != null) finalPropertyName = String.format("%s.%s", prefix, finalPropertyName);

      String error = String.format("Not possible to decrypt property [%s]", finalPropertyName);
      showFatalConfigurationError(error);
      throw new RuntimeException(error);
    }
  }

  public static void showFatalConfigurationError(String message)
  {
    String productName = "LagoLink";
    // Debug output is switched on so that the banner prints even when logging was disabled in the
    // configuration.
    Debug.on();

    Debug.println("");
    Debug.println(String.format("%s %s ERROR %s", StringUtils.leftPad("*", 50, "*"), productName, StringUtils.leftPad("*", 50, "*")));
    Debug.println("Fatal error:");
    Debug.println(message);
    // The closing line matches the header width: 50 + 1 + 8 + 7 + 50 = 116 characters, which
    // equals 50 * 2 + 8 + the 8-letter product name.
    Debug.println(StringUtils.leftPad("*", 50 * 2 + 8 + productName.length(), "*"));
    Debug.println("");
  }
}
