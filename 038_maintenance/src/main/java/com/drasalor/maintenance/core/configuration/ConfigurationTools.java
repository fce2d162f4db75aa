/*
 * Static helpers used at startup to configure Debug logging from the logging settings, to check
 * and decrypt configuration entries, and to print a fatal error banner. Every failure path first
 * prints that banner through showFatalConfigurationError and then throws ComoRuntimeException, so
 * a caller gets both a visible log block and an unchecked exception.
 */
package com.drasalor.maintenance.core.configuration;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.debug.DebugPrinter;
import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.maintenance.SpringBootWebApplication;
import com.drasalor.maintenance.core.configuration.configs.LMConfigLogging;
import com.drasalor.maintenance.core.configuration.configs.PropertyEntry;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.lang3.StringUtils;

public class ConfigurationTools {

  private ConfigurationTools() {
    // utility class
  }

  /**
   * Requires logFilesDir to be non-empty and to name an existing directory; otherwise it fails
   * fatally before any printer is changed. After the file printer is installed it writes a header
   * with the version and then applies each category's filter level.
   */
  public static void initLogging(final LMConfigLogging configLogging) {
    if (isEnabled(configLogging.getLog())) {
      Debug.on();
    }

    final String logFilesDir = configLogging.getLogFilesDir();

    if (StringTools.isEmpty(logFilesDir)) {
      final String error = "Log folder not specified";
      showFatalConfigurationError(error);
      throw new ComoRuntimeException(error);
    }

    final File path = new File(logFilesDir);

    if (path.isDirectory()) {

      final String name = "LagoMaintenance";

      // Removing the named printer first means a repeated call leaves one file printer instead of
      // two.
      Debug.removeDebugPrinter(name);

      // With console logging disabled every existing printer is dropped, so output goes only to
      // the file printer added next.
      if (!isEnabled(configLogging.getLogToConsole())) {
        Debug.removeAllDebugPrinters();
      }

      try {
        // The pattern is in date-format syntax; the quotes make .log literal text after the date
        // part.
        Debug.addDebugPrinter(new DebugPrinter(name, path, "yyyy-MM-dd'.log'"));
      } catch (final FileNotFoundException e) {
        showFatalConfigurationError(String.format("Log file not found [%s]", e.getMessage()));
        throw new ComoRuntimeException("Log file not found", e);
      }

      Debug.println("");
      // Padding "#" to width 50 with "#" gives a line of 50 hashes.
      Debug.println(StringUtils.leftPad("#", 50, "#"));
      Debug.println(String.format("%s (v%s)", "LagoMaintenance", SpringBootWebApplication.getFullVersionNumber()));
      Debug.println(StringUtils.leftPad("#", 50, "#"));

      setFilter(configLogging.getFilterApplication(), "APPLICATION");
      setFilter(configLogging.getFilterDatabase(), "DATABASE");
      setFilter(configLogging.getFilterFile(), "FILE");
      setFilter(configLogging.getFilterHttp(), "HTTP");
      setFilter(configLogging.getFilterServer(), "SERVER");
      setFilter(configLogging.getFilterPerformance(), "PERFORMANCE");

    } else {
      final String error = String.format("Log folder not found [%s]", path);
      showFatalConfigurationError(error);
      throw new ComoRuntimeException(error);
    }
  }

  /**
   * A blank value leaves that category's filter untouched. The value is upper-cased before
   * valueOf, so any letter case matches the constant of the same name, and an unknown name is
   * fatal.
   */
  private static void setFilter(final String value, final String filter) {
    if (StringUtils.isNoneBlank(value)) {
      try {
        final Debug.Level level = Debug.Level.valueOf(value.toUpperCase());
        Debug.setFilter(filter, level.value);
      } catch (final IllegalArgumentException e) {
        final String error = String.format("Unknown filter level: %s", value);
        showFatalConfigurationError(error);
        throw new ComoRuntimeException(error, e);
      }
    }
  }

  /**
   * True for "ON" in any case, or for anything ConfigTool.readBool reads as true, with false as
   * its default.
   */
  private static boolean isEnabled(final String param) {
    return "ON".equalsIgnoreCase(param) || ConfigTool.readBool(param, false);
  }

  public static void checkMandatoryProperty(final PropertyEntry propertyEntry) {
    checkMandatoryProperty(null, propertyEntry);
  }

  /**
   * Only null counts as missing, so an empty string passes. With a prefix the reported name is
   * prefix.name; for example, DbConfig[x] and url give DbConfig[x].url.
   */
  public static void checkMandatoryProperty(final String prefix, final PropertyEntry propertyEntry) {
    if (propertyEntry.getValue() == null) {
      String finalPropertyName = propertyEntry.getName();
      if (prefix != null) {
        finalPropertyName = String.format("%s.%s", prefix, finalPropertyName);
      }
      final String error = String.format("Required configuration property not specified [%s]", finalPropertyName);
      showFatalConfigurationError(error);
      throw new ComoRuntimeException(error);
    }
  }

  public static String decryptProperty(final PropertyEntry propertyEntry, final PwCrypt pwCrypt) {
    return decryptProperty(null, propertyEntry, pwCrypt);
  }

  /**
   * Any exception from pwCrypt.decrypt becomes a fatal error naming the property. The cause is not
   * chained, so only the property name reaches the message.
   */
  public static String decryptProperty(final String prefix, final PropertyEntry propertyEntry, final PwCrypt pwCrypt) {
    try {
      return pwCrypt.decrypt(propertyEntry.getValue());
    } catch (final Exception e) {
      String finalPropertyName = propertyEntry.getName();
      if (prefix != null) {
        finalPropertyName = String.format("%s.%s", prefix, finalPropertyName);
      }
      final String error = String.format("Not possible to decrypt property [%s]", finalPropertyName);
      showFatalConfigurationError(error);
      throw new ComoRuntimeException(error);
    }
  }

  /**
   * Turns Debug on before printing, so the block appears even when logging was off. The title line
   * is 50 + 1 + 15 + 7 + 50 = 123 characters wide, and the closing line is 15 + 108 = 123 stars to
   * match it.
   */
  public static void showFatalConfigurationError(final String message) {
    Debug.on();
    Debug.println("");
    Debug.println(String.format("%s %s ERROR %s", StringUtils.leftPad("*", 50, "*"), "LagoMaintenance",
        StringUtils.leftPad("*", 50, "*")));
    Debug.println("Fatal error:");
    Debug.println(message);
    Debug.println(StringUtils.leftPad("*", "LagoMaintenance".length() + 108, "*"));
    Debug.println("");
  }

}
